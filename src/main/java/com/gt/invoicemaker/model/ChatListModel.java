/*
 * Gson data holder for one support record. It holds string fields read from snake_case JSON keys,
 * plus the nested files and chat arrays that Gson turns into lists of FileListModel and ChatModel.
 * Gson fills the fields directly by reflection, so the getters and setters serve only app code. A
 * key missing from the JSON leaves its field null. Some fields are declared after the accessors,
 * and this order has no effect on the mapping.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatListModel implements Serializable {
    /**
     * Every id, date and status is kept as the raw JSON string and nothing here parses it, so
     * callers do any numeric or date comparison or formatting.
     */
    @SerializedName("support_id")
    @Expose
    private String supportId;
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("ticket_id")
    @Expose
    private String ticketId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("support_title")
    @Expose
    private String supportTitle;
    @SerializedName("support_image")
    @Expose
    private String supportImage;
    @SerializedName("support_description")
    @Expose
    private String supportDescription;

    public String getSupportId() {
        return supportId;
    }

    public void setSupportId(String supportId) {
        this.supportId = supportId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSupportTitle() {
        return supportTitle;
    }

    public void setSupportTitle(String supportTitle) {
        this.supportTitle = supportTitle;
    }

    public String getSupportImage() {
        return supportImage;
    }

    public void setSupportImage(String supportImage) {
        this.supportImage = supportImage;
    }

    public String getSupportDescription() {
        return supportDescription;
    }

    public void setSupportDescription(String supportDescription) {
        this.supportDescription = supportDescription;
    }

    public String getSupportStatus() {
        return supportStatus;
    }

    public void setSupportStatus(String supportStatus) {
        this.supportStatus = supportStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @SerializedName("support_status")
    @Expose
    private String supportStatus;
    @SerializedName("create_date")
    @Expose
    private String createDate;

    public List<FileListModel> getFiles() {
        return files;
    }

    public void setFiles(List<FileListModel> files) {
        this.files = files;
    }

    public List<ChatModel> getChat() {
        return chat;
    }

    public void setChat(List<ChatModel> chat) {
        this.chat = chat;
    }

    /**
     * Gson also leaves null here when the files key is absent, so getFiles can return null and
     * callers check before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("files")
    @Expose
    private List<FileListModel> files = null;

    /**
     * This is the same key name "chat" that ChatModel uses for a single string, but here it
     * carries an array of message objects.
     */
    @SerializedName("chat")
    @Expose
    private List<ChatModel> chat = null;
}
