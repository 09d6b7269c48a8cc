package com.gt.invoicemaker.server;

import static com.gt.invoicemaker.server.Envelope.fail;
import static com.gt.invoicemaker.server.Envelope.ok;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Account endpoints: register, login, forgot_password, privacy_policy, send_activation_code,
 * active_account, accept_terms.
 */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PASSWORD_CHARS = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final StubServer server;
    private final Store store;
    private final Mailbox mail;

    private Accounts(StubServer server) {
        this.server = server;
        this.store = server.store();
        this.mail = server.mailbox();
    }

    static void register(StubServer server, Map<String, Handler> routes) {
        Accounts a = new Accounts(server);
        routes.put("register", a::register);
        routes.put("login", a::login);
        routes.put("forgot_password", a::forgotPassword);
        routes.put("privacy_policy", a::privacyPolicy);
        routes.put("send_activation_code", a::sendActivationCode);
        routes.put("active_account", a::activeAccount);
        routes.put("accept_terms", a::acceptTerms);
    }

    /** name, email, password, company, device_token, device_type, version, country, last_login_device. */
    private JsonObject register(Request r) {
        if (r.get("name").isEmpty()) return fail("Please enter your name.");
        if (r.get("email").isEmpty()) return fail("Please enter your e-mail address.");
        if (r.get("password").isEmpty()) return fail("Please enter a password.");
        User u = new User();
        u.name = r.get("name");
        u.email = r.get("email");
        u.password = r.get("password");
        u.company = r.get("company");
        u.country = r.get("country");
        u.status = "1";               // the form cannot be sent without ticking the terms box
        u.userStatus = "Notverified"; // until the e-mail code is entered (active_account)
        u.currentPlan = "1";          // the free trial
        u.planEnd = java.time.LocalDate.now().plusMonths(1);
        if (store.addUser(u) == null) {
            return fail("This e-mail address is already registered. Please log in instead.");
        }
        return ok("Registered successfully. Please verify your e-mail address.", u.toJson());
    }

    /** email, password, device_token, device_type, version, last_login_device. */
    private JsonObject login(Request r) {
        User u = store.userByEmail(r.get("email"));
        if (u == null || r.get("password").isEmpty() || !u.password.equals(r.get("password"))) {
            return fail("Invalid e-mail or password");
        }
        return ok("Logged in successfully", u.toJson());
    }

    /** email, version. Sets a new password and mails it. */
    private JsonObject forgotPassword(Request r) {
        User u = store.userByEmail(r.get("email"));
        if (u == null) {
            return fail("No account found with this e-mail address.");
        }
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pw.append(PASSWORD_CHARS.charAt(RANDOM.nextInt(PASSWORD_CHARS.length())));
        }
        u.password = pw.toString();
        mail.send(u.email, "Your new password", "Your new password is " + u.password);
        return ok("A new password has been sent to " + u.email, null);
    }

    /** version. The message is the URL of the page the app shows. */
    private JsonObject privacyPolicy(Request r) {
        return ok(server.domainUrl() + "privacy.html", null);
    }

    /** user_id (or email), version, optional resend. Makes, keeps and mails a new 6-digit code. */
    private JsonObject sendActivationCode(Request r) {
        User u = findUser(r);
        if (u == null) {
            return fail("User not found");
        }
        u.activationCode = Integer.toString(100000 + RANDOM.nextInt(900000));
        mail.send(u.email, "Your verification code", "Your verification code is " + u.activationCode);
        return ok("Verification code sent to " + u.email, u.toJson());
    }

    /** user_id, version, code. The right code makes a not-yet-verified account Active. */
    private JsonObject activeAccount(Request r) {
        User u = findUser(r);
        if (u == null) {
            return fail("User not found");
        }
        if (u.activationCode == null || !u.activationCode.equals(r.get("code"))) {
            return fail("Invalid verification code");
        }
        u.activationCode = null;
        if (u.userStatus.equals("Notverified")) {
            u.userStatus = "Active"; // a suspended account stays suspended
        }
        return ok("Your account has been verified.", u.toJson());
    }

    /** user_id, version. */
    private JsonObject acceptTerms(Request r) {
        User u = findUser(r);
        if (u == null) {
            return fail("User not found");
        }
        u.status = "1";
        return ok("Terms accepted", u.toJson());
    }

    /** The user named by user_id, else by email; null when neither matches. */
    private User findUser(Request r) {
        User u = store.user(r.get("user_id"));
        return u != null ? u : store.userByEmail(r.get("email"));
    }
}
