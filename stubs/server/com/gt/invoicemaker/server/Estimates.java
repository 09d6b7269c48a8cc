package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Estimates: estimate_list, estimate_detail, create_estimate (new / edit / status / conversion),
 * estimate_delete. generate_estimat_number is in
 * {@link Settings}; a new estimate uses its number up (Store.useEstimateNumber). PDFs are not rendered
 * here (pdf_name only).
 * <p>
 * Statuses (estimate_type) as the app's spinner sends them: "created", "Sent", "Accepted", "Declined",
 * "Expired", and "converttoinvoice" (edit only: the estimate became an invoice). The list filters on
 * them in lower case ("all" = no filter). A conversion only marks the estimate: the app posts its own
 * create_invoice right after a successful answer.
 */
final class Estimates {
    static final String CREATED = "created";
    static final String CONVERTED = "converttoinvoice";
    /** Lower-case status → the spelling kept and answered (the app's own). */
    private static final Map<String, String> STATUSES = new LinkedHashMap<>();

    static {
        for (String s : new String[]{CREATED, "Sent", "Accepted", "Declined", "Expired", CONVERTED}) {
            STATUSES.put(s.toLowerCase(Locale.ROOT), s);
        }
    }

    private final Store store;

    private Estimates(StubServer server) {
        this.store = server.store();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Estimates e = new Estimates(server);
        routes.put("estimate_list", e::list);
        routes.put("estimate_detail", e::detail);
        routes.put("create_estimate", e::create);
        routes.put("estimate_delete", e::delete);
        Pdfs.keepEstimatePdfs(server, routes, "create_estimate");
    }

