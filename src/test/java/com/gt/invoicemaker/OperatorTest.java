/*
 * Checks how the app reacts to what is decided on the server side: an update prompt, a notice bar
 * with an optional link, a Coming soon menu entry, a forced terms acceptance, a suspended account,
 * and a reply to or closing of a support ticket. Server settings are passed as system properties
 * set before the screen opens and cleared after each test, while account and ticket changes go
 * through operatorPost. Each test registers a new user first, then either opens Home with a saved
 * login or logs in on the Login screen.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.fragment.FragmentComingSoon;
import com.gt.invoicemaker.fragment.FragmentSupportList;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.RegisterResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's answers to what the back end's operator decides: its settings and its posts. */
public class OperatorTest extends AppTestBase {

    /**
     * Kept so the test can log in on the Login screen and address the user by email in
     * operatorPost.
     */
    private String email;
    private RegisterResponse user;

    @Before
    public void register() throws Exception {
        email = newEmail();
        user = registerUser(email, "secret1", true);
    }

    /**
     * System properties live for the whole JVM, so they are cleared after each test to keep one
     * test's settings out of the next.
     */
    @After
    public void clearSettings() {
        for (String setting : new String[]{"stub.latestVersion", "stub.notice", "stub.noticeLink", "stub.comingSoon"}) {
            System.clearProperty(setting);
        }
    }

    private Home openHomeLoggedIn() throws Exception {
        saveLogin(RuntimeEnvironment.getApplication(), user);
        return openHome();
    }

    /** Logs in on the Login screen and returns the screen it opens. */
    private Intent logIn() throws Exception {
        // logInOnScreen returns the login activity, and the next activity it starts is the screen
        // that login leads to.
        return waitForNextActivity(logInOnScreen(email, "secret1"));
    }

    private static AlertDialog waitForAlert(String text) throws Exception {
        // Matches by contained text, so an earlier alert with other content is not taken.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && text(ShadowDialog.getLatestDialog()).contains(text));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOlderAppIsPromptedToUpdate() throws Exception {
        // 6.0.7 is newer than the android_6.0.6 the requests carry, which the test expects to
        // bring up the prompt.
        System.setProperty("stub.latestVersion", "6.0.7");
        saveLogin(RuntimeEnvironment.getApplication(), user);
        Robolectric.buildActivity(Home.class).setup();
        assertTrue(text(waitForAlert("Update is Available")).contains("Please update app"));
    }

    @Test
    public void theNoticeBarShowsItsNote() throws Exception {
        System.setProperty("stub.notice", "Closed on Sunday");
        Home home = openHomeLoggedIn();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layNote).getVisibility());
        assertEquals("Closed on Sunday", ((TextView) home.findViewById(R.id.tvNote)).getText().toString());
        // With no link set, tapping the forward arrow shows the full note in an alert.
        click(home, R.id.imgForward);
        assertTrue(text(waitForAlert("Note")).contains("Closed on Sunday"));
    }

    @Test
    public void theNoticeBarOpensItsLinkInTheWebView() throws Exception {
        System.setProperty("stub.notice", "Closed on Sunday");
        System.setProperty("stub.noticeLink", "notice.html");
        Home home = openHomeLoggedIn();
        click(home, R.id.imgForward);
        // With a link set, the same tap loads it, prefixed with the server's domain URL, in Home's
        // WebView.
        assertEquals(SERVER.domainUrl() + "notice.html", shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void comingSoonIsOfferedAndOpensItsPage() throws Exception {
        System.setProperty("stub.comingSoon", "1");
        Home home = openHomeLoggedIn();
        // The menu is rebuilt after the settings have arrived, and idle() runs the rebuild.
        home.invalidateOptionsMenu();
        idle();
        Menu menu = findAll(home.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class).get(0).getMenu();
        // The entry is expected second from the end of the toolbar menu.
        MenuItem entry = menu.getItem(menu.size() - 2);
        assertEquals("Coming soon", entry.getTitle().toString());
        assertTrue(entry.isVisible());
        selectMenu(home, "Coming soon");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentComingSoon);
    }

    @Test
    public void aUserWithTermsToAcceptAgainAcceptsThemAtLogin() throws Exception {
        // The user's status is changed on the server before login, so login leads to the terms
        // screen instead of Home.
        operatorPost("user", "user_id", user.getId(), "status", "0");
        Intent next = logIn();
        assertEquals(TermsCondition.class.getName(), next.getComponent().getClassName());
        TermsCondition terms = Robolectric.buildActivity(TermsCondition.class, next).setup().get();
        click(terms, R.id.terms_btnAccept);
        assertEquals(Home.class.getName(), waitForNextActivity(terms).getComponent().getClassName());
    }

    @Test
    public void aSuspendedUserCannotAddAnInvoiceAndIsSentToSupport() throws Exception {
        operatorPost("user", "email", email, "user_status", "Suspended");
        // Login itself still reaches Home; the suspension only shows when adding an invoice.
        assertEquals(Home.class.getName(), logIn().getComponent().getClassName());
        Home home = openHome();
        click(home, R.id.fab);
        // Accepting the alert opens the support list in the content frame.
        waitForAlert("Your account has been Suspended").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentSupportList);
    }

    /** Sends a ticket from the support form; returns its id while the form's answer is still shown. */
    private String sendTicket(Home home) throws Exception {
        openNewTicketForm(home, "Wrong total");
        click(home, R.id.btnTicketSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A new user has only this ticket, so the first entry of the support list is it.
        return RetrofitFactory.getServiceInstance(ApiService.class).getSupportListResponse("android_6.0.6", "android", user.getId())
                .execute().body().getData().get(0).getSupportId();
    }

    /** Closes the form's answer and opens the ticket's chat from the list, once it shows this many messages. */
    private ListView openChat(Home home, int messages) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Waits for the list to show the single ticket before tapping it.
        waitFor(() -> home.findViewById(R.id.listItems) != null && ((ListView) home.findViewById(R.id.listItems)).getCount() == 1);
        ((ListView) home.findViewById(R.id.listItems)).performItemClick(null, 0, 0);
        idle();
        ListView chat = home.findViewById(R.id.listViewChat);
        // The chat is returned only once it holds the expected count: the ticket's own message
        // plus any replies.
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == messages);
        return chat;
    }

    @Test
    public void supportsReplyIsShownOnItsSideOfTheChat() throws Exception {
        Home home = openHomeLoggedIn();
        operatorPost("reply", "support_id", sendTicket(home), "chat", "We are looking into it.");
        // The ticket's message plus one reply makes two.
        ListView chat = openChat(home, 2);
        // Position 1 is the reply, after the ticket's own message.
        View reply = chat.getAdapter().getView(1, null, chat);
        assertEquals("Support Team", ((TextView) reply.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("We are looking into it.", ((TextView) reply.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void aClosedTicketIsReopenedFromTheChat() throws Exception {
        Home home = openHomeLoggedIn();
        operatorPost("close_ticket", "support_id", sendTicket(home));
        ListView chat = openChat(home, 1);
        // A closed ticket hides the message bar until it is reopened.
        assertEquals(View.GONE, home.findViewById(R.id.lay_relative).getVisibility());
        click(home, R.id.lay_reopen);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_relative).getVisibility());
        type(home, R.id.editMessage, "It is still wrong");
        click(home, R.id.btnSend);
        // Sending adds the new message after the ticket's first one.
        waitFor(() -> chat.getAdapter().getCount() == 2);
    }
}
