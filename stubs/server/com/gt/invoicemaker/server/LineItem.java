package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;

/** One item row of an invoice (and, later, of an estimate), as posted in the eight item arrays. */
final class LineItem {
    String name = "";
    String desc = "";
    double price;
    /** Whole-number string. */
    String quantity = "1";
    /** price × quantity. */
    double subtotal;
    /** Row total with tax (posted as item_total[]). */
    double total;
    /** "0" = no tax. */
    String taxId = "0";
    /** Copied from the tax when saved, so it outlives the tax. */
    String taxName = "";
    /** "Goods" or "Services". */
    String type = "Goods";
    String userId = "";

    /** Item (invoice_detail). */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("item_name", name);
        o.addProperty("item_desc", desc);
        o.addProperty("price", Amounts.money(price));
        o.addProperty("quantity", quantity);
        o.addProperty("subtotal", Amounts.money(subtotal));
        o.addProperty("total", Amounts.money(total));
        o.addProperty("tax_id", taxId);
        o.addProperty("tax_name", taxName);
        o.addProperty("item_type", type);
        o.addProperty("user_id", userId);
        return o;
    }
}
