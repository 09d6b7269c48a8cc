package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonObject;
import java.util.Map;

/**
 * What the back end's operator does to one account or ticket: form posts to /operator/NAME (user,
 * close_ticket, reply), which no path of the app reaches. The answers are envelopes like the app's.
 */
final class Operator {
    private final Store store;

    private Operator(StubServer server) {
        this.store = server.store();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Operator o = new Operator(server);
        routes.put("user", o::user);
        routes.put("close_ticket", o::closeTicket);
        routes.put("reply", o::reply);
    }

    /**
     * user_id (or email), and status ("0": the terms to accept again at the next login) and/or user_status
     * ("Suspended", "Active") → the user record.
     */
    private JsonObject user(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) u = store.userByEmail(r.get("email"));
        if (u == null) return fail("User not found");
        if (r.has("status")) u.status = r.get("status");
        if (r.has("user_status")) u.userStatus = r.get("user_status");
        return ok("User updated", u.toJson());
    }

    /** support_id: the ticket is "Closed" (the user's next chat message reopens it) → the ticket. */
    private JsonObject closeTicket(Request r) {
        Ticket t = store.ticket(r.get("support_id"));
        if (t == null) return fail("Ticket not found");
        t.status = Ticket.CLOSED;
        return ok("Ticket closed", t.summaryJson());
    }

    /** support_id, chat: the support team's reply (user_id "0") at the end of the ticket's chat → the message. */
    private JsonObject reply(Request r) {
        Ticket t = store.ticket(r.get("support_id"));
        if (t == null) return fail("Ticket not found");
        if (r.get("chat").isEmpty()) return fail("Please enter message.");
        Ticket.Message m = new Ticket.Message("0", r.get("chat"), "", Ticket.now());
        t.chat.add(m);
        return ok("Reply sent", t.messageJson(m));
    }
}
