package com.gt.invoicemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * A support ticket with its pictures and chat. Ids are unique across users. Dates are
 * "yyyy-MM-dd HH:mm:ss" (the chat screen parses created_at and, for the pictures, create_date with that
 * pattern; the ticket list reads the leading yyyy-MM-dd). Values are never null. Change only under the
 * Store's lock.
 */
final class Ticket {
    static final String OPEN = "Open";
    static final String CLOSED = "Closed";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A picture sent with the ticket; fileName is relative to DOMAIN_URL + "support/" (FileListModel). */
    record Attachment(String id, String fileName) {
    }

    /**
     * A chat message (ChatModel). userId "0" is the support team, whose chatImage the app loads as an
     * absolute URL; any other is the user, whose chatImage is relative to DOMAIN_URL + "support/".
     */
    record Message(String userId, String chat, String chatImage, String createdAt) {
    }

    String id = "";
    /** The display number ("Ticket No. " + ticketNo), e.g. "TK1001". */
    String ticketNo = "";
    String userId = "";
    String catId = "";
    String title = "";
    String description = "";
    /** {@link #OPEN} or {@link #CLOSED}; the app compares with "Open" ignoring case. */
    String status = OPEN;
    String createDate = "";
    final List<Attachment> files = new ArrayList<>();
    final List<Message> chat = new ArrayList<>();

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** The first picture's name, "" when none (support_image; the app does not show it). */
    String firstImage() {
        return files.isEmpty() ? "" : files.get(0).fileName();
    }

    /** SupportListModel (support_list), with the other ticket keys by analogy with ChatListModel. */
    JsonObject summaryJson() {
        JsonObject o = new JsonObject();
        o.addProperty("support_id", id);
        o.addProperty("cat_id", catId);
        o.addProperty("ticket_id", ticketNo);
        o.addProperty("user_id", userId);
        o.addProperty("support_title", title);
        o.addProperty("support_description", description);
        o.addProperty("support_image", firstImage());
        o.addProperty("support_status", status);
        o.addProperty("create_date", createDate);
        return o;
    }

    /** ChatListModel (get_chat_list): the summary plus files[] and chat[], both always arrays. */
    JsonObject chatListJson() {
        JsonObject o = summaryJson();
        JsonArray fileArray = new JsonArray();
        for (Attachment a : files) {
            JsonObject f = new JsonObject();
            f.addProperty("sf_id", a.id());
            f.addProperty("file_name", a.fileName());
            f.addProperty("support_id", id);
            fileArray.add(f);
        }
        o.add("files", fileArray);
        JsonArray chatArray = new JsonArray();
        for (Message m : chat) {
            JsonObject c = messageJson(m);
            c.addProperty("user_id", m.userId());
            chatArray.add(c);
        }
        o.add("chat", chatArray);
        return o;
    }

    /** SendChatModel (add_support_chat): support_id, chat, chat_image, created_at. */
    JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("support_id", id);
        o.addProperty("chat", m.chat());
        o.addProperty("chat_image", m.chatImage());
        o.addProperty("created_at", m.createdAt());
        return o;
    }
}
