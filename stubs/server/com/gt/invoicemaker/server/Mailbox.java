package com.gt.invoicemaker.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The mails the stand-in "sends": kept in a log (read by tests) and printed to stdout. */
final class Mailbox {
    record Mail(String to, String subject, String body) {
        @Override
        public String toString() {
            return "To: " + to + " | Subject: " + subject + " | " + body;
        }
    }

    private final List<Mail> mails = new ArrayList<>();

    synchronized void send(String to, String subject, String body) {
        Mail mail = new Mail(to, subject, body);
        mails.add(mail);
        System.out.println("[mail] " + mail);
    }

    /** The last mail to this address (case-insensitive) as a log line, or null. */
    synchronized String lastTo(String email) {
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).to().toLowerCase(Locale.ROOT).equals(email.trim().toLowerCase(Locale.ROOT))) {
                return mails.get(i).toString();
            }
        }
        return null;
    }
}
