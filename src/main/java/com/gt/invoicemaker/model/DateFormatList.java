/*
 * Gson data holder for a single entry: an id, a label and one format string per platform key, all
 * kept as raw strings. NotesResponse embeds one instance under its date_format key, so the object
 * is a single record rather than a collection.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateFormatList {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("date_label")
    @Expose
    private String dateLabel;
    @SerializedName("date_web")
    @Expose
    private String dateWeb;
    @SerializedName("date_ios")
    @Expose
    private String dateIos;
    /**
     * Stored unparsed; this class never checks that the value is a usable date pattern.
     */
    @SerializedName("date_android")
    @Expose
    private String dateAndroid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public String getDateWeb() {
        return dateWeb;
    }

    public void setDateWeb(String dateWeb) {
        this.dateWeb = dateWeb;
    }

    public String getDateIos() {
        return dateIos;
    }

    public void setDateIos(String dateIos) {
        this.dateIos = dateIos;
    }

    public String getDateAndroid() {
        return dateAndroid;
    }

    public void setDateAndroid(String dateAndroid) {
        this.dateAndroid = dateAndroid;
    }

}
