package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;
import java.time.LocalDate;

/**
 * One subscription order of a user: a bought plan (payment_status "paid") or the free trial every new
 * account gets ("free"). It covers the days startDate..endDate, both included. Fields are never null.
 */
final class PlanOrder {
    String id = "";
    String userId = "";
    String planId = "";
    /** "Free", "monthly" or "yearly", as the plan's plan_type. */
    String planType = "";
    /** What was paid, a plain decimal string ("0" for the free trial). */
    String amount = "0";
    /** The store's order id ("-" for the free trial). */
    String transactionId = "";
    String paymentStatus = "paid";
    LocalDate purchaseDate = LocalDate.now();
    LocalDate startDate = LocalDate.now();
    LocalDate endDate = LocalDate.now();

    /** MyOrder: every value a string, dates yyyy-MM-dd. */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("up_id", id);
        o.addProperty("plan_id", planId);
        o.addProperty("plan_type", planType);
        o.addProperty("transaction_id", transactionId);
        o.addProperty("patment_amount", amount);
        o.addProperty("payment_status", paymentStatus);
        o.addProperty("purchase_date", purchaseDate.toString());
        o.addProperty("start_date", startDate.toString());
        o.addProperty("end_date", endDate.toString());
        return o;
    }
}
