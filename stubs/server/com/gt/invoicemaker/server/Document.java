package com.gt.invoicemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** What a saved invoice and a saved estimate share. Dates are yyyy-MM-dd. Change only under the Store's lock. */
abstract class Document {
    String id = "";
    String userId = "";
    String number = "";
    /** "0" when not linked to a saved customer. */
    String customerId = "0";
    String customerName = "";
    String customerEmail = "";
    String customerCompany = "";
    String dateCreated = "";
    /** The due date (an estimate's "expire date"). */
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
    /** File name under webpanel/ (the app downloads PDF_PREFIX + pdf_name); {@link Pdfs} renders it. */
    String pdfName = "";
    List<LineItem> items = new ArrayList<>();
    /** Save order (newer saves are larger; one counter for invoices and estimates). */
    long savedAt;

    /** Takes the posted customer, currency, amounts and disclaimer, as the create forms and their previews send them. */
    void readPosted(Request r) {
        customerName = r.get("name");
        customerEmail = r.get("email");
        customerCompany = r.get("company");
        currency = r.get("currency");
        currencySymbol = r.get("currency_symbol");
        amount = Amounts.parse(r.get("amount"));
        discountType = r.get("discount_type").toLowerCase(Locale.ROOT).equals("amount") ? "amount" : "percentage";
        discountAmount = Amounts.parse(r.get("discount_amount"));
        discountTotal = Amounts.parse(r.get("discount_total"));
        total = Amounts.parse(r.get("total"));
        disclaimer = r.get("disclaimer");
    }

    /** The shared fields of the detail answer, with the item rows. */
    void addDetails(JsonObject o) {
        o.addProperty("user_id", userId);
        o.addProperty("customer_id", customerId);
        o.addProperty("customer_name", customerName);
        o.addProperty("customer_email", customerEmail);
        o.addProperty("customer_company", customerCompany);
        o.addProperty("date_created", dateCreated);
        o.addProperty("due_date", dueDate);
        o.addProperty("currency", currency);
        o.addProperty("currency_symbol", currencySymbol);
        o.addProperty("amount", Amounts.money(amount));
        o.addProperty("discount_type", discountType);
        o.addProperty("discount_amount", Amounts.money(discountAmount));
        o.addProperty("discount_total", Amounts.money(discountTotal));
        o.addProperty("total", Amounts.money(total));
        o.addProperty("disclaimer", disclaimer);
        o.addProperty("pdf_name", pdfName);
        JsonArray rows = new JsonArray();
        for (LineItem item : items) rows.add(item.toJson());
        o.add("items", rows);
    }
}
