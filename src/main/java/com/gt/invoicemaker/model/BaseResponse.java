/*
 * Generic reply envelope whose data payload is typed by the call that uses it, for example
 * BaseResponse<List<CustomerResponse>> for the customer list. Gson fills each field from the JSON
 * key in its annotation.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {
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
    private T data;

    /**
     * A missing is_update key reads as false instead of failing on unboxing.
     */
    public boolean isupdate() {
        return isUpdate != null && isUpdate;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * The same null rule applies to success: a reply without it counts as failed, which the
     * customer list turns into an empty list.
     */
    public boolean isSuccess() {
        return success != null && success;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
