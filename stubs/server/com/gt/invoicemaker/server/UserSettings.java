package com.gt.invoicemaker.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A user's invoice settings (settings endpoint) and number counters. Change only under the Store's lock. */
final class UserSettings {
    /** id, date_label, date_web, date_ios, date_android; ids are "1".."N" in list order (the app indexes by id − 1). */
    private static final String[][] DATE_FORMATS = {
            {"1", "DD-MM-YYYY", "d-m-Y", "dd-MM-yyyy", "dd-MM-yyyy"},
            {"2", "MM-DD-YYYY", "m-d-Y", "MM-dd-yyyy", "MM-dd-yyyy"},
            {"3", "YYYY-MM-DD", "Y-m-d", "yyyy-MM-dd", "yyyy-MM-dd"},
            {"4", "DD/MM/YYYY", "d/m/Y", "dd/MM/yyyy", "dd/MM/yyyy"},
            {"5", "MM/DD/YYYY", "m/d/Y", "MM/dd/yyyy", "MM/dd/yyyy"},
    };

    /** "auto" (numbers from generate_invoice_number) or "manual". */
    String sequenceType = "auto";
    String prefix = "INV-";
    String startWith = "1";
    String disclaimer = "";
    String paymentDetails = "";
    /** Id of a DATE_FORMATS entry. */
    String dateFormat = "1";
    /** Currency code, "" = the user picks one on every form. */
    String currency = "";
    /** Estimates are numbered with their own prefix and counter. */
    String estimatePrefix = "EST-";
    /** Highest number taken by a saved invoice / estimate (0 = none yet). */
    long lastInvoiceNo;
    long lastEstimateNo;

    static boolean isDateFormat(String id) {
        return entry(id) != null;
    }

    private static String[] entry(String id) {
        for (String[] f : DATE_FORMATS) if (f[0].equals(id)) return f;
        return null;
    }

    /** A DateFormatList object; unknown ids give entry 1. */
    static JsonObject dateFormatJson(String id) {
        String[] f = entry(id) != null ? entry(id) : DATE_FORMATS[0];
        JsonObject o = new JsonObject();
        o.addProperty("id", f[0]);
        o.addProperty("date_label", f[1]);
        o.addProperty("date_web", f[2]);
        o.addProperty("date_ios", f[3]);
        o.addProperty("date_android", f[4]);
        return o;
    }

    /** The numeric part of prefix+digits (0 if the number has another form). */
    static long numberAfter(String prefix, String number) {
        if (!number.startsWith(prefix)) return 0;
        String rest = number.substring(prefix.length());
        return rest.matches("\\d{1,18}") ? Long.parseLong(rest) : 0;
    }

    long startNumber() {
        return startWith.matches("\\d{1,18}") ? Long.parseLong(startWith) : 1;
    }

    /** The app's date pattern for this user (date_android of the chosen format). */
    String datePattern() {
        return dateFormatJson(dateFormat).get("date_android").getAsString();
    }

    /** A date the app sent (the user's pattern, else yyyy-MM-dd) as yyyy-MM-dd; "" when empty or unreadable. */
    String toIsoDate(String text) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) return "";
        for (String pattern : new String[]{datePattern(), "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(t, pos);
            if (d != null && pos.getIndex() == t.length()) {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
            }
        }
        return "";
    }

    /** SettingResponse. */
    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("sequence_type", sequenceType);
        o.addProperty("prefix", prefix);
        o.addProperty("start_with", startWith);
        o.addProperty("date_format", dateFormat);
        o.addProperty("desclaimer", disclaimer);
        o.addProperty("payment_details", paymentDetails);
        o.addProperty("currency", currency);
        JsonArray list = new JsonArray();
        for (String[] f : DATE_FORMATS) list.add(dateFormatJson(f[0]));
        o.add("date_format_list", list);
        return o;
    }
}
