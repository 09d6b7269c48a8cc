package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Business profile and start-up endpoints: profile (read form / update multipart), change_password,
 * delete_user, cancel_delete_user, notes. Also serves
 * the notice page notes links to (GET /notice.html).
 */
final class Profile {
    private static final String NOTICE = "Welcome to Invoice Maker. Create invoices and estimates, record payments and share them as PDF.";

    private final StubServer server;
    private final Store store;
    private final FileStore files;

    private Profile(StubServer server) {
        this.server = server;
        this.store = server.store();
        this.files = server.files();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Profile p = new Profile(server);
        routes.put("profile", p::profile);
        routes.put("change_password", p::changePassword);
        routes.put("delete_user", p::deleteUser);
        routes.put("cancel_delete_user", p::cancelDeleteUser);
        routes.put("notes", p::notes);
        server.files().put("notice.html", noticePage(NOTICE));
    }

    private static byte[] noticePage(String notice) {
        return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Notice</title></head>"
                + "<body>\n<h1>Notice</h1>\n<p>" + notice + "</p>\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Read (user_id, version) → ProfileResponse. Update (multipart: user_id, name, email, company,
     * tax_no, country, version, optional picture part "image") → the user record. A request with name,
     * email or a file part is an update.
     */
    private JsonObject profile(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) {
            return fail("User not found");
        }
        if (!r.has("name") && !r.has("email") && r.files.isEmpty()) {
            return ok("", profileJson(u));
        }
        if (r.get("name").isEmpty()) return fail("Please enter name.");
        String email = r.has("email") ? r.get("email") : u.email;
        if (email.isEmpty()) return fail("Please enter your e-mail address.");
        if (!store.changeEmail(u, email)) {
            return fail("This e-mail address is already used by another account.");
        }
        u.name = r.get("name");
        if (r.has("company")) u.company = r.get("company");
        if (r.has("tax_no")) u.taxNo = r.get("tax_no");
        if (r.has("country")) u.country = r.get("country");
        Upload picture = r.file("image");
        for (List<Upload> list : r.files.values()) {
            if (picture == null && !list.isEmpty()) picture = list.get(0);
        }
        if (picture != null && picture.bytes().length > 0) {
            u.image = "profile_" + u.id + "_" + store.newId("upload") + extension(picture.filename());
            files.putUpload(u.image, picture.bytes());
        }
        return ok("Profile updated successfully", u.toJson());
    }

    /** user_id, old_password, new_password, version. */
    private JsonObject changePassword(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        if (!u.password.equals(r.get("old_password"))) return fail("Old password is incorrect");
        if (r.get("new_password").isEmpty()) return fail("Please enter a new password.");
        u.password = r.get("new_password");
        return ok("Your password has been changed.", null);
    }

    /** user_id, version. Marks the account; notes then answers is_deleted "1" (login still works). */
    private JsonObject deleteUser(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        u.deletePending = true;
        return ok("Your account will be deleted. You can cancel the deletion from your profile until then.", new JsonObject());
    }

    /** user_id, version. */
    private JsonObject cancelDeleteUser(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        u.deletePending = false;
        return ok("Your account deletion has been cancelled.", new JsonObject());
    }

    /**
     * version, user_id → NotesResponse (top-level flags; an unknown user gets is_deleted "1"). With
     * -Dstub.notice the notice bar shows (data.status "1") its text as message and data.notes, and
     * notice.html shows it too; -Dstub.noticeLink (relative to the domain URL) is the page the bar opens
     * instead of the note; -Dstub.comingSoon=1 shows Home's "Coming soon" entry.
     */
    private JsonObject notes(Request r) {
        User u = store.user(r.get("user_id"));
        String notice = System.getProperty("stub.notice", NOTICE);
        String link = System.getProperty("stub.noticeLink");
        files.put("notice.html", noticePage(notice));
        JsonObject o = new JsonObject();
        o.addProperty("is_update", false);
        o.addProperty("success", true);
        o.addProperty("message", notice);
        o.addProperty("is_deleted", u == null || u.deletePending ? "1" : "0");
        o.addProperty("user_status", u == null ? "" : u.userStatus);
        o.addProperty("currunt_plans", u == null ? "0" : u.planInForce());
        o.addProperty("country", u != null && !u.country.isEmpty());
        o.add("date_format", UserSettings.dateFormatJson(u == null ? "1" : store.settings(u.id).dateFormat));
        JsonObject data = new JsonObject();
        data.addProperty("status", System.getProperty("stub.notice") == null ? "0" : "1");
        data.addProperty("notes", notice);
        data.addProperty("link", java.net.URI.create(server.domainUrl()).resolve(link == null ? "notice.html" : link).toString());
        data.addProperty("is_link", link != null);
        data.addProperty("coming_soon", System.getProperty("stub.comingSoon", "0"));
        o.add("data", data);
        return o;
    }

    /** ProfileResponse: image is the file name under webpanel/uploads/. */
    private static JsonObject profileJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("company", u.company);
        o.addProperty("tax_no", u.taxNo);
        o.addProperty("country", u.country);
        o.addProperty("image", u.image);
        o.addProperty("is_deleted", u.deletePending ? "1" : "0");
        return o;
    }

    private static String extension(String filename) {
        String f = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        int dot = f.lastIndexOf('.');
        String ext = dot < 0 ? "" : f.substring(dot);
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg";
    }
}
