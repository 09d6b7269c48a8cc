/*
 * Holds one chat message as Gson parses it: the support_id it belongs to, its text, an image
 * reference and its creation time, all as strings. SendChatResponse carries one under its "data"
 * key.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendChatModel {
    @SerializedName("support_id")
    @Expose
    private String supportId;
    @SerializedName("chat")
    @Expose
    private String chat;
    @SerializedName("chat_image")
    @Expose
    private String chatImage;
    /**
     * The creation time stays text in the server's format and is neither parsed nor checked here.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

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

    public String getChatImage() {
        return chatImage;
    }

    public void setChatImage(String chatImage) {
        this.chatImage = chatImage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

}
