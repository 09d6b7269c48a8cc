package com.gt.invoicemaker.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * In-memory records of the stand-in (users now; later slices add their own maps here). Every method
 * is synchronized on this store, and StubServer runs each request's handler while holding the same
 * lock, so a handler's read-modify-write steps are atomic.
 */
final class Store {
    private final Map<String, Long> counters = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userIdByEmail = new HashMap<>();

    /** A new id "1", "2", ... counted per kind of record ("user", "invoice", ...), unique across users. */
    synchronized String newId(String kind) {
        long next = counters.merge(kind, 1L, Long::sum);
        return Long.toString(next);
    }

    /** Gives the user an id and keeps it; returns null (and keeps nothing) if the e-mail is taken. */
    synchronized User addUser(User user) {
        String key = emailKey(user.email);
        if (userIdByEmail.containsKey(key)) {
            return null;
        }
        user.id = newId("user");
        users.put(user.id, user);
        userIdByEmail.put(key, user.id);
        return user;
    }

    synchronized User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    /** Case-insensitive look-up; null when unknown. */
    synchronized User userByEmail(String email) {
        return email == null ? null : users.get(userIdByEmail.get(emailKey(email)));
    }

    synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    private static String emailKey(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }
}
