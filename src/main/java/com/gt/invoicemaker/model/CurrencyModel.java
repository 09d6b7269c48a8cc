/*
 * Holds one currency entry as three strings, country, code and symbol. They are filled either
 * through the constructor or by Gson from the JSON keys of the same names, and each setter
 * overwrites its value in place.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrencyModel {
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("symbol")
    @Expose
    private String symbol;

    /**
     * Sets all three values at once. Because there is no no-argument constructor, Gson builds
     * instances without calling this one.
     */
    public CurrencyModel(String country, String code, String symbol) {
        this.country = country;
        this.code = code;
        this.symbol = symbol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
