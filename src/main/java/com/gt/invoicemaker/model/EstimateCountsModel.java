/*
 * Gson data holder for seven estimate tallies, each a boxed Integer read from its own snake_case
 * key and left null when that key is absent. EstimateListModel embeds it under counts next to the
 * estimate list, so one payload carries both the totals and the rows. The getters are in a
 * different order from the fields, which has no effect on the mapping.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EstimateCountsModel {
    /**
     * This key lacks the _count suffix that the other six keys share, so the field name and its
     * JSON key must be kept in step by hand when either changes.
     */
    @SerializedName("convert_to_invoice")
    @Expose
    private Integer convertToInvoice;
    @SerializedName("created_estimate_count")
    @Expose
    private Integer createdEstimateCount;
    @SerializedName("sent_estimate_count")
    @Expose
    private Integer sentEstimateCount;
    @SerializedName("accepted_estimate_count")
    @Expose
    private Integer acceptedEstimateCount;
    @SerializedName("declined_estimate_count")
    @Expose
    private Integer declinedEstimateCount;
    @SerializedName("expired_estimate_count")
    @Expose
    private Integer expiredEstimateCount;
    /**
     * This total is held independently; nothing here checks it against the per-status counts, and
     * unboxing a null value throws NullPointerException.
     */
    @SerializedName("all_estimate_count")
    @Expose
    private Integer allEstimateCount;

    public Integer getCreatedEstimateCount() {
        return createdEstimateCount;
    }

    public void setCreatedEstimateCount(Integer createdEstimateCount) {
        this.createdEstimateCount = createdEstimateCount;
    }

    public Integer getConvertToInvoice() {
        return convertToInvoice;
    }

    public void setConvertToInvoice(Integer convertToInvoice) {
        this.convertToInvoice = convertToInvoice;
    }

    public Integer getSentEstimateCount() {
        return sentEstimateCount;
    }

    public void setSentEstimateCount(Integer sentEstimateCount) {
        this.sentEstimateCount = sentEstimateCount;
    }

    public Integer getAcceptedEstimateCount() {
        return acceptedEstimateCount;
    }

    public void setAcceptedEstimateCount(Integer acceptedEstimateCount) {
        this.acceptedEstimateCount = acceptedEstimateCount;
    }

    public Integer getDeclinedEstimateCount() {
        return declinedEstimateCount;
    }

    public void setDeclinedEstimateCount(Integer declinedEstimateCount) {
        this.declinedEstimateCount = declinedEstimateCount;
    }

    public Integer getExpiredEstimateCount() {
        return expiredEstimateCount;
    }

    public void setExpiredEstimateCount(Integer expiredEstimateCount) {
        this.expiredEstimateCount = expiredEstimateCount;
    }

    public Integer getAllEstimateCount() {
        return allEstimateCount;
    }

    public void setAllEstimateCount(Integer allEstimateCount) {
        this.allEstimateCount = allEstimateCount;
    }

}
