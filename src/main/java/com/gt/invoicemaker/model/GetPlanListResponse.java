/*
 * Gson envelope holding a list of PlanModel under data, plus top-level plan strings such as
 * curruntPlans, userSelectedPlan, last_expired_plan, expireOn, curruntDate and featureExpireDate.
 * Every date and plan value stays a raw String, and nothing here parses or compares them. Any
 * missing key leaves its field null.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPlanListResponse {
    @SerializedName("is_update")
    @Expose
    private Boolean isUpdate;
    @SerializedName("currunt_plans")
    @Expose
    private String curruntPlans;

    @SerializedName("expire_on")
    @Expose
    private String expireOn;

    @SerializedName("currunt_date")
    @Expose
    private String curruntDate;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_selected_plan")
    @Expose
    private String userSelectedPlan;
    @SerializedName("last_expired_plan")
    @Expose
    private String last_expired_plan;
    /**
     * The JSON key is spelled feture_expire_date while the field says feature. Renaming the field
     * does not affect the mapping, but the annotation string must match the server's key exactly.
     */
    @SerializedName("feture_expire_date")
    @Expose
    private String featureExpireDate;
    /**
     * Null when the data key is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("data")
    @Expose
    private List<PlanModel> data = null;

    public String getFeatureExpireDate() {
        return featureExpireDate;
    }

    public void setFeatureExpireDate(String featureExpireDate) {
        this.featureExpireDate = featureExpireDate;
    }

    public String getLast_expired_plan() {
        return last_expired_plan;
    }

    public void setLast_expired_plan(String last_expired_plan) {
        this.last_expired_plan = last_expired_plan;
    }

    /**
     * getUpdate/setUpdate and getIsUpdate/setIsUpdate read and write the same isUpdate field, so
     * each pair sees changes made through the other.
     */
    public Boolean getUpdate() {
        return isUpdate;
    }

    public void setUpdate(Boolean update) {
        isUpdate = update;
    }

    public String getExpireOn() {
        return expireOn;
    }

    public void setExpireOn(String expireOn) {
        this.expireOn = expireOn;
    }

    public String getCurruntDate() {
        return curruntDate;
    }

    public void setCurruntDate(String curruntDate) {
        this.curruntDate = curruntDate;
    }

    public String getUserSelectedPlan() {
        return userSelectedPlan;
    }

    public void setUserSelectedPlan(String userSelectedPlan) {
        this.userSelectedPlan = userSelectedPlan;
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }


    public String getCurruntPlans() {
        return curruntPlans;
    }

    public void setCurruntPlans(String curruntPlans) {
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

    public List<PlanModel> getData() {
        return data;
    }

    public void setData(List<PlanModel> data) {
        this.data = data;
    }


}
