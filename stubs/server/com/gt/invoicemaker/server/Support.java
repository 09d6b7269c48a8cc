package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Support tickets and feedback: support_category, support_list, add_support, get_chat_list,
 * add_support_chat, feedback. Pictures are kept in {@link FileStore}
 * under "support/NAME" and answered as NAME, which the app prefixes with Constants.CHAT_IMAGE_PREFIX_PATH
 * (DOMAIN_URL + "support/") for the user's own messages and the ticket's pictures.
 * <p>
 * The app never closes a ticket; the operator's close_ticket does ({@link Operator}). The chat screen shows
 * its "reopen" bar for a ticket that is not "Open" and, when tapped, only shows the input bar again: the
 * next add_support_chat on a closed ticket reopens it.
 */
final class Support {
    /** The categories the ticket form offers (never empty: the form's check needs a category id). */
    private static final String[][] CATEGORIES = {
            {"1", "Billing and plans"},
            {"2", "Invoices and estimates"},
            {"3", "Account and login"},
            {"4", "Other"},
    };
    private static final int MAX_PICTURES = 3;

    private final Store store;
    private final FileStore files;

    private Support(StubServer server) {
        this.store = server.store();
        this.files = server.files();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Support s = new Support(server);
        routes.put("support_category", s::categories);
        routes.put("support_list", s::list);
        routes.put("add_support", s::add);
        routes.put("get_chat_list", s::chatList);
        routes.put("add_support_chat", s::addChat);
        routes.put("feedback", s::feedback);
    }

    /** version, user_id → [SupportCategoryModel] {cat_id, category_name}; the same fixed list for everyone. */
    private JsonObject categories(Request r) {
        JsonArray data = new JsonArray();
        for (String[] c : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("cat_id", c[0]);
            o.addProperty("category_name", c[1]);
            data.add(o);
        }
        return ok("", data);
    }

    /** version, device_type, user_id → [SupportListModel], newest first. */
    private JsonObject list(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        JsonArray data = new JsonArray();
        for (Ticket t : store.ticketsOf(u.id)) data.add(t.summaryJson());
        return ok("", data);
    }

    /**
     * Multipart: version, device_type, cat_id, user_id, support_title, support_description and
     * 0–3 file parts support_image[]. The title and description make the ticket; the description is also
     * its first chat message. → AddTicketResponse (success, message).
     */
    private JsonObject add(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        if (categoryName(r.get("cat_id")) == null) return fail("Please select support category.");
        if (r.get("support_title").isEmpty()) return fail("Please enter subject.");
        if (r.get("support_description").isEmpty()) return fail("Please enter description.");
        List<Upload> pictures = new ArrayList<>();
        for (Upload p : r.files("support_image[]")) {
            if (p.bytes().length > 0) pictures.add(p);
        }
        if (pictures.size() > MAX_PICTURES) return fail("You can attach at most " + MAX_PICTURES + " pictures.");
        Ticket t = new Ticket();
        t.userId = u.id;
        t.catId = r.get("cat_id");
        t.title = r.get("support_title");
        t.description = r.get("support_description");
        t.createDate = Ticket.now();
        store.putTicket(t);
        for (Upload p : pictures) {
            String sfId = store.newId("support_file");
            String name = "ticket_" + t.id + "_" + sfId + extension(p.filename());
            files.putSupport(name, p.bytes());
            t.files.add(new Ticket.Attachment(sfId, name));
        }
        t.chat.add(new Ticket.Message(u.id, t.description, "", t.createDate));
        return ok("Your ticket " + t.ticketNo + " has been created. Our support team will reply soon.", null);
    }

    /** version, device_type, user_id, support_id → ChatListModel (the ticket, files[], chat[]). */
    private JsonObject chatList(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        Ticket t = store.ticket(r.get("support_id"));
        if (t == null || !t.userId.equals(u.id)) return fail("Ticket not found");
        return ok("", t.chatListJson());
    }

    /**
     * Text (form: version, device_type, user_id, support_id, chat) or picture (multipart: the same without
     * chat, plus file part chat_image). Appends the message and reopens a closed ticket. → SendChatModel.
     */
    private JsonObject addChat(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        Ticket t = store.ticket(r.get("support_id"));
        if (t == null || !t.userId.equals(u.id)) return fail("Ticket not found");
        Upload picture = r.file("chat_image");
        for (List<Upload> list : r.files.values()) {
            if (picture == null && !list.isEmpty()) picture = list.get(0);
        }
        boolean hasPicture = picture != null && picture.bytes().length > 0;
        String text = r.get("chat");
        if (text.isEmpty() && !hasPicture) return fail("Please enter message.");
        String image = "";
        if (hasPicture) {
            image = "chat_" + t.id + "_" + store.newId("support_file") + extension(picture.filename());
            files.putSupport(image, picture.bytes());
        }
        Ticket.Message m = new Ticket.Message(u.id, text, image, Ticket.now());
        t.chat.add(m);
        boolean reopened = !Ticket.OPEN.equalsIgnoreCase(t.status);
        t.status = Ticket.OPEN;
        return ok(reopened ? "Your ticket has been reopened." : "Message sent", t.messageJson(m));
    }

    /** user_id, feedback, version → envelope; kept per user as sent. Blank feedback is refused. */
    private JsonObject feedback(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        if (r.get("feedback").isEmpty()) return fail("Please enter feedback");
        store.addFeedback(u.id, r.all("feedback").get(0));
        return ok("Thank you for your feedback.", null);
    }

    private static String categoryName(String catId) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(catId)) return c[1];
        }
        return null;
    }

    private static String extension(String filename) {
        String f = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        int dot = f.lastIndexOf('.');
        String ext = dot < 0 ? "" : f.substring(dot);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
    }
}
