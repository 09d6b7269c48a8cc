/*
 * Holds a notice that Gson reads from JSON: its status, the note text, an optional link with a
 * flag for whether the link applies, and a coming-soon value.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoteData {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("link")
    @Expose
    private String link;
    /**
     * This is a boxed Boolean, so it stays null when the JSON lacks the key, and unboxing that
     * null in a plain boolean test throws NullPointerException.
     */
    @SerializedName("is_link")
    @Expose
    private Boolean isLink;
    @SerializedName("coming_soon")
    @Expose
    private String comingSoon;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(Boolean isLink) {
        this.isLink = isLink;
    }

    public String getComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(String comingSoon) {
        this.comingSoon = comingSoon;
    }

}
