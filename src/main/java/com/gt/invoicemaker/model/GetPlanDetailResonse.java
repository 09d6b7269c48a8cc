/*
 * Gson envelope for a single plan: the shared is_update, success and message keys, a curruntPlans
 * Boolean, and one PlanModel under data. Missing keys leave their fields null.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPlanDetailResonse {
    @SerializedName("is_update")
    @Expose
    private Boolean isUpdate;


    /**
     * The currunt_plans key maps to Boolean here but to String in GetPlanListResponse and
     * NotesResponse, so a value read by one class cannot be assigned to the other's field without
     * conversion.
     */
    @SerializedName("currunt_plans")
    @Expose
    private Boolean curruntPlans;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private PlanModel data;

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public Boolean getCurruntPlans() {
        return curruntPlans;
    }

    public void setCurruntPlans(Boolean curruntPlans) {
        this.curruntPlans = curruntPlans;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PlanModel getData() {
        return data;
    }

    public void setData(PlanModel data) {
        this.data = data;
    }


}
