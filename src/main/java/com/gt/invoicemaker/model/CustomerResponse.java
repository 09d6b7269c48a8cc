/*
 * Carries one customer record read from JSON, mapping snake_case keys such as customer_id and
 * customer_business_number onto camelCase fields. It has plain getters and setters and no
 * validation, so any field may be null when its key is absent.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization applies here with no declared serialVersionUID, so the runtime derives one
 * from the class shape. Adding or removing members stops older serialized copies from reading
 * back.
 */
public class CustomerResponse implements Serializable {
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
    @SerializedName("customer_business_number")
    @Expose
    private String customerBusinessNumber;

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

    public String getCustomerBusinessNumber() {
        return customerBusinessNumber;
    }

    public void setCustomerBusinessNumber(String customerBusinessNumber) {
        this.customerBusinessNumber = customerBusinessNumber;
    }

}
