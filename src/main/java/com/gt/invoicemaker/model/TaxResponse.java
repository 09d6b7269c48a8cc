/*
 * Holds one tax as Gson reads it: id, name, value and type, all raw strings. AddTaxPopup loads one
 * into its form for editing.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaxResponse implements Serializable {
    @SerializedName("tax_id")
    @Expose
    private String taxId;
    @SerializedName("tax_name")
    @Expose
    private String taxName;
    @SerializedName("tax_value")
    @Expose
    private String taxValue;
    /**
     * AddTaxPopup treats the type as an amount only when it equals Constants.TAX_AMOUNT, ignoring
     * case. Any other text, or null, leaves the amount button unchecked.
     */
    @SerializedName("tax_type")
    @Expose
    private String taxType;

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getTaxValue() {
        return taxValue;
    }

    public void setTaxValue(String taxValue) {
        this.taxValue = taxValue;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

}
