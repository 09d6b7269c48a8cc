package com.gt.invoicemaker.server;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The files the stand-in serves by GET, keyed by their path under the domain URL without a leading
 * slash: uploaded pictures "webpanel/uploads/NAME", PDFs "webpanel/NAME", support images "support/NAME".
 */
final class FileStore {
    record StoredFile(String contentType, byte[] bytes) {
    }

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    /** Keeps a profile picture; returns its path ("webpanel/uploads/NAME"). */
    String putUpload(String name, byte[] bytes) {
        return put("webpanel/uploads/" + name, bytes);
    }

    /** Keeps a PDF; returns its path ("webpanel/NAME", the app prefixes DOMAIN_URL + "webpanel/"). */
    String putPdf(String name, byte[] bytes) {
        return put("webpanel/" + name, bytes);
    }

    /** Keeps a ticket or chat image; returns its path ("support/NAME"; the app's chat_image is NAME). */
    String putSupport(String name, byte[] bytes) {
        return put("support/" + name, bytes);
    }

    String put(String path, byte[] bytes) {
        String key = normalize(path);
        files.put(key, new StoredFile(contentType(key), bytes));
        return key;
    }

    /** The file at a request path (leading and doubled slashes ignored), or null. */
    StoredFile get(String path) {
        return files.get(normalize(path));
    }

    static String normalize(String path) {
        return path.replaceAll("/{2,}", "/").replaceFirst("^/", "");
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
