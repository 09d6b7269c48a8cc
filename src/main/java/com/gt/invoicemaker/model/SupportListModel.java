/*
 * Summarises one support entry as Gson parses it from JSON: two ids (support_id and ticket_id), a
 * title, a status and a creation date, each as raw text.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization can write out an instance whole.
 */
public class SupportListModel implements Serializable {
    /**
     * This reads the same support_id key that SendChatModel carries. ticketId is a separate value
     * and is not derived from it.
     */
    @SerializedName("support_id")
    @Expose
    private String supportId;
    @SerializedName("ticket_id")
    @Expose
    private String ticketId;
    @SerializedName("support_title")
    @Expose
    private String supportTitle;
    @SerializedName("support_status")
    @Expose
    private String supportStatus;
    /**
     * The creation date is kept as server text and is not parsed, so sorting by it compares
     * strings.
     */
    @SerializedName("create_date")
    @Expose
    private String createDate;

    public String getSupportId() {
        return supportId;
    }

    public void setSupportId(String supportId) {
        this.supportId = supportId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getSupportTitle() {
        return supportTitle;
    }

    public void setSupportTitle(String supportTitle) {
        this.supportTitle = supportTitle;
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

}
