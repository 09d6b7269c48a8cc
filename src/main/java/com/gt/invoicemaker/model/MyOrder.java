/*
 * Carries one purchase record that Gson parses from JSON: plan type, transaction, amount, payment
 * status and three dates, each held as the raw string from the payload. No field is checked or
 * converted; getters and setters only store and return the values.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization can write out an instance whole.
 */
public class MyOrder implements Serializable {
    @SerializedName("up_id")
    @Expose
    private String upId;
    @SerializedName("plan_type")
    @Expose
    private String planType;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    /**
     * Gson fills this field from either "patment_amount" or "payment_amount", but when serializing
     * it writes only "patment_amount". If a payload carries both keys, the one parsed last wins.
     */
    @SerializedName(value = "patment_amount", alternate = {"payment_amount"})
    @Expose
    private String patmentAmount;
    @SerializedName("payment_status")
    @Expose
    private String paymentStatus;
    /**
     * Dates are kept as text in whatever format the server sends, so they must be parsed before
     * they can be compared or sorted.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("purchase_date")
    @Expose
    private String purchaseDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;

    public String getUpId() {
        return upId;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPatmentAmount() {
        return patmentAmount;
    }

    public void setPatmentAmount(String patmentAmount) {
        this.patmentAmount = patmentAmount;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

}
