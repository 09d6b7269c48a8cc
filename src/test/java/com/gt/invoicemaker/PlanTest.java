/*
 * Drives the subscription screens of Home against the test server for a registered, logged-in
 * user. Most tests first end that user's plan through SERVER.endPlanOf. Each test sets paid on
 * IabHelper, a static flag, by reflection where it needs it, and the @After step puts the flag
 * back to false. openPlan waits for the plan list to show three rows, taps one card, and then
 * waits until the plan detail shows a name. The last test leaves screens by selectMenuAtOnce or
 * popBackStackImmediate before their answers arrive. It then checks that the orders still come out
 * right.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.util.IabBroadcastReceiver;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class PlanTest extends AppTestBase {

    /**
     * Set afresh in logIn before each test; its id is what SERVER.endPlanOf takes.
     */
    private RegisterResponse user;

    @Before
    public void logIn() throws Exception {
        user = registerUser(newEmail(), "secret1", true);
        saveLogin(RuntimeEnvironment.getApplication(), user);
    }

    @After
    public void storeAnswersUnpaidAgain() throws Exception {
        // Runs after every test, failing ones included, because the flag is static and would
        // otherwise carry a paid store into the next test.
        setStorePaid(false);
    }

    /** Test code alone switches the billing stand-in to paid; the app never can. */
    private static void setStorePaid(boolean paid) throws Exception {
        // The field is found by class name and opened with setAccessible; set takes a null target
        // because the field is static, and a missing class or field throws and fails the test.
        Field field = Class.forName("com.gt.invoicemaker.util.IabHelper").getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /**
     * Scans every dialog shown since the last ShadowDialog.reset, not only the latest, because
     * later dialogs may have covered the expiry alert.
     */
    private static boolean expiryAlertShown() {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (text(shown).contains("Subscription Expired")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -1 when the list is not in the current layout or has no adapter yet, so a wait
     * comparing with a row count stays false instead of throwing.
     */
    private static int rows(Home home, int listId) {
        ListView list = home.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Opens the plan of that row of the plan list, as a tap on its card does. */
    private static void openPlan(Home home, int row) throws Exception {
        selectMenu(home, "Subscription Plans");
        // The server offers three plans, and callers pick by row index: row 1 is expected to open
        // Monthly.
        waitFor(() -> rows(home, R.id.listViewPlan) == 3);
        ListView plans = home.findViewById(R.id.listViewPlan);
        // The click goes to the card inside the row view the adapter returns for that position,
        // which is what opens the plan detail.
        plans.getAdapter().getView(row, null, plans).findViewById(R.id.card_view).performClick();
        // Lets work posted by the click run; the wait below then holds until the detail shows a
        // plan name.
        idle();
        waitFor(() -> ((TextView) home.findViewById(R.id.tvPlanNameLabel)).getText().length() > 0);
    }

    @Test
    public void theServersPlansAreListedAndOpen() throws Exception {
        Home home = openHome();
        openPlan(home, 1);
        assertEquals("Monthly", ((TextView) home.findViewById(R.id.tvPlanNameLabel)).getText().toString());
    }

    @Test
    public void aUserWithNoPlanIsToldOnceAndCanBuyOnlyThroughTheStore() throws Exception {
        // Ending the plan before Home opens is what makes Home raise the expiry alert.
        SERVER.endPlanOf(user.getId());
        openHome();
        assertTrue(expiryAlertShown());
        // Clearing the shown dialogs lets the second check see only what the second Home shows, so
        // the alert is proven to appear once.
        ShadowDialog.reset();
        Home again = openHome();
        assertFalse(expiryAlertShown());

        openPlan(again, 2);
        View purchase = again.findViewById(R.id.btnSubmit);
        // The purchase button stays usable without a plan; this test never sets the store to paid,
        // so the tap must end in the purchase error.
        assertTrue(purchase.isEnabled());
        purchase.performClick();
        waitFor(() -> text(ShadowDialog.getLatestDialog()).contains("Error purchasing"));
        selectMenu(again, "My Orders");
        // One row, the order already there; in the paid test a purchase raises it to two.
        waitFor(() -> rows(again, R.id.listViewOrder) == 1);
    }

    /** Taps the shown list's "+" and finds the no-plan alert in place of a new form. */
    private static void assertAddRefused(Home home) {
        // Reset first so the assertion reads the dialog raised by this tap, not one left by an
        // earlier screen.
        ShadowDialog.reset();
        click(home, R.id.fab);
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("You don't have any active plan"));
    }

    @Test
    public void withNoPlanTheInvoiceEstimateAndTaxListsRefuseToAdd() throws Exception {
        SERVER.endPlanOf(user.getId());
        Home home = openHome();
        assertAddRefused(home);
        selectMenu(home, "Estimates");
        // The estimate list is loaded before its + is tapped.
        waitForEstimateList(home);
        assertAddRefused(home);
        // No wait here: the tax screen's refusal is checked straight after the menu change.
        selectMenu(home, "Tax");
        assertAddRefused(home);
    }

    @Test
    public void aPaidPurchaseIsRecordedAndShownInMyOrders() throws Exception {
        SERVER.endPlanOf(user.getId());
        // Set before Home opens, so the purchase below goes through as paid.
        setStorePaid(true);
        Home home = openHome();
        openPlan(home, 1);
        home.findViewById(R.id.btnSubmit).performClick();
        // Requiring an appcompat AlertDialog that says Success skips any progress dialog that is
        // latest in the meantime.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && text(ShadowDialog.getLatestDialog()).contains("Success"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Two rows: the order already on the server plus the one just recorded.
        waitFor(() -> rows(home, R.id.listViewOrder) == 2);
        // No error dialog may follow the success.
        assertFalse(text(ShadowDialog.getLatestDialog()).contains("Error"));
    }

    /**
     * True once any IabBroadcastReceiver is registered with the application; the test uses this to
     * know how far billing set-up has got.
     */
    private static boolean billingSetUp() {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver instanceof IabBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void leavingThePlanScreensBeforeTheirAnswersIsHarmless() throws Exception {
        SERVER.endPlanOf(user.getId());
        setStorePaid(true);
        Home home = openHome();
        // the first answers of the plan list and My Orders reach screens already left
        selectMenuAtOnce(home, "Subscription Plans");
        selectMenuAtOnce(home, "My Orders");
        selectMenuAtOnce(home, "Invoices");
        awaitAnswers();
        waitForInvoiceList(home);

        // a plan opened, then left before its answer
        selectMenu(home, "Subscription Plans");
        waitFor(() -> rows(home, R.id.listViewPlan) == 3);
        ListView plans = home.findViewById(R.id.listViewPlan);
        plans.getAdapter().getView(1, null, plans).findViewById(R.id.card_view).performClick();
        // Runs the plan detail's fragment transaction now, so the detail is attached before the
        // task loop below.
        home.getSupportFragmentManager().executePendingTransactions();
        // the billing set-up, asked for before the plan, answers first
        runTasksUntil(PlanTest::billingSetUp);
        // Back removes the plan detail while its own answer is still pending.
        home.getSupportFragmentManager().popBackStackImmediate();
        awaitAnswers();

        // bought, then left while the payment is recorded
        openPlan(home, 1);
        home.findViewById(R.id.btnSubmit).performClick();
        // Stops as soon as the progress dialog for recording the payment shows, so the pop below
        // happens mid-request.
        runTasksUntil(() -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        home.getSupportFragmentManager().popBackStackImmediate();
        awaitAnswers();
        selectMenu(home, "My Orders");
        // The order recorded while its screen was gone must still be listed.
        waitFor(() -> rows(home, R.id.listViewOrder) == 2);
    }
}
