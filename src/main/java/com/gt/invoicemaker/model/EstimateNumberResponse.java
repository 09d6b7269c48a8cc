/*
 * Gson data holder with two strings, a number read from the invoice_number key and a disclaimer
 * text. It has no success or message envelope of its own.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EstimateNumberResponse {
    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;
    @SerializedName("disclaimer")
    @Expose
    private String disclaimer;

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
}