    /**
     * user_id, version, estimate_type ("all" | "created" | "sent" | "accepted" | "declined" | "expired"
     * | "converttoinvoice", any case) → counts (JSON numbers, over all the user's estimates) + the
     * matching rows, newest first.
     */
    private JsonObject list(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        String filter = r.get("estimate_type").toLowerCase(Locale.ROOT);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String s : STATUSES.keySet()) counts.put(s, 0);
        List<Estimate> all = store.estimatesOf(u.id);
        JsonArray rows = new JsonArray();
        for (Estimate est : all) {
            String status = est.status.toLowerCase(Locale.ROOT);
            counts.merge(status, 1, Integer::sum);
            if (filter.isEmpty() || filter.equals("all") || filter.equals(status)) rows.add(est.toListJson());
        }
        JsonObject c = new JsonObject();
        c.addProperty("all_estimate_count", all.size());
        c.addProperty("created_estimate_count", counts.get("created"));
        c.addProperty("sent_estimate_count", counts.get("sent"));
        c.addProperty("accepted_estimate_count", counts.get("accepted"));
        c.addProperty("declined_estimate_count", counts.get("declined"));
        c.addProperty("expired_estimate_count", counts.get("expired"));
        c.addProperty("convert_to_invoice", counts.get(CONVERTED));
        JsonObject data = new JsonObject();
        data.add("counts", c);
        data.add("estimates", rows);
        return ok(rows.size() == 0 ? "No estimates found" : "", data);
    }

    /** estimate_id, version → EstimateDetailResponse with items. */
    private JsonObject detail(Request r) {
        Estimate est = store.estimate(r.get("estimate_id"));
        return est == null ? fail("Estimate not found") : ok("", est.toDetailJson());
    }

    /**
     * estimate_id (edit / conversion), user_id, estimate_number, estimate_type, name, email, company,
     * customer_add / customer_edit / customer_id, date_created, due_date (user's pattern; yyyy-MM-dd on
     * conversion), currency, currency_symbol, amount, discount_type, discount_amount, discount_total, total,
     * disclaimer, unique_id, device_model, device_type, and the arrays item_name[], item_desc[], price[],
     * quantity[], item_total[], tax_id[], subtotal[], item_type[].
     */
    private JsonObject create(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("The estimate could not be saved. Please try again.");
        boolean edit = !r.get("estimate_id").isEmpty();
        Estimate est = edit ? store.estimate(r.get("estimate_id")) : new Estimate();
        if (est == null || (edit && !est.userId.equals(u.id))) return fail("Estimate not found");
        UserSettings s = store.settings(u.id);

        String status = r.get("estimate_type").isEmpty() ? est.status : STATUSES.get(r.get("estimate_type").toLowerCase(Locale.ROOT));
        if (status == null) return fail("Please select estimate status.");
        boolean converting = status.equals(CONVERTED);
        if (converting && !edit) return fail("Please save the estimate before converting it to an invoice.");
        // a converted estimate is locked; repeating the conversion is let through, so that a
        // conversion whose create_invoice failed (e.g. a taken invoice number) can be tried again
        if (est.status.equals(CONVERTED) && !converting) {
            return fail("This Estimate is Converted to Invoice, You will not be able to edit it.");
        }

        List<String> names = r.all("item_name[]");
        if (names.isEmpty()) return fail("Please add minimum one item into estimate.");
        if (r.get("name").isEmpty()) return fail("Please enter customer name.");
        String created = s.toIsoDate(r.get("date_created"));
        if (created.isEmpty()) return fail("Please select create date.");
        String due = s.toIsoDate(r.get("due_date"));
        if (due.isEmpty()) return fail("Please select expire date.");
        if (r.get("currency").isEmpty()) return fail("Please select currency.");

        String number = r.get("estimate_number");
        if (number.isEmpty()) number = edit ? est.number : store.nextEstimateNumber(u.id);
        if (store.estimateNumberTaken(u.id, number, est.id)) {
            return fail("Estimate No. " + number + " is already used.");
        }

        List<LineItem> items = LineItem.posted(r, store, u.id, est.items);

        est.userId = u.id;
        est.number = number;
        est.status = status;
        est.customerId = linkCustomer(r, u, est, converting);
        est.readPosted(r);
        est.dateCreated = created;
        est.dueDate = due;
        est.items = items;

        store.putEstimate(est);
        if (!edit) store.useEstimateNumber(u.id, number);
        JsonObject data = new JsonObject();
        data.addProperty("estimate_id", est.id);
        data.addProperty("estimate_number", est.number);
        data.addProperty("estimate_type", est.status);
        data.addProperty("pdf_name", est.pdfName);
        String message = converting ? "Estimate marked as converted to invoice"
                : edit ? "Estimate updated successfully" : "Estimate created successfully";
        return ok(message, data);
    }

    /** estimate_id, version (the app shows its own text). */
    private JsonObject delete(Request r) {
        return store.removeEstimate(r.get("estimate_id")) == null ? fail("Estimate not found") : ok("Estimate deleted successfully", null);
    }

    /**
     * The customer the estimate belongs to: customer_add=1 adds one from the form (or links the saved
     * customer with the same name, e-mail and company); customer_edit=1 with customer_id updates that one;
     * a posted customer_id links it; otherwise a saved customer with the same name, e-mail and company;
     * else "0". A conversion adds no customer: the app's create_invoice that follows does (it sends the
     * same customer_add), and adding here too would make two.
     */
    private String linkCustomer(Request r, User u, Estimate est, boolean converting) {
        Customer c;
        if (r.get("customer_add").equals("1")) {
            Customer same = sameCustomer(r, u);
            if (same != null) return same.id;
            if (converting) return est.customerId;
            c = new Customer();
            c.userId = u.id;
        } else {
            c = store.customer(r.get("customer_id"));
            if (c == null || !c.userId.equals(u.id)) {
                Customer same = sameCustomer(r, u);
                return same != null ? same.id : "0";
            }
            if (!r.get("customer_edit").equals("1")) return c.id;
        }
        c.name = r.get("name");
        c.email = r.get("email");
        c.company = r.get("company");
        return store.putCustomer(c).id;
    }

    private Customer sameCustomer(Request r, User u) {
        for (Customer other : store.customersOf(u.id)) {
            if (other.sameAs(r.get("name"), r.get("email"), r.get("company"))) return other;
        }
        return null;
    }}
