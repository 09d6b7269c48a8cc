/*
 * Gson data holder for one element of the chat array inside ChatListModel, with five string fields
 * mapped from snake_case keys and left null when a key is absent.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatModel {
    @SerializedName("support_id")
    @Expose
    private String supportId;
    /**
     * Here "chat" is a single string, while ChatListModel maps the same key to a list of
     * ChatModel, so the JSON shape of this key depends on which class reads it.
     */
    @SerializedName("chat")
    @Expose
    private String chat;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("chat_image")
    @Expose
    private String chatImage;

    public String getSupportId() {
        return supportId;
    }

    public void setSupportId(String supportId) {
        this.supportId = supportId;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getChatImage() {
        return chatImage;
    }

    public void setChatImage(String chatImage) {
        this.chatImage = chatImage;
    }

}
