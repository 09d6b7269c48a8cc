/*
 * Describes one plan as Gson parses it: id, name, type, price and description. Each is raw text
 * with no checks or conversion.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization can write out an instance whole.
 */
public class PlanModel implements Serializable {
    @SerializedName("plan_id")
    @Expose
    private String planId;
    @SerializedName("plan_name")
    @Expose
    private String planName;
    @SerializedName("plan_type")
    @Expose
    private String planType;
    /**
     * The price is text as received, so it must be parsed before any sum or comparison. A
     * non-numeric value fails at that parse, not here.
     */
    @SerializedName("plan_price")
    @Expose
    private String planPrice;
    @SerializedName("plan_description")
    @Expose
    private String planDescription;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanPrice() {
        return planPrice;
    }

    public void setPlanPrice(String planPrice) {
        this.planPrice = planPrice;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

}
