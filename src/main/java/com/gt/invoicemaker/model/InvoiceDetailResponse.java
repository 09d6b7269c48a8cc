/*
 * Holds the full detail of one invoice as read from JSON: identifiers, customer contact and
 * business numbers, dates, currency, amounts, discount, payment state, disclaimer, a bank-details
 * flag, line items and payment history. Every scalar is a String, so amounts, dates and flags
 * arrive as text and must be parsed before arithmetic or comparison. A JSON number lands as its
 * literal text and a JSON boolean as "true" or "false". The class holds values only and never
 * recomputes total, paidAmount or dueAmount from one another, so they agree only when the JSON
 * does.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every object it reaches to be serializable, including each element of
 * items and paymentHistoryModels; Item qualifies. With no declared serialVersionUID, the id is
 * derived from the class shape, so changing members stops copies written earlier from reading
 * back.
 */
public class InvoiceDetailResponse implements Serializable {
    @SerializedName("invoice_id")
    @Expose
    private String invoiceId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;
    @SerializedName("invoice_type_title")
    @Expose
    private String invoiceTypeTitle;
    /**
     * Read from business_number, a separate key from customer_business_number below. The two
     * values are never copied into each other here.
     */
    @SerializedName("business_number")
    @Expose
    private String businessNumber;
    @SerializedName("customer_business_number")
    @Expose
    private String customerBusinessNumber;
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
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    /**
     * Kept as sent, and null when the key is missing.
     */
    @SerializedName("paid_date")
    @Expose
    private String paidDate;
    /**
     * A free string with no link to CurrencyModel; nothing here looks up a symbol from it.
     */
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("discount_type")
    @Expose
    private String discountType;
    @SerializedName("discount_amount")
    @Expose
    private String discountAmount;
    @SerializedName("discount_total")
    @Expose
    private String discountTotal;
    @SerializedName("total")
    @Expose
    private String total;
    /**
     * paidAmount, dueAmount and total are independent strings. For example, total "100.00" and
     * paidAmount "40.00" give dueAmount "60.00" only if the JSON carries that value, since nothing
     * here subtracts.
     */
    @SerializedName("paid_amount")
    @Expose
    private String paidAmount;
    @SerializedName("due_amount")
    @Expose
    private String dueAmount;
    /**
     * The field and accessors keep the snake_case name, giving getPaid_status and setPaid_status.
     * InvoiceModel holds the same key as paidStatus.
     */
    @SerializedName("paid_status")
    @Expose
    private String paid_status;
    @SerializedName("disclaimer")
    @Expose
    private String disclaimer;
    /**
     * A String, not a Boolean: whatever text the JSON sends is kept verbatim, and callers must
     * decide which values count as enabled.
     */
    @SerializedName("show_bank_details")
    @Expose
    private String show_bank_details;
    /**
     * Null when items is missing. Elements are Item objects, which are Serializable, unlike the
     * ItemEstimate elements of an estimate.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items = null;
    /**
     * Reads either payment_history or paymentHistoryModels, with the last one present winning if
     * both appear, and always writes payment_history. JSON keyed by the Java field name therefore
     * also reads back.
     */
    @SerializedName(value = "payment_history", alternate = {"paymentHistoryModels"})
    @Expose
    private List<PaymentHistoryModel> paymentHistoryModels = null;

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

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceTypeTitle() {
        return invoiceTypeTitle;
    }

    public void setInvoiceTypeTitle(String invoiceTypeTitle) {
        this.invoiceTypeTitle = invoiceTypeTitle;
    }

    public String getBusinessNumber() {
        return businessNumber;
    }

    public void setBusinessNumber(String businessNumber) {
        this.businessNumber = businessNumber;
    }

    public String getCustomerBusinessNumber() {
        return customerBusinessNumber;
    }

    public void setCustomerBusinessNumber(String customerBusinessNumber) {
        this.customerBusinessNumber = customerBusinessNumber;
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

    public String getPaidDate() {
        return paidDate;
    }

    public void setPaidDate(String paidDate) {
        this.paidDate = paidDate;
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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getPaid_status() {
        return paid_status;
    }

    public void setPaid_status(String paid_status) {
        this.paid_status = paid_status;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getShow_bank_details() {
        return show_bank_details;
    }

    public void setShow_bank_details(String show_bank_details) {
        this.show_bank_details = show_bank_details;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Returns the held list itself, not a copy, so edits through it change this object. It may be
     * null.
     */
    public List<PaymentHistoryModel> getPaymentHistoryModels() {
        return paymentHistoryModels;
    }

    public void setPaymentHistoryModels(List<PaymentHistoryModel> paymentHistoryModels) {
        this.paymentHistoryModels = paymentHistoryModels;
    }

}
