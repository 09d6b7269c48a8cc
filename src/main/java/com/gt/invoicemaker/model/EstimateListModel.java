/*
 * Gson data holder pairing an EstimateCountsModel with the list of EstimateModel rows from the
 * same payload; GetEstimateListResponse places it under data.
 */
package com.gt.invoicemaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EstimateListModel {
    @SerializedName("counts")
    @Expose
    private EstimateCountsModel counts;

    public EstimateCountsModel getCounts() {
        return counts;
    }

    public void setCounts(EstimateCountsModel counts) {
        this.counts = counts;
    }
    public List<EstimateModel> getEstimates() {
        return estimates;
    }

    public void setEstimates(List<EstimateModel> estimates) {
        this.estimates = estimates;
    }
    /**
     * Stays null when the estimates key is absent, so callers check before iterating.
     */
    @SerializedName("estimates")
    @Expose
    private List<EstimateModel> estimates = null;
}
