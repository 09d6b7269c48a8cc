package com.gt.invoicemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** A saved invoice with its items and later payments. Change only under the Store's lock. */
final class Invoice extends Document {
    /** A payment recorded after creation (the creation payment is not in the history: the app shows it itself). */
    record Payment(double amount, String date) {
    }

    /** "Retail Invoice", "Tax Invoice" or "". */
    String typeTitle = "";
    String businessNumber = "";
    String customerBusinessNumber = "";
    /** Date of the creation payment, "" when none. */
    String paidDate = "";
    /** Everything paid so far (creation payment + history). */
    double paidAmount;
    /** "paid", "unpaid" or "partial". */
    String paidStatus = "unpaid";
    /** "1" or "0". */
    String showBankDetails = "0";
    List<Payment> payments = new ArrayList<>();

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
        o.addProperty("invoice_number", number);
        o.addProperty("invoice_type_title", typeTitle);
        o.addProperty("business_number", businessNumber);
        o.addProperty("customer_business_number", customerBusinessNumber);
        o.addProperty("paid_date", paidDate);
        o.addProperty("paid_amount", Amounts.money(paidAmount));
        o.addProperty("due_amount", Amounts.money(dueAmount()));
        o.addProperty("paid_status", paidStatus);
        o.addProperty("show_bank_details", showBankDetails);
        addDetails(o);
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
