/*
 * Holds the summary of one invoice for a list: id, number, customer name, currency, total, due
 * date, paid status and PDF name. Each is a String copied from its snake_case JSON key, with no
 * parsing or checks.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mirrors EstimateModel, with invoice ids in place of estimate ids and an added paid status.
 * Instances are the elements of the invoices list in InvoiceBase.
 */
public class InvoiceModel {
    @SerializedName("invoice_id")
    @Expose
    private String invoiceId;
    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("currency")
    @Expose
    private String currency;
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("due_date")
    @Expose
    private String dueDate;
    /**
     * Uses the same key as paid_status in InvoiceDetailResponse, but the field here is camelCase
     * paidStatus, so the accessor names differ between the two classes.
     */
    @SerializedName("paid_status")
    @Expose
    private String paidStatus;
    /**
     * Only a name as sent in the JSON; this class builds no path or URL from it.
     */
    @SerializedName("pdf_name")
    @Expose
    private String pdfName;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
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

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

}
