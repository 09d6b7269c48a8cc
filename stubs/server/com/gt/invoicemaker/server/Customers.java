package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Customers and items: customers_search, item_search, customers, customerDetail (add / update),
 * customers_delete.
 */
final class Customers {
    private static final int MAX_ITEMS = 10;

    private final Store store;

    private Customers(StubServer server) {
        this.store = server.store();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Customers c = new Customers(server);
        routes.put("customers_search", c::search);
        routes.put("item_search", c::itemSearch);
        routes.put("customers", c::list);
        routes.put("customerDetail", c::detail);
        routes.put("customers_delete", c::delete);
    }

    /** user_id, version, term → [CustomerSearchResponse] whose name contains term (ignoring case). Always 200. */
    private JsonObject search(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        String term = r.get("term").toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (Customer c : store.customersOf(u.id)) {
            if (c.name.toLowerCase(Locale.ROOT).contains(term)) data.add(c.toJson());
        }
        return ok("", data);
    }

    /** user_id, version, term → [ItemSearchResponse]: distinct names from saved documents, latest row wins. */
    private JsonObject itemSearch(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        String term = r.get("term").toLowerCase(Locale.ROOT);
        Set<String> seen = new HashSet<>();
        JsonArray data = new JsonArray();
        for (LineItem item : store.savedItems(u.id)) {
            String key = item.name.toLowerCase(Locale.ROOT);
            if (data.size() < MAX_ITEMS && key.contains(term) && seen.add(key)) {
                JsonObject o = new JsonObject();
                o.addProperty("item_name", item.name);
                o.addProperty("item_desc", item.desc);
                o.addProperty("price", Amounts.money(item.price));
                data.add(o);
            }
        }
        return ok("", data);
    }

    /** user_id, version → [CustomerResponse]. */
    private JsonObject list(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        JsonArray data = new JsonArray();
        for (Customer c : store.customersOf(u.id)) data.add(c.toJson());
        return ok("", data);
    }

    /** customer_id (edit only), user_id, name, email, company, customer_business_number, version. */
    private JsonObject detail(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        if (r.get("name").isEmpty()) return fail("Please enter name.");
        if (r.get("email").isEmpty()) return fail("Please enter Email Id.");
        boolean edit = !r.get("customer_id").isEmpty();
        Customer c = edit ? store.customer(r.get("customer_id")) : new Customer();
        if (c == null || (edit && !c.userId.equals(u.id))) return fail("Customer not found");
        for (Customer other : store.customersOf(u.id)) {
            if (other != c && other.sameAs(r.get("name"), r.get("email"), r.get("company"))
                    && other.businessNumber.equalsIgnoreCase(r.get("customer_business_number"))) {
                return fail("Customer is already exist");
            }
        }
        c.userId = u.id;
        c.name = r.get("name");
        c.email = r.get("email");
        c.company = r.get("company");
        c.businessNumber = r.get("customer_business_number");
        store.putCustomer(c);
        return ok(edit ? "Customer updated successfully" : "Customer added successfully", c.toJson());
    }

    /** customer_id, version. Invoices keep their copied customer fields. */
    private JsonObject delete(Request r) {
        return store.removeCustomer(r.get("customer_id")) == null ? fail("Customer not found") : ok("Customer deleted successfully", null);
    }
}
