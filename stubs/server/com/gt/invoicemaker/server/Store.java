package com.gt.invoicemaker.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * In-memory records of the stand-in (users, settings, taxes, customers, invoices, estimates, tickets,
 * feedback, plan orders). Every method is synchronized on this store, and StubServer runs each
 * request's handler while holding the same lock, so a handler's read-modify-write steps are atomic.
 */
final class Store {
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userIdByEmail = new HashMap<>();
    private final Map<String, UserSettings> settings = new HashMap<>();
    private final Map<String, Tax> taxes = new LinkedHashMap<>();
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Invoice> invoices = new LinkedHashMap<>();
    private final Map<String, Estimate> estimates = new LinkedHashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, List<String>> feedback = new HashMap<>();
    private final Map<String, PlanOrder> planOrders = new LinkedHashMap<>();

    /** A new id "1", "2", ... counted per kind of record ("user", "invoice", ...), unique across users. */
    synchronized String newId(String kind) {
        long next = counters.merge(kind, 1L, Long::sum);
        return Long.toString(next);
    }

    /** Gives the user an id and keeps it; returns null (and keeps nothing) if the e-mail is taken. */
    synchronized User addUser(User user) {
        String key = emailKey(user.email);
        if (userIdByEmail.containsKey(key)) {
            return null;
        }
        user.id = newId("user");
        users.put(user.id, user);
        userIdByEmail.put(key, user.id);
        return user;
    }

    synchronized User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    /** Case-insensitive look-up; null when unknown. */
    synchronized User userByEmail(String email) {
        return email == null ? null : users.get(userIdByEmail.get(emailKey(email)));
    }

    /** Gives the user this e-mail address; false (and no change) if another account has it. */
    synchronized boolean changeEmail(User user, String email) {
        String owner = userIdByEmail.get(emailKey(email));
        if (owner != null && !owner.equals(user.id)) {
            return false;
        }
        userIdByEmail.remove(emailKey(user.email));
        user.email = email.trim();
        userIdByEmail.put(emailKey(email), user.id);
        return true;
    }

    // ---------------------------------------------------------------- settings and numbering

    /** The user's settings, made with the defaults on first use. */
    synchronized UserSettings settings(String userId) {
        return settings.computeIfAbsent(userId, k -> new UserSettings());
    }

    /** The next free invoice number: prefix + max(start_with, highest used + 1), skipping numbers in use. Reserves nothing. */
    synchronized String nextInvoiceNumber(String userId) {
        UserSettings s = settings(userId);
        long n = Math.max(s.startNumber(), s.lastInvoiceNo + 1);
        while (invoiceNumberTaken(userId, s.prefix + n, null)) {
            n++;
        }
        return s.prefix + n;
    }

    /** Records that a saved invoice took this number, so that later numbers come after it. */
    synchronized void useInvoiceNumber(String userId, String number) {
        UserSettings s = settings(userId);
        s.lastInvoiceNo = Math.max(s.lastInvoiceNo, UserSettings.numberAfter(s.prefix, number));
    }

    /** As {@link #nextInvoiceNumber} for estimates, with their own prefix and counter. */
    synchronized String nextEstimateNumber(String userId) {
        UserSettings s = settings(userId);
        long n = Math.max(s.startNumber(), s.lastEstimateNo + 1);
        while (estimateNumberTaken(userId, s.estimatePrefix + n, null)) {
            n++;
        }
        return s.estimatePrefix + n;
    }

    /** Records that a new estimate took this number, as {@link #useInvoiceNumber} does for invoices. */
    synchronized void useEstimateNumber(String userId, String number) {
        UserSettings s = settings(userId);
        s.lastEstimateNo = Math.max(s.lastEstimateNo, UserSettings.numberAfter(s.estimatePrefix, number));
    }

    // ---------------------------------------------------------------- taxes

    /** Keeps a tax, giving it an id when it has none. */
    synchronized Tax putTax(Tax tax) {
        if (tax.id.isEmpty()) tax.id = newId("tax");
        taxes.put(tax.id, tax);
        return tax;
    }

    synchronized Tax tax(String id) {
        return id == null ? null : taxes.get(id.trim());
    }

    synchronized List<Tax> taxesOf(String userId) {
        List<Tax> out = new ArrayList<>();
        for (Tax t : taxes.values()) if (t.userId.equals(userId)) out.add(t);
        return out;
    }

    synchronized Tax removeTax(String id) {
        return id == null ? null : taxes.remove(id.trim());
    }

    // ---------------------------------------------------------------- customers

    /** Keeps a customer, giving it an id when it has none. */
    synchronized Customer putCustomer(Customer c) {
        if (c.id.isEmpty()) c.id = newId("customer");
        customers.put(c.id, c);
        return c;
    }

    synchronized Customer customer(String id) {
        return id == null ? null : customers.get(id.trim());
    }

    synchronized List<Customer> customersOf(String userId) {
        List<Customer> out = new ArrayList<>();
        for (Customer c : customers.values()) if (c.userId.equals(userId)) out.add(c);
        return out;
    }

    synchronized Customer removeCustomer(String id) {
        return id == null ? null : customers.remove(id.trim());
    }

