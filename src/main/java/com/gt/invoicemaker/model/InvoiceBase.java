/*
 * Pairs a Counts object from the counts key with a list of InvoiceModel summaries. Either may be
 * null when its key is absent.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceBase {
    @SerializedName("counts")
    @Expose
    private Counts counts;
    @SerializedName("invoices")
    @Expose
    private List<InvoiceModel> invoices = null;

    public Counts getCounts() {
        return counts;
    }

    public void setCounts(Counts counts) {
        this.counts = counts;
    }

    public List<InvoiceModel> getInvoices() {
        return invoices;
    }

    public void setInvoices(List<InvoiceModel> invoices) {
        this.invoices = invoices;
    }

}
