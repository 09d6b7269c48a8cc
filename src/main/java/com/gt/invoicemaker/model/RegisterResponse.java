/*
 * Holds account data that Gson reads from a JSON reply: id, name, email, company and tax number,
 * plus two status values, each kept as raw text. UserStatusResponse nests an instance under its
 * "data" key.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("company")
    @Expose
    private String company;
    @SerializedName("tax_no")
    @Expose
    private String taxNo;
    /**
     * Two separate status keys are read, "status" here and "user_status" below; they are
     * independent fields, and nothing here ties their values together.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The snake-case field name carries into the accessor names getUser_status and setUser_status.
     */
    @SerializedName("user_status")
    @Expose
    private String user_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

}
