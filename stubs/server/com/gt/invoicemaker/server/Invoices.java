package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Invoices: create_invoice (new / edit / payment), invoice_detail, invoice_list, change_invoice_status,
 * invoice_delete. paid_status is "paid", "unpaid" or
 * "partial", as the app sends and filters them. PDFs are not rendered here (pdf_name only).
 */
final class Invoices {
    private static final Set<String> STATUSES = Set.of("paid", "unpaid", "partial");

    private final Store store;

    private Invoices(StubServer server) {
        this.store = server.store();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Invoices i = new Invoices(server);
        routes.put("create_invoice", i::create);
        routes.put("invoice_detail", i::detail);
        routes.put("invoice_list", i::list);
        routes.put("change_invoice_status", i::changeStatus);
        routes.put("invoice_delete", i::delete);
        Pdfs.keepInvoicePdfs(server, routes, "create_invoice", "change_invoice_status");
    }

    /**
     * invoice_id (edit), user_id, invoice_number, invoice_type_title, business_number,
     * customer_business_number, name, email, company, customer_add / customer_edit / customer_id,
     * date_created, due_date, paid_date (user's pattern or yyyy-MM-dd), currency, currency_symbol, amount,
     * discount_type, discount_amount, discount_total, total, paid_amount (cumulative), pay_now (this payment,
     * edit), due_amount, paid_status, disclaimer, show_bank_details, invoice_type (create), unique_id,
     * device_model, and the arrays item_name[], item_desc[], price[], quantity[], item_total[], tax_id[],
     * subtotal[], item_type[].
     */
    private JsonObject create(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("The invoice could not be saved. Please try again.");
        boolean edit = !r.get("invoice_id").isEmpty();
        Invoice inv = edit ? store.invoice(r.get("invoice_id")) : new Invoice();
        if (inv == null || (edit && !inv.userId.equals(u.id))) return fail("Invoice not found");
        UserSettings s = store.settings(u.id);

        List<String> names = r.all("item_name[]");
        if (names.isEmpty()) return fail("Please add minimum one item into invoice.");
        if (r.get("name").isEmpty()) return fail("Please enter customer name.");
        String created = s.toIsoDate(r.get("date_created"));
        if (created.isEmpty()) return fail("Please select created date.");
        String due = s.toIsoDate(r.get("due_date"));
        if (due.isEmpty()) return fail("Please select due date.");
        if (r.get("currency").isEmpty()) return fail("Please select currency.");
        String number = r.get("invoice_number");
        if (number.isEmpty() && edit) number = inv.number;
        if (number.isEmpty() && s.sequenceType.equals("auto")) number = store.nextInvoiceNumber(u.id);
        if (number.isEmpty()) return fail("Please enter Invoice No.");
        if (store.invoiceNumberTaken(u.id, number, inv.id)) {
            return fail("Invoice No. " + number + " is already used. Please enter another one.");
        }

        List<LineItem> items = LineItem.posted(r, store, u.id, inv.items);

        inv.userId = u.id;
        inv.number = number;
        inv.customerId = linkCustomer(r, u, inv);
        inv.readPosted(r);
        if (r.has("invoice_type_title")) inv.typeTitle = r.get("invoice_type_title");
        inv.businessNumber = r.get("business_number");
        inv.customerBusinessNumber = r.get("customer_business_number");
        inv.dateCreated = created;
        inv.dueDate = due;
        inv.showBankDetails = r.get("show_bank_details").equals("1") ? "1" : "0";
        inv.items = items;

        String payDate = s.toIsoDate(r.get("paid_date"));
        if (payDate.isEmpty()) payDate = LocalDate.now().toString();
        inv.paidAmount = Amounts.parse(r.get("paid_amount"));
        if (!edit) {
            inv.paidDate = inv.paidAmount > 0 ? payDate : "";
        } else if (Amounts.parse(r.get("pay_now")) > 0) {
            inv.payments.add(new Invoice.Payment(Amounts.parse(r.get("pay_now")), payDate));
        }
        String status = r.get("paid_status").toLowerCase(Locale.ROOT);
        inv.paidStatus = STATUSES.contains(status) ? status : statusOf(inv);

        store.putInvoice(inv);
        if (!edit) store.useInvoiceNumber(u.id, number);
        JsonObject data = new JsonObject();
        data.addProperty("invoice_id", inv.id);
        data.addProperty("invoice_number", inv.number);
        data.addProperty("pdf_name", inv.pdfName);
        return ok(edit ? "Invoice updated successfully" : "Invoice created successfully", data);
    }

