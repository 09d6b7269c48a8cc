package com.gt.invoicemaker.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * multipart/form-data. A part without a filename is a UTF-8 text field (whatever its own Content-Type
 * says: the app labels its text parts "multipart/form-data" without a boundary); a part with a filename
 * is a file, kept as bytes.
 */
final class MultipartParser {
    private static final Pattern PARAM =
            Pattern.compile(";\\s*([\\w*-]+)\\s*=\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;]*))");
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};

    private MultipartParser() {
    }

    /** The boundary parameter of a Content-Type header, or null. */
    static String boundary(String contentType) {
        return params(contentType).get("boundary");
    }

    /** Fills fields and files from the body; a body without the boundary gives nothing. */
    static void parse(byte[] body, String boundary,
                      Map<String, List<String>> fields, Map<String, List<Upload>> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (startsWith(body, pos, new byte[]{'-', '-'})) {
                return; // closing delimiter
            }
            if (startsWith(body, pos, CRLF)) {
                pos += 2;
            }
            int headerEnd = indexOf(body, HEADER_END, pos);
            if (headerEnd < 0) {
                return;
            }
            int end = indexOf(body, nextDelimiter, headerEnd + 4);
            if (end < 0) {
                return;
            }
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            addPart(headers, Arrays.copyOfRange(body, headerEnd + 4, end), fields, files);
            pos = end + 2; // at the next "--boundary"
        }
    }

    private static void addPart(String headers, byte[] content,
                                Map<String, List<String>> fields, Map<String, List<Upload>> files) {
        Map<String, String> disposition = Map.of();
        String contentType = "application/octet-stream";
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-disposition")) {
                disposition = params(value);
            } else if (name.equals("content-type")) {
                contentType = value;
            }
        }
        String field = disposition.get("name");
        if (field == null) {
            return;
        }
        String filename = disposition.get("filename");
        if (filename == null) {
            fields.computeIfAbsent(field, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
        } else {
            files.computeIfAbsent(field, k -> new ArrayList<>()).add(new Upload(field, filename, contentType, content));
        }
    }

    /** The ";key=value" parameters of a header value (quoted or not), keys lower-cased. */
    private static Map<String, String> params(String headerValue) {
        Map<String, String> out = new HashMap<>();
        if (headerValue == null) {
            return out;
        }
        Matcher m = PARAM.matcher(headerValue);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3).trim();
            out.putIfAbsent(m.group(1).toLowerCase(Locale.ROOT), value);
        }
        return out;
    }

    private static boolean startsWith(byte[] data, int at, byte[] prefix) {
        if (at + prefix.length > data.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[at + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            if (startsWith(data, i, needle)) {
                return i;
            }
        }
        return -1;
    }
}
