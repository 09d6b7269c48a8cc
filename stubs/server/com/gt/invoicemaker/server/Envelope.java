package com.gt.invoicemaker.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The common answer of every endpoint: {"is_update":false,"success":...,"message":...,"data":...}.
 * StubServer.dispatch sets is_update afterwards: true, for an app older than -Dstub.latestVersion, forces
 * the app's "Update is Available" dialog.
 */
final class Envelope {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Envelope() {
    }

    /** success:true; data may be a JsonElement, any object Gson can serialize, or null (then omitted). */
    static JsonObject ok(String message, Object data) {
        return build(true, message, data);
    }

    /** success:false with a message the app shows to the user; no data. */
    static JsonObject fail(String message) {
        return build(false, message, null);
    }

    private static JsonObject build(boolean success, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("is_update", false);
        o.addProperty("success", success);
        o.addProperty("message", message == null ? "" : message);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }
}
