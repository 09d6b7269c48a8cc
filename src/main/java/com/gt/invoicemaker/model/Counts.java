/*
 * Gson data holder for four invoice tallies, each read from its own JSON key. The values are boxed
 * Integers, so a key missing from the response leaves its field null. Unboxing such a value into
 * an int, as arithmetic or comparison does, throws NullPointerException, so callers check for null
 * first.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Counts {
    @SerializedName("paid_invoices_count")
    @Expose
    private Integer paidInvoicesCount;
    @SerializedName("unpaid_invoices_count")
    @Expose
    private Integer unpaidInvoicesCount;
    @SerializedName("partial_invoices_count")
    @Expose
    private Integer partialInvoicesCount;
    /**
     * Nothing here ties this total to the other three counts; it holds whatever the server sends.
     */
    @SerializedName("all_invoices_count")
    @Expose
    private Integer allInvoicesCount;

    public Integer getPaidInvoicesCount() {
        return paidInvoicesCount;
    }

    public void setPaidInvoicesCount(Integer paidInvoicesCount) {
        this.paidInvoicesCount = paidInvoicesCount;
    }

    public Integer getUnpaidInvoicesCount() {
        return unpaidInvoicesCount;
    }

    public void setUnpaidInvoicesCount(Integer unpaidInvoicesCount) {
        this.unpaidInvoicesCount = unpaidInvoicesCount;
    }

    public Integer getPartialInvoicesCount() {
        return partialInvoicesCount;
    }

    public void setPartialInvoicesCount(Integer partialInvoicesCount) {
        this.partialInvoicesCount = partialInvoicesCount;
    }

    public Integer getAllInvoicesCount() {
        return allInvoicesCount;
    }

    public void setAllInvoicesCount(Integer allInvoicesCount) {
        this.allInvoicesCount = allInvoicesCount;
    }

}
