package com.gt.invoicemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** A saved estimate with its items. Dates are yyyy-MM-dd. Change only under the Store's lock. */
final class Estimate {
    String id = "";
    String userId = "";
    String number = "";
    /**
     * The status (posted and answered as estimate_type), in the app's spelling: "created", "Sent",
     * "Accepted", "Declined", "Expired" or "converttoinvoice" (turned into an invoice; the app then locks it).
     */
    String status = Estimates.CREATED;
    /** "0" when not linked to a saved customer. */
    String customerId = "0";
    String customerName = "";
    String customerEmail = "";
    String customerCompany = "";
    String dateCreated = "";
    /** The day the estimate expires (the app's "expire date"). */
    String dueDate = "";
    String currency = "";
    String currencySymbol = "";
    /** Sum of the row totals (before discount). */
    double amount;
    /** "percentage" or "amount". */
    String discountType = "percentage";
    /** The value typed (percent or money). */
    double discountAmount;
    /** The discount in money. */
    double discountTotal;
    double total;
    String disclaimer = "";
    String uniqueId = "";
    String deviceModel = "";
    /** File name under webpanel/ (the app downloads PDF_PREFIX + pdf_name); the PDF slice renders it. */
    String pdfName = "";
    List<LineItem> items = new ArrayList<>();
    /** Save order (newer saves are larger; one counter with the invoices). */
    long savedAt;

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
        o.addProperty("user_id", userId);
        o.addProperty("estimate_number", number);
        o.addProperty("estimate_type", status);
        o.addProperty("customer_id", customerId);
        o.addProperty("customer_name", customerName);
        o.addProperty("customer_email", customerEmail);
        o.addProperty("customer_company", customerCompany);
        o.addProperty("date_created", dateCreated);
        o.addProperty("due_date", dueDate);
        o.addProperty("disclaimer", disclaimer);
        o.addProperty("currency", currency);
        o.addProperty("currency_symbol", currencySymbol);
        o.addProperty("amount", Amounts.money(amount));
        o.addProperty("discount_type", discountType);
        o.addProperty("discount_amount", Amounts.money(discountAmount));
        o.addProperty("discount_total", Amounts.money(discountTotal));
        o.addProperty("total", Amounts.money(total));
        o.addProperty("pdf_name", pdfName);
        JsonArray rows = new JsonArray();
        for (LineItem item : items) rows.add(item.toJson());
        o.add("items", rows);
        return o;
    }
}
