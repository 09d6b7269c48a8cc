package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;

/** A saved estimate with its items. Change only under the Store's lock. */
final class Estimate extends Document {
    /**
     * The status (posted and answered as estimate_type), in the app's spelling: "created", "Sent",
     * "Accepted", "Declined", "Expired" or "converttoinvoice" (turned into an invoice; the app then locks it).
     */
    String status = Estimates.CREATED;

    /** EstimateModel (estimate_list row). */
    JsonObject toListJson() {
        JsonObject o = new JsonObject();
        o.addProperty("estimate_id", id);
        o.addProperty("estimate_number", number);
        o.addProperty("customer_name", customerName);
        o.addProperty("currency", currency);
        o.addProperty("total", Amounts.money(total));
        o.addProperty("due_date", dueDate);
        o.addProperty("estimate_type", status);
        o.addProperty("pdf_name", pdfName);
        return o;
    }

    /** EstimateDetailResponse (items as ItemEstimate). */
    JsonObject toDetailJson() {
        JsonObject o = new JsonObject();
        o.addProperty("estimate_id", id);
        o.addProperty("estimate_number", number);
        o.addProperty("estimate_type", status);
        addDetails(o);
        return o;
    }
}
