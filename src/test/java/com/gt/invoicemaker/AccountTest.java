/*
 * Drives the account screens through Robolectric against SERVER, the test server AppTestBase
 * starts: registration with the mailed code, form checks, the terms page, logging in, a forgotten
 * password, the code screen, accepting the terms, saved logins with log-out, and a user with no
 * country. Each test builds its activities, types into fields by id and taps, then waits with the
 * base class's helpers for a started activity, a toast or a dialog, since network answers are
 * handed over on the main looper. Accounts are made with registerUser under a random address from
 * newEmail, so no test sees another test's user.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    @Test
    public void registeringLeadsThroughTheMailedCodeToHome() throws Exception {
        String email = newEmail();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.reg_editName, "Ann Smith");
        type(register, R.id.reg_editEmail, email);
        type(register, R.id.reg_editPass, "secret1");
        type(register, R.id.reg_editConfirmPass, "secret1");
        type(register, R.id.reg_editCompany, "Ann Ltd");
        // Tapping the country field opens a picker dialog whose list has no id, so the first
        // ListView under its decor view is taken; clicking row 0 picks the first country and must
        // close the picker.
        click(register, R.id.reg_editCountry);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView countries = findAll(picker.getWindow().getDecorView(), ListView.class).get(0);
        countries.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        register.regChkTerms.setChecked(true);
        click(register, R.id.reg_btnRegister);

        // The registration answer arrives on the main looper; waitForNextActivity keeps running it
        // until Register starts the code screen.
        Intent next = waitForNextActivity(register);
        assertEquals(OtpScreen.class.getName(), next.getComponent().getClassName());
        // Starting OtpScreen with that intent gives it whatever extras Register put there.
        OtpScreen otp = Robolectric.buildActivity(OtpScreen.class, next).setup().get();
        // The mail must have been recorded before mailedCode can take the six digits at its end.
        waitFor(() -> SERVER.lastMailTo(email) != null);
        type(otp, R.id.otp_editCode, mailedCode(email));
        click(otp, R.id.otp_btnVerify);
        assertEquals(Home.class.getName(), waitForNextActivity(otp).getComponent().getClassName());
    }

    @Test
    public void registerChecksTheFormBeforePosting() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        click(register, R.id.reg_btnRegister);
        // An empty form is stopped at the first field, the name, whose TextInputLayout shows the
        // error.
        assertEquals(register.getString(R.string.err_msg_name), register.inputLayName.getError().toString());

        type(register, R.id.reg_editName, "Ann");
        type(register, R.id.reg_editEmail, "not-an-email");
        click(register, R.id.reg_btnRegister);
        assertEquals(register.getString(R.string.err_msg_email), register.inputLayEmail.getError().toString());
        // With the e-mail refused, Register starts no next screen.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registeringATakenEmailShowsTheServersMessage() throws Exception {
        String email = newEmail();
        // Registering the address through the API first makes it taken; that account stays
        // unverified.
        registerUser(email, "secret1", false);
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        type(register, R.id.reg_editName, "Ann Smith");
        type(register, R.id.reg_editEmail, email);
        type(register, R.id.reg_editPass, "secret1");
        type(register, R.id.reg_editConfirmPass, "secret1");
        type(register, R.id.reg_editCompany, "Ann Ltd");
        // The country is set on the field directly instead of through the picker.
        register.regEditCountry.setText("India");
        register.regChkTerms.setChecked(true);
        click(register, R.id.reg_btnRegister);
        waitForToast("This e-mail address is already registered. Please log in instead.");
    }

    @Test
    public void theTermsLinkShowsTheServersPrivacyPage() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        click(register, R.id.reg_tvTerms);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        WebView page = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
        // The dialog's WebView has no id, so it is found by type; its last loaded URL must be
        // privacy.html under SERVER's domain.
        assertEquals(SERVER.domainUrl() + "privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loggingInWithAVerifiedAccountOpensHome() throws Exception {
        String email = newEmail();
        registerUser(email, "secret1", true);
        Login login = logInOnScreen(email, "secret1");
        assertEquals(Home.class.getName(), waitForNextActivity(login).getComponent().getClassName());
        // A successful login leaves the login flag set in ApplicationPrefs.
        assertTrue(ApplicationPrefs.getInstance(login).getLogin());
    }

    @Test
    public void loggingInWithAWrongPasswordShowsTheServersMessage() throws Exception {
        String email = newEmail();
        registerUser(email, "secret1", true);
        Login login = logInOnScreen(email, "wrong");
        waitForToast("Invalid e-mail or password");
        // A refused login leaves that flag unset.
        assertFalse(ApplicationPrefs.getInstance(login).getLogin());
    }

    @Test
    public void forgotPasswordMailsANewOneThatLogsIn() throws Exception {
        String email = newEmail();
        registerUser(email, "secret1", true);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_editEmail, email);
        click(login, R.id.login_tvForgot);
        // Tapping Forgot opens an AlertDialog for the typed address; its positive button asks for
        // a new password to be mailed.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("A new password has been sent to " + email);
        // The regex keeps the mail's last word: "Your new password is abc123" gives "abc123".
        String password = SERVER.lastMailTo(email).replaceAll("^.* (\\S+)$", "$1");

        type(login, R.id.login_editPass, password);
        click(login, R.id.login_btnLogin);
        assertEquals(Home.class.getName(), waitForNextActivity(login).getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RegisterResponse user = registerUser(newEmail(), "secret1", false);
        saveLogin(RuntimeEnvironment.getApplication(), user);
        // OtpScreen is built with no intent; the login saved just before belongs to the unverified
        // user.
        OtpScreen otp = Robolectric.buildActivity(OtpScreen.class).setup().get();
        // "000000x" has seven characters and a letter, so it can equal no six-digit mailed code.
        type(otp, R.id.otp_editCode, "000000x");
        click(otp, R.id.otp_btnVerify);
        waitForToast("Invalid verification code");
        assertEquals(null, shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void acceptingTheTermsGoesOnAsRegisterRoutes() throws Exception {
        RegisterResponse user = registerUser(newEmail(), "secret1", false);
        saveLogin(RuntimeEnvironment.getApplication(), user);
        TermsCondition terms = Robolectric.buildActivity(TermsCondition.class).setup().get();
        click(terms, R.id.terms_btnAccept);
        // For an unverified user, accepting the terms leads on to the code screen and sets the
        // status flag.
        assertEquals(OtpScreen.class.getName(), waitForNextActivity(terms).getComponent().getClassName());
        assertTrue(ApplicationPrefs.getInstance(terms).getStatus());
    }

    @Test
    public void aSavedLoginOpensHomeAndLogOutReturnsToLogin() throws Exception {
        saveLogin(RuntimeEnvironment.getApplication(), registerUser(newEmail(), "secret1", true));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With a login already saved, Login starts Home during setup, so no wait is needed.
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        Home home = openHome();
        // selectMenu hands Home a menu item titled "Log out"; logging out must start Login and
        // clear the login flag.
        selectMenu(home, "Log out");
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ApplicationPrefs.getInstance(home).getLogin());
        // Runs what the log-out left on the main looper while its screens still exist.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aUserWithNoCountryIsSentToTheBusinessDetails() throws Exception {
        // The four-argument registerUser with "" makes a verified account without a country.
        saveLogin(RuntimeEnvironment.getApplication(), registerUser(newEmail(), "secret1", true, ""));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home prompts for the missing country in an AlertDialog at start-up; its positive button
        // opens ProfileActivity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter country", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Go To Business Details", prompt.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ProfileActivity.class.getName(), waitForNextActivity(home).getComponent().getClassName());
    }
}