    // ---------------------------------------------------------------- invoices

    /** Keeps an invoice: a new one gets an id and its pdf_name; every save marks it as the latest. */
    synchronized Invoice putInvoice(Invoice inv) {
        if (inv.id.isEmpty()) {
            inv.id = newId("invoice");
            inv.pdfName = "invoice_" + inv.id + ".pdf";
        }
        inv.savedAt = Long.parseLong(newId("save"));
        invoices.put(inv.id, inv);
        return inv;
    }

    synchronized Invoice invoice(String id) {
        return id == null ? null : invoices.get(id.trim());
    }

    /** The user's invoices, newest first. */
    synchronized List<Invoice> invoicesOf(String userId) {
        List<Invoice> out = new ArrayList<>();
        for (Invoice inv : invoices.values()) if (inv.userId.equals(userId)) out.add(0, inv);
        return out;
    }

    synchronized Invoice removeInvoice(String id) {
        return id == null ? null : invoices.remove(id.trim());
    }

    /** True when another invoice of the user (not exceptId) has this number (ignoring case). */
    synchronized boolean invoiceNumberTaken(String userId, String number, String exceptId) {
        for (Invoice inv : invoices.values()) {
            if (inv.userId.equals(userId) && !inv.id.equals(exceptId) && inv.number.equalsIgnoreCase(number)) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- estimates

    /** Keeps an estimate: a new one gets an id and its pdf_name; every save marks it as the latest. */
    synchronized Estimate putEstimate(Estimate est) {
        if (est.id.isEmpty()) {
            est.id = newId("estimate");
            est.pdfName = "estimate_" + est.id + ".pdf";
        }
        est.savedAt = Long.parseLong(newId("save"));
        estimates.put(est.id, est);
        return est;
    }

    synchronized Estimate estimate(String id) {
        return id == null ? null : estimates.get(id.trim());
    }

    /** The user's estimates, newest first. */
    synchronized List<Estimate> estimatesOf(String userId) {
        List<Estimate> out = new ArrayList<>();
        for (Estimate est : estimates.values()) if (est.userId.equals(userId)) out.add(0, est);
        return out;
    }

    synchronized Estimate removeEstimate(String id) {
        return id == null ? null : estimates.remove(id.trim());
    }

    /** True when another estimate of the user (not exceptId) has this number (ignoring case). */
    synchronized boolean estimateNumberTaken(String userId, String number, String exceptId) {
        for (Estimate est : estimates.values()) {
            if (est.userId.equals(userId) && !est.id.equals(exceptId) && est.number.equalsIgnoreCase(number)) return true;
        }
        return false;
    }

    /** Item rows of the user's saved invoices and estimates, most recently saved document first (item_search's catalogue). */
    synchronized List<LineItem> savedItems(String userId) {
        record Doc(long savedAt, List<LineItem> items) {
        }
        List<Doc> docs = new ArrayList<>();
        for (Invoice inv : invoicesOf(userId)) docs.add(new Doc(inv.savedAt, inv.items));
        for (Estimate est : estimatesOf(userId)) docs.add(new Doc(est.savedAt, est.items));
        docs.sort((a, b) -> Long.compare(b.savedAt(), a.savedAt()));
        List<LineItem> out = new ArrayList<>();
        for (Doc d : docs) out.addAll(d.items());
        return out;
    }

    // ---------------------------------------------------------------- support tickets and feedback

    /** Keeps a ticket, giving a new one its id and display number ("TK" + (1000 + id)). */
    synchronized Ticket putTicket(Ticket t) {
        if (t.id.isEmpty()) {
            t.id = newId("ticket");
            t.ticketNo = "TK" + (1000 + Long.parseLong(t.id));
        }
        tickets.put(t.id, t);
        return t;
    }

    synchronized Ticket ticket(String id) {
        return id == null ? null : tickets.get(id.trim());
    }

    /** The user's tickets, newest first. */
    synchronized List<Ticket> ticketsOf(String userId) {
        List<Ticket> out = new ArrayList<>();
        for (Ticket t : tickets.values()) if (t.userId.equals(userId)) out.add(0, t);
        return out;
    }

    synchronized void addFeedback(String userId, String text) {
        feedback.computeIfAbsent(userId, k -> new ArrayList<>()).add(text);
    }

    /** The feedback the user sent, oldest first (for tests). */
    synchronized List<String> feedbackOf(String userId) {
        return new ArrayList<>(feedback.getOrDefault(userId, List.of()));
    }

    // ---------------------------------------------------------------- plan orders

    /** Keeps a subscription order, giving it an id when it has none. */
    synchronized PlanOrder putPlanOrder(PlanOrder o) {
        if (o.id.isEmpty()) o.id = newId("plan_order");
        planOrders.put(o.id, o);
        return o;
    }

    /** The user's subscription orders, oldest first. */
    synchronized List<PlanOrder> planOrdersOf(String userId) {
        List<PlanOrder> out = new ArrayList<>();
        for (PlanOrder o : planOrders.values()) if (o.userId.equals(userId)) out.add(o);
        return out;
    }

    private static String emailKey(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