    /** invoice_id, version → InvoiceDetailResponse with items and payment_history. */
    private JsonObject detail(Request r) {
        Invoice inv = store.invoice(r.get("invoice_id"));
        return inv == null ? fail("Invoice not found") : ok("", inv.toDetailJson());
    }

    /** user_id, version, paid_status ("all" | "paid" | "unpaid" | "partial") → counts over all + filtered rows, newest first. */
    private JsonObject list(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        String filter = r.get("paid_status").toLowerCase(Locale.ROOT);
        int paid = 0, unpaid = 0, partial = 0;
        List<Invoice> all = store.invoicesOf(u.id);
        JsonArray rows = new JsonArray();
        for (Invoice inv : all) {
            switch (inv.paidStatus) {
                case "paid" -> paid++;
                case "unpaid" -> unpaid++;
                default -> partial++;
            }
            if (filter.isEmpty() || filter.equals("all") || filter.equals(inv.paidStatus)) rows.add(inv.toListJson());
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("paid_invoices_count", paid);
        counts.addProperty("unpaid_invoices_count", unpaid);
        counts.addProperty("partial_invoices_count", partial);
        counts.addProperty("all_invoices_count", all.size());
        JsonObject data = new JsonObject();
        data.add("counts", counts);
        data.add("invoices", rows);
        return ok(rows.size() == 0 ? "No invoices found" : "", data);
    }

    /** paid_status ("paid" | "unpaid"), invoice_id, version → PaidStatusResponse. */
    private JsonObject changeStatus(Request r) {
        Invoice inv = store.invoice(r.get("invoice_id"));
        if (inv == null) return fail("Invoice not found");
        String status = r.get("paid_status").toLowerCase(Locale.ROOT);
        if (status.equals("paid")) {
            double rest = inv.dueAmount();
            if (rest > 0.005) inv.payments.add(new Invoice.Payment(rest, LocalDate.now().toString()));
            inv.paidAmount = inv.total;
        } else if (status.equals("unpaid")) {
            inv.paidAmount = 0;
            inv.paidDate = "";
            inv.payments.clear();
        } else {
            return fail("Unknown paid status: " + r.get("paid_status"));
        }
        inv.paidStatus = status;
        store.putInvoice(inv);
        return ok("Invoice marked as " + status, null);
    }

    /** invoice_id, version. */
    private JsonObject delete(Request r) {
        return store.removeInvoice(r.get("invoice_id")) == null ? fail("Invoice not found") : ok("Invoice deleted successfully", null);
    }

    /**
     * The customer the invoice belongs to: customer_add=1 adds one from the form; customer_edit=1 with
     * customer_id updates that one; a posted customer_id links it; otherwise a saved customer with the
     * same name, e-mail and company; else "0".
     */
    private String linkCustomer(Request r, User u, Invoice inv) {
        Customer c;
        if (r.get("customer_add").equals("1")) {
            c = new Customer();
            c.userId = u.id;
        } else {
            c = store.customer(r.get("customer_id"));
            if (c == null || !c.userId.equals(u.id)) {
                for (Customer other : store.customersOf(u.id)) {
                    if (other.sameAs(r.get("name"), r.get("email"), r.get("company"))) return other.id;
                }
                return "0";
            }
            if (!r.get("customer_edit").equals("1")) return c.id;
        }
        c.name = r.get("name");
        c.email = r.get("email");
        c.company = r.get("company");
        if (c.id.isEmpty() || r.get("invoice_type_title").equalsIgnoreCase("Tax Invoice")) {
            c.businessNumber = r.get("customer_business_number");
        }
        return store.putCustomer(c).id;
    }

    private static String statusOf(Invoice inv) {
        if (inv.dueAmount() <= 0.005) return "paid";
        return inv.paidAmount <= 0 ? "unpaid" : "partial";
    }
}
