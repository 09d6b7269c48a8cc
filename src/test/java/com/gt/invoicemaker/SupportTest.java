/*
 * Exercises support tickets, the ticket chat and feedback through Home for a freshly registered,
 * logged-in user. Results are checked against the server's ticket list and SERVER.feedbackOf.
 * Setup grants external storage writing, registers and saves the login, and opens the one Home
 * that every test then works on. A ticket is made with openNewTicketForm and submitted, its dialog
 * is confirmed, and the test waits for the ticket list before opening a row into its chat. The
 * last test leaves forms by Back before their answers and checks that the requests still reach the
 * server.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.model.SupportListModel;
import com.gt.invoicemaker.widget.FullImagePopup;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SupportTest extends AppTestBase {

    private RegisterResponse user;
    /**
     * Opened in setup for each test; shownList and tapAndGoBack read from it.
     */
    private Home home;

    @Before
    public void logInAndOpenHome() throws Exception {
        // Granted before any screen opens, so the picture steps below run with the permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user = registerUser(newEmail(), "secret1", true);
        saveLogin(RuntimeEnvironment.getApplication(), user);
        home = openHome();
    }

    private List<SupportListModel> serverTickets() throws Exception {
        // Reads the tickets straight from the server; body() is null on an error answer, which
        // would fail the calling test here.
        return RetrofitFactory.getServiceInstance(ApiService.class)
                .getSupportListResponse("android_6.0.6", "android", user.getId()).execute().body().getData();
    }

    private ListView shownList(int id) {
        // Null when that list is not in the current layout, which the waits below allow for.
        return home.findViewById(id);
    }

    @Test
    public void aTicketWithAPictureIsListedAndItsChatShowsIt() throws Exception {
        File picture = pictureOnDevice("screen.png");
        openNewTicketForm(home, "Wrong total");
        click(home, R.id.btnTicketUpload);
        pickPicture(home, picture);
        // One pick gives one file on the label, shown exactly as the app words it.
        assertEquals("1 file choosed", ((TextView) home.findViewById(R.id.tvImageSizes)).getText().toString());
        click(home, R.id.btnTicketSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The null check covers the time between leaving the form and the ticket list appearing.
        waitFor(() -> shownList(R.id.listItems) != null && shownList(R.id.listItems).getCount() == 1);
        assertEquals("Wrong total", serverTickets().get(0).getSupportTitle());
        // performItemClick with a null view opens row 0 through the list's item listener.
        shownList(R.id.listItems).performItemClick(null, 0, 0);
        idle();
        ListView chat = shownList(R.id.listViewChat);
        // A ticket sent with a picture gives two chat rows, and the loop below requires exactly
        // one of them to show an image.
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2);
        List<View> pictures = new java.util.ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            // Each row is built through the adapter so its image view's visibility can be read.
            View row = chat.getAdapter().getView(i, null, chat);
            View image = row.findViewById(R.id.imgChatList);
            if (image.getVisibility() == View.VISIBLE) {
                pictures.add(image);
            }
        }
        assertEquals(1, pictures.size());
        pictures.get(0).performClick();
        // Tapping the visible picture must open it in a FullImagePopup.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FullImagePopup);
    }

    @Test
    public void aTicketNeedsATitle() throws Exception {
        openNewTicketForm(home, "");
        click(home, R.id.btnTicketSubmit);
        assertEquals("Please enter subject.", ShadowToast.getTextOfLatestToast());
        // The title is refused before any request, so the server holds no ticket.
        assertTrue(serverTickets().isEmpty());
    }

    @Test
    public void theChatSendsTextAndPictures() throws Exception {
        openNewTicketForm(home, "Question");
        click(home, R.id.btnTicketSubmit);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> shownList(R.id.listItems) != null && shownList(R.id.listItems).getCount() == 1);
        shownList(R.id.listItems).performItemClick(null, 0, 0);
        idle();
        ListView chat = shownList(R.id.listViewChat);
        // A ticket without a picture opens with one chat row; each send below adds one.
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);

        type(home, R.id.editMessage, "Any news?");
        click(home, R.id.btnSend);
        waitFor(() -> chat.getAdapter().getCount() == 2);
        click(home, R.id.btnAttachment);
        // The attachment is sent as soon as it is picked, raising the count to three.
        pickPicture(home, pictureOnDevice("receipt.png"));
        waitFor(() -> chat.getAdapter().getCount() == 3);
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() throws Exception {
        selectMenu(home, "Feedback");
        click(home, R.id.feedback_btnSubmit);
        assertEquals("Please enter feedback", ShadowToast.getTextOfLatestToast());
        // Empty feedback is refused on the device, and nothing reaches the server.
        assertTrue(SERVER.feedbackOf(user.getId()).isEmpty());

        type(home, R.id.feedback_editFeedback, "Great app");
        click(home, R.id.feedback_btnSubmit);
        waitFor(() -> !SERVER.feedbackOf(user.getId()).isEmpty());
        // Only the first stored entry is compared, the one just sent.
        assertEquals("Great app", SERVER.feedbackOf(user.getId()).get(0));
    }

    /** Taps the button and leaves the screen by Back before the main looper hands on the answer. */
    private void tapAndGoBack(int button) {
        home.findViewById(button).performClick();
        home.getSupportFragmentManager().popBackStackImmediate();
    }

    @Test
    public void leavingFeedbackAndTheTicketFormBeforeTheirAnswersIsHarmless() throws Exception {
        selectMenu(home, "Feedback");
        type(home, R.id.feedback_editFeedback, "Great app");
        // Submitted and then left at once by selectMenuAtOnce; after awaitAnswers the feedback
        // must still be stored.
        home.findViewById(R.id.feedback_btnSubmit).performClick();
        selectMenuAtOnce(home, "Support");
        awaitAnswers();
        assertEquals("Great app", SERVER.feedbackOf(user.getId()).get(0));

        // the ticket form before its categories arrive: none chosen, then left
        home.findViewById(R.id.fabAdd).performClick();
        // Runs the form's transaction now so its fields exist for typing while its categories are
        // still unanswered.
        home.getSupportFragmentManager().executePendingTransactions();
        type(home, R.id.customer_editName, "Question");
        type(home, R.id.edt_description, "The total is wrong");
        tapAndGoBack(R.id.btnTicketSubmit);
        // With no category chosen the form refuses at once with a toast, even as it is left.
        assertEquals("Please select support category.", ShadowToast.getTextOfLatestToast());
        awaitAnswers();

        // tickets with and without a picture, each left before its answer
        openNewTicketForm(home, "With a picture");
        click(home, R.id.btnTicketUpload);
        pickPicture(home, pictureOnDevice("screen.png"));
        tapAndGoBack(R.id.btnTicketSubmit);
        awaitAnswers();
        openNewTicketForm(home, "Without a picture");
        tapAndGoBack(R.id.btnTicketSubmit);
        awaitAnswers();
        // Both tickets reach the server although each form was left before its answer, and the
        // refused form added none.
        assertEquals(2, serverTickets().size());
    }
}
