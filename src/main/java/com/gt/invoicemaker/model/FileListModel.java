/*
 * Gson data holder for one element of the files array in ChatListModel: an id, a file name, and
 * the support_id key that ChatModel and ChatListModel also carry. The name is stored as sent;
 * nothing here builds a path or URL from it.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileListModel {
    @SerializedName("sf_id")
    @Expose
    private String sfId;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    @SerializedName("support_id")
    @Expose
    private String supportId;


    public String getSfId() {
        return sfId;
    }

    public void setSfId(String sfId) {
        this.sfId = sfId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSupportId() {
        return supportId;
    }

    public void setSupportId(String supportId) {
        this.supportId = supportId;
    }

}
