package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;

/** A user's tax. tax_type is exactly "percentage" or "amount" (the app compares case-sensitively). */
final class Tax {
    String id = "";
    String userId = "";
    String name = "";
    String value = "0";
    String type = "percentage";

    /** TaxResponse. */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("tax_id", id);
        o.addProperty("tax_name", name);
        o.addProperty("tax_value", value);
        o.addProperty("tax_type", type);
        return o;
    }
}
