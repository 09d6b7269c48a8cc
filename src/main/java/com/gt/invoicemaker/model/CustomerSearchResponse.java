/*
 * Holds one customer record from a search result. It has the same fields as CustomerResponse,
 * except that it is not Serializable and its business number accepts two JSON keys.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerSearchResponse {
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("company")
    @Expose
    private String company;
    /**
     * On reading, Gson fills this field from either c_business_number or customer_business_number,
     * taking the last one present if both appear. On writing it always uses c_business_number.
     */
    @SerializedName(value = "c_business_number", alternate = {"customer_business_number"})
    @Expose
    private String cBusinessNumber;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getcBusinessNumber() {
        return cBusinessNumber;
    }

    public void setcBusinessNumber(String cBusinessNumber) {
        this.cBusinessNumber = cBusinessNumber;
    }

}
