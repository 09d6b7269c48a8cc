/*
 * Holds the full detail of one estimate as read from JSON: its number and type, the customer's id,
 * name, email and company, creation and due dates, a disclaimer, currency, amounts and discount,
 * plus the list of line items. Every scalar is a String, so amounts arrive as text and callers
 * must parse them before any arithmetic; a JSON number is stored as its literal text. The class
 * computes nothing, so discountTotal is never derived here from amount or discountAmount. Each
 * value is whatever the JSON supplied.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EstimateDetailResponse {
    @SerializedName("estimate_number")
    @Expose
    private String estimateNumber;
    @SerializedName("estimate_type")
    @Expose
    private String estimateType;
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("customer_email")
    @Expose
    private String customerEmail;
    @SerializedName("customer_company")
    @Expose
    private String customerCompany;
    /**
     * Dates are stored unparsed, in whatever format the JSON uses.
     */
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    @SerializedName("disclaimer")
    @Expose
    private String disclaimer;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("amount")
    @Expose
    private String amount;
    /**
     * Kept as the raw string from the JSON. This class gives its values no meaning and does not
     * check them against discountAmount.
     */
    @SerializedName("discount_type")
    @Expose
    private String discountType;
    @SerializedName("discount_amount")
    @Expose
    private String discountAmount;
    @SerializedName("discount_total")
    @Expose
    private String discountTotal;
    /**
     * Stays null when the items key is absent or null in the JSON, so check it before iterating.
     * Elements map to ItemEstimate, not to the Item class used by invoices.
     */
    @SerializedName("items")
    @Expose
    private List<ItemEstimate> items = null;

    public String getEstimateNumber() {
        return estimateNumber;
    }

    public void setEstimateNumber(String estimateNumber) {
        this.estimateNumber = estimateNumber;
    }

    public String getEstimateType() {
        return estimateType;
    }

    public void setEstimateType(String estimateType) {
        this.estimateType = estimateType;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerCompany() {
        return customerCompany;
    }

    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(String discountTotal) {
        this.discountTotal = discountTotal;
    }

    /**
     * Returns the list instance held by this object, not a copy, so changes made through it alter
     * this response.
     */
    public List<ItemEstimate> getItems() {
        return items;
    }

    public void setItems(List<ItemEstimate> items) {
        this.items = items;
    }

}
