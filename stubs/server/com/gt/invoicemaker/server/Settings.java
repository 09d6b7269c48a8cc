package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonObject;
import java.util.Locale;
import java.util.Map;

/**
 * Settings and numbering: settings (read / save), generate_invoice_number, generate_estimat_number.
 * Numbers are only proposed here; a saved document uses them up (Store.useInvoiceNumber / useEstimateNumber).
 */
final class Settings {
    private final Store store;

    private Settings(StubServer server) {
        this.store = server.store();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Settings s = new Settings(server);
        routes.put("settings", s::settings);
        routes.put("generate_invoice_number", s::generateInvoiceNumber);
        routes.put("generate_estimat_number", s::generateEstimateNumber);
    }

    /**
     * Read: user_id, version. Save (carries sequence_type "auto"/"manual"): prefix and start_with
     * (auto only), desclaimer, payment_details, date_format (list id), currency (code). Answer: SettingResponse.
     */
    private JsonObject settings(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        UserSettings s = store.settings(u.id);
        if (!r.has("sequence_type")) {
            return ok("", s.toJson());
        }
        String type = r.get("sequence_type").toLowerCase(Locale.ROOT).equals("auto") ? "auto" : "manual";
        if (type.equals("auto") && r.get("prefix").isEmpty()) {
            return fail("Please enter prefix for invoice sequencing.");
        }
        if (type.equals("auto") && !r.get("start_with").matches("\\d{1,18}")) {
            return fail("Please enter start with no. for invoice sequencing.");
        }
        if (r.has("date_format") && !UserSettings.isDateFormat(r.get("date_format"))) {
            return fail("Please select a date format.");
        }
        s.sequenceType = type;
        if (type.equals("auto")) {
            s.prefix = r.get("prefix");
            s.startWith = r.get("start_with");
        }
        if (r.has("desclaimer")) s.disclaimer = r.get("desclaimer");
        if (r.has("payment_details")) s.paymentDetails = r.get("payment_details");
        if (r.has("date_format")) s.dateFormat = r.get("date_format");
        if (r.has("currency")) s.currency = r.get("currency").toUpperCase(Locale.ROOT);
        return ok("Settings updated successfully", s.toJson());
    }

    /** user_id, version → {invoice_number}. Idempotent. */
    private JsonObject generateInvoiceNumber(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        JsonObject data = new JsonObject();
        data.addProperty("invoice_number", store.nextInvoiceNumber(u.id));
        return ok("", data);
    }

    /** user_id, version → {invoice_number (the estimate number), disclaimer}. Idempotent. */
    private JsonObject generateEstimateNumber(Request r) {
        User u = store.user(r.get("user_id"));
        if (u == null) return fail("User not found");
        JsonObject data = new JsonObject();
        data.addProperty("invoice_number", store.nextEstimateNumber(u.id));
        data.addProperty("disclaimer", store.settings(u.id).disclaimer);
        return ok("", data);
    }
}
