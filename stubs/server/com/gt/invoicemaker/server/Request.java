package com.gt.invoicemaker.server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A parsed POST: the text fields (a key may repeat; array keys
 * keep their literal "[]" suffix, e.g. "item_name[]") and, for multipart requests, the file parts.
 */
final class Request {
    final Map<String, List<String>> fields;
    final Map<String, List<Upload>> files;

    Request(Map<String, List<String>> fields, Map<String, List<Upload>> files) {
        this.fields = fields;
        this.files = files;
    }

    /** First value of a field, trimmed; "" when absent. */
    String get(String key) {
        List<String> values = fields.get(key);
        return values == null || values.isEmpty() ? "" : values.get(0).trim();
    }

    boolean has(String key) {
        return fields.containsKey(key);
    }

    /** Every value of a repeated field in the order sent (e.g. all("price[]")); empty when absent. */
    List<String> all(String key) {
        return fields.getOrDefault(key, Collections.emptyList());
    }

    /** First file part with this name, or null. */
    Upload file(String key) {
        List<Upload> list = files.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Every file part with this name (e.g. files("support_image[]")); empty when absent. */
    List<Upload> files(String key) {
        return files.getOrDefault(key, Collections.emptyList());
    }
}
