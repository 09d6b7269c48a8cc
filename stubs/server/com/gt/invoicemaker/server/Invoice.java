package com.gt.invoicemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** A saved invoice with its items and later payments. Dates are yyyy-MM-dd. Change only under the Store's lock. */
final class Invoice {
    /** A payment recorded after creation (the creation payment is not in the history: the app shows it itself). */
    record Payment(double amount, String date) {
    }

    String id = "";
    String userId = "";
    String number = "";
    /** "Retail Invoice", "Tax Invoice" or "". */
    String typeTitle = "";
    /** The sequence_type the invoice was created under (posted as invoice_type). */
    String sequenceType = "";
    String businessNumber = "";
    String customerBusinessNumber = "";
    /** "0" when not linked to a saved customer. */
    String customerId = "0";
    String customerName = "";
    String customerEmail = "";
    String customerCompany = "";
    String dateCreated = "";
    String dueDate = "";
    /** Date of the creation payment, "" when none. */
    String paidDate = "";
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
    /** Everything paid so far (creation payment + history). */
    double paidAmount;
    /** "paid", "unpaid" or "partial". */
    String paidStatus = "unpaid";
    String disclaimer = "";
    /** "1" or "0". */
    String showBankDetails = "0";
    String uniqueId = "";
    String deviceModel = "";
    /** File name under webpanel/ (the app downloads PDF_PREFIX + pdf_name); the PDF slice renders it. */
    String pdfName = "";
    List<LineItem> items = new ArrayList<>();
    List<Payment> payments = new ArrayList<>();
    /** Save order (newer saves are larger). */
    long savedAt;

    double dueAmount() {
        return total - paidAmount;
    }

    /** InvoiceModel (invoice_list row). */
    JsonObject toListJson() {
        JsonObject o = new JsonObject();
        o.addProperty("invoice_id", id);
        o.addProperty("invoice_number", number);
        o.addProperty("customer_name", customerName);
        o.addProperty("currency", currency);
        o.addProperty("total", Amounts.money(total));
        o.addProperty("due_date", dueDate);
        o.addProperty("paid_status", paidStatus);
        o.addProperty("pdf_name", pdfName);
        return o;
    }

    /** InvoiceDetailResponse. */
    JsonObject toDetailJson() {
        JsonObject o = new JsonObject();
        o.addProperty("invoice_id", id);
        o.addProperty("user_id", userId);
        o.addProperty("invoice_number", number);
        o.addProperty("invoice_type_title", typeTitle);
        o.addProperty("business_number", businessNumber);
        o.addProperty("customer_business_number", customerBusinessNumber);
        o.addProperty("customer_id", customerId);
        o.addProperty("customer_name", customerName);
        o.addProperty("customer_email", customerEmail);
        o.addProperty("customer_company", customerCompany);
        o.addProperty("date_created", dateCreated);
        o.addProperty("due_date", dueDate);
        o.addProperty("paid_date", paidDate);
        o.addProperty("currency", currency);
        o.addProperty("currency_symbol", currencySymbol);
        o.addProperty("amount", Amounts.money(amount));
        o.addProperty("discount_type", discountType);
        o.addProperty("discount_amount", Amounts.money(discountAmount));
        o.addProperty("discount_total", Amounts.money(discountTotal));
        o.addProperty("total", Amounts.money(total));
        o.addProperty("paid_amount", Amounts.money(paidAmount));
        o.addProperty("due_amount", Amounts.money(dueAmount()));
        o.addProperty("paid_status", paidStatus);
        o.addProperty("disclaimer", disclaimer);
        o.addProperty("show_bank_details", showBankDetails);
        o.addProperty("pdf_name", pdfName);
        JsonArray rows = new JsonArray();
        for (LineItem item : items) rows.add(item.toJson());
        o.add("items", rows);
        JsonArray history = new JsonArray();
        for (Payment p : payments) {
            JsonObject h = new JsonObject();
            h.addProperty("invoice_id", id);
            h.addProperty("user_id", userId);
            h.addProperty("paid_amount", Amounts.money(p.amount()));
            h.addProperty("paid_date", p.date());
            history.add(h);
        }
        o.add("payment_history", history);
        return o;
    }
}
