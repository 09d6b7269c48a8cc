/*
 * Holds the reply envelope of an OTP request: two nullable Boolean flags and a message, with no
 * payload field.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenerateOtpResponse {
    @SerializedName("is_update")
    @Expose
    private Boolean isUpdate;
    /**
     * A Boolean wrapper that stays null when the key is missing, so unboxing it in a condition
     * throws NullPointerException. Compare it with Boolean.TRUE instead.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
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

}
