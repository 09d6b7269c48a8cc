package com.gt.invoicemaker.server;

import com.google.gson.JsonObject;

/** A user's saved customer. Ids are unique across users (customers_delete sends only the id). */
final class Customer {
    String id = "";
    String userId = "";
    String name = "";
    String email = "";
    String company = "";
    String businessNumber = "";

    /** CustomerResponse and CustomerSearchResponse in one: the business number under both of their keys. */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("customer_id", id);
        o.addProperty("name", name);
        o.addProperty("email", email);
        o.addProperty("company", company);
        o.addProperty("customer_business_number", businessNumber);
        o.addProperty("c_business_number", businessNumber);
        return o;
    }

    /** Same name, e-mail and company, ignoring case (how the app decides a customer exists). */
    boolean sameAs(String name, String email, String company) {
        return this.name.equalsIgnoreCase(name) && this.email.equalsIgnoreCase(email) && this.company.equalsIgnoreCase(company);
    }
}
