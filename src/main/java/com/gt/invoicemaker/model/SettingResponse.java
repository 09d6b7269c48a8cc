/*
 * Holds a set of settings as Gson parses them: sequence type, prefix, start value, chosen date
 * format, disclaimer and payment-detail text, currency, and a list of date formats. Scalar values
 * are raw strings with no checks; the list is whatever Gson builds from the JSON array.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingResponse {
    @SerializedName("sequence_type")
    @Expose
    private String sequenceType;
    @SerializedName("prefix")
    @Expose
    private String prefix;
    /**
     * startWith is text, so anything that counts up from it must parse it first, and a non-numeric
     * value fails at that point.
     */
    @SerializedName("start_with")
    @Expose
    private String startWith;
    @SerializedName("date_format")
    @Expose
    private String dateFormat;
    /**
     * The JSON key is spelled "desclaimer", and the field and accessors keep that spelling.
     * Changing the key string stops Gson from filling this field.
     */
    @SerializedName("desclaimer")
    @Expose
    private String desclaimer;
    @SerializedName("payment_details")
    @Expose
    private String payment_details;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * This starts null and stays null when the key is missing, so callers must check it before
     * iterating. An empty JSON array gives an empty list instead.
     */
    @SerializedName("date_format_list")
    @Expose
    private List<DateFormatList> dateFormatList = null;

    public String getSequenceType() {
        return sequenceType;
    }

    public void setSequenceType(String sequenceType) {
        this.sequenceType = sequenceType;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getStartWith() {
        return startWith;
    }

    public void setStartWith(String startWith) {
        this.startWith = startWith;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getDesclaimer() {
        return desclaimer;
    }

    public void setDesclaimer(String desclaimer) {
        this.desclaimer = desclaimer;
    }

    public String getPayment_details() {
        return payment_details;
    }

    public void setPayment_details(String payment_details) {
        this.payment_details = payment_details;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<DateFormatList> getDateFormatList() {
        return dateFormatList;
    }

    public void setDateFormatList(List<DateFormatList> dateFormatList) {
        this.dateFormatList = dateFormatList;
    }

}
