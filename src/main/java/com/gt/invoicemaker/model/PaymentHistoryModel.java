/*
 * Records one payment made against an invoice, as Gson reads it from JSON: which invoice, which
 * user, how much and when, each as raw text.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Only String fields are held, so Java serialization can write out an instance whole.
 */
public class PaymentHistoryModel implements Serializable {
    @SerializedName("invoice_id")
    @Expose
    private String invoiceId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;
    @SerializedName("paid_date")
    @Expose
    private String paidDate;

    /**
     * Gson uses this no-arg constructor when it builds an instance, so the fields stay null until
     * they are set or filled from JSON.
     */
    public PaymentHistoryModel() {
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
    }

}
