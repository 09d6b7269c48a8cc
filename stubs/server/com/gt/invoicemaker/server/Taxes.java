package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Locale;
import java.util.Map;

/** Taxes: tax_list, taxDetail (add / edit), tax_delete. */
final class Taxes {
    private final Store store;

    private Taxes(StubServer server) {
        this.store = server.store();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Taxes t = new Taxes(server);
        routes.put("tax_list", t::list);
        routes.put("taxDetail", t::detail);
        routes.put("tax_delete", t::delete);
    }

    /** user_id, version → [TaxResponse] (an empty list when the user has none). */
    private JsonObject list(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        JsonArray data = new JsonArray();
        for (Tax t : store.taxesOf(u.id)) data.add(t.toJson());
        return ok("", data);
    }

    /** user_id, tax_name, tax_value, tax_type ("percentage"/"amount"), tax_id (edit), version. */
    private JsonObject detail(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        String type = r.get("tax_type").toLowerCase(Locale.ROOT);
        if (r.get("tax_name").isEmpty()) return fail("Please enter tax name.");
        if (!Amounts.isNumber(r.get("tax_value")) || Amounts.parse(r.get("tax_value")) < 0) return fail("Please enter a valid tax value.");
        if (!type.equals("percentage") && !type.equals("amount")) return fail("Please select tax type.");
        boolean edit = !r.get("tax_id").isEmpty();
        Tax tax = edit ? store.tax(r.get("tax_id")) : new Tax();
        if (tax == null || (edit && !tax.userId.equals(u.id))) return fail("Tax not found");
        tax.userId = u.id;
        tax.name = r.get("tax_name");
        tax.value = r.get("tax_value").replace(",", "");
        tax.type = type;
        store.putTax(tax);
        return ok(edit ? "Tax updated successfully" : "Tax added successfully", tax.toJson());
    }

    /** tax_id, version. Documents keep their copied tax id and name. */
    private JsonObject delete(Request r) {
        return store.removeTax(r.get("tax_id")) == null ? fail("Tax not found") : ok("Tax deleted successfully", null);
    }
}
