/*
 * Gson envelope that carries the shared is_update, success and message keys and a NoteData
 * payload. It also holds account-level values: one DateFormatList, a plan string, a user status,
 * an is_deleted string and a Boolean country value. Any missing key leaves its field null,
 * including the Boolean ones, so callers check for null before unboxing.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotesResponse {
    @SerializedName("is_update")
    @Expose
    private Boolean isUpdate;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private NoteData data;
    @SerializedName("date_format")
    @Expose
    private DateFormatList dateFormatList;
    /**
     * The capitalised field name has no effect on the mapping, which uses the annotated key;
     * GetPlanDetailResonse reads this same key as a Boolean.
     */
    @SerializedName("currunt_plans")
    @Expose
    private String CurrentPlan;
    @Expose
    @SerializedName("user_status")
    private String userStatus;

    /**
     * Only this getUpdate/setUpdate pair exposes isUpdate here; there is no getIsUpdate as in the
     * other envelopes.
     */
    public Boolean getUpdate() {
        return isUpdate;
    }

    public void setUpdate(Boolean update) {
        isUpdate = update;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public Boolean getCountry() {
        return country;
    }

    public void setCountry(Boolean country) {
        this.country = country;
    }

    @SerializedName("country")
    @Expose
    private Boolean country;

    public String getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    /**
     * Read as a String rather than a Boolean, so callers compare its text instead of testing it as
     * a flag.
     */
    @SerializedName("is_deleted")
    @Expose

    private String is_deleted;


    public String getCurrentPlan() {
        return CurrentPlan;
    }

    public void setCurrentPlan(String currentPlan) {
        CurrentPlan = currentPlan;
    }


    public DateFormatList getDateFormatList() {
        return dateFormatList;
    }

    public void setDateFormatList(DateFormatList dateFormatList) {
        this.dateFormatList = dateFormatList;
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

    public NoteData getData() {
        return data;
    }

    public void setData(NoteData data) {
        this.data = data;
    }
}
