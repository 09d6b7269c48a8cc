package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;
import java.time.LocalDate;

/** An account. Fields are never null ("" when unknown). Change it only while holding the Store's lock. */
final class User {
    String id = "";
    String name = "";
    String email = "";
    String password = "";
    String company = "";
    String taxNo = "";
    String country = "";
    /** "1" = terms accepted, "0" = the app sends the user to the terms screen first. */
    String status = "1";
    /** "Notverified" until the e-mail code is entered, then "Active"; "Suspended" blocks creating documents. */
    String userStatus = "Notverified";
    /** The last code sent by send_activation_code, null when none is pending. */
    String activationCode;
    /** File name of the profile picture under webpanel/uploads/ ("" when none). */
    String image = "";
    /** Id of the last plan the user got ("0" when none) and the day it ends; a new account gets the free trial, plan "1", for a month. */
    String currentPlan = "0";
    LocalDate planEnd;
    /** Set by delete_user, cleared by cancel_delete_user; while set, notes answers is_deleted "1". */
    boolean deletePending;

    /** The plan in force today, "0" when the last one has ended. */
    String planInForce() {
        return planEnd == null || LocalDate.now().isAfter(planEnd) ? "0" : currentPlan;
    }

    /** The user record the app reads (RegisterResponse): all values are strings. */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("email", email);
        o.addProperty("company", company);
        o.addProperty("tax_no", taxNo);
        o.addProperty("status", status);
        o.addProperty("user_status", userStatus);
        o.addProperty("country", country);
        return o;
    }
}
