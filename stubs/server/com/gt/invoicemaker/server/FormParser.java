package com.gt.invoicemaker.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * application/x-www-form-urlencoded (and query strings). Keys may repeat; "item_name%5B%5D" decodes to
 * the literal key "item_name[]".
 */
final class FormParser {
    private FormParser() {
    }

    static Map<String, List<String>> parseInto(Map<String, List<String>> into, String body) {
        if (body == null || body.isEmpty()) {
            return into;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return into;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
