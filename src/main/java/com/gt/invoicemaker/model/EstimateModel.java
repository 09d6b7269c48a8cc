/*
 * Holds the summary of one estimate for a list: id, number, customer name, currency, total, due
 * date and PDF name. Each is a String taken straight from the JSON key of matching snake_case
 * name.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Compared with EstimateDetailResponse it adds estimate_id, total and pdf_name. It drops the
 * customer contact fields, the discount fields and the line items.
 */
public class EstimateModel {
    @SerializedName("estimate_id")
    @Expose
    private String estimateId;
    @SerializedName("estimate_number")
    @Expose
    private String estimateNumber;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * The total is text, not a number, and is not checked against any other field; parse it before
     * comparing or summing.
     */
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    @SerializedName("pdf_name")
    @Expose
    private String pdfName;

    public String getEstimateId() {
        return estimateId;
    }

    public void setEstimateId(String estimateId) {
        this.estimateId = estimateId;
    }

    public String getEstimateNumber() {
        return estimateNumber;
    }

    public void setEstimateNumber(String estimateNumber) {
        this.estimateNumber = estimateNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

}
