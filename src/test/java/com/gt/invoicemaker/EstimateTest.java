/*
 * Exercises the app's estimate screens under Robolectric against the server that the app's
 * ApiService talks to. Before each test a fresh user is registered, numbering and currency
 * settings are saved, the login is stored and Home is opened. Set-up data such as settings, saved
 * estimates and taxes goes straight through the API, while the behaviour under test is driven
 * through Home's views, menus, dialogs and toasts. The screen helpers open the list or the form
 * and then poll with waitFor until the asynchronous answers have filled the views, so tests read
 * rows or totals only after those helpers return. Results are checked both on screen and by
 * reading estimates back from the server.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.EstimateModel;
import com.gt.invoicemaker.model.RegisterResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from an empty account, so the counts and the EST-1 or INV-1 numbers it expects
 * follow only from what that test saves.
 */
public class EstimateTest extends AppTestBase {

    private static final String VERSION = "android_6.0.6";

    /**
     * Talks to the server directly, bypassing the UI, to seed data and to check what a screen
     * action stored.
     */
    private final ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
    private RegisterResponse user;
    private Home home;

    @Before
    public void logInWithACurrencyAndOpenHome() throws Exception {
        // Settings are saved before Home opens, because a new form is only taken as ready once it
        // shows the settings' currency, USD.
        user = registerUser(newEmail(), "secret1", true);
        saveSettings("auto");
        saveLogin(RuntimeEnvironment.getApplication(), user);
        home = openHome();
    }

    // ---- set-up through the app's ApiService (not what is under test)

    private void saveSettings(String sequenceType) throws Exception {
        // Automatic numbering with prefix INV- and start 1 is why the first converted estimate
        // becomes invoice INV-1; the manual-numbering test passes "manual" instead.
        Map<String, String> settings = new HashMap<>();
        settings.put("user_id", user.getId());
        settings.put("version", VERSION);
        settings.put("sequence_type", sequenceType);
        settings.put("prefix", "INV-");
        settings.put("start_with", "1");
        settings.put("currency", "USD");
        // Fails the set-up at once if the server rejects the settings, rather than letting a later
        // screen check fail for an unclear reason.
        assertTrue(api.settings(settings).execute().body().isSuccess());
    }

    /** A saved estimate for Bob Stone of Stone Ltd: Chair 2 × 10 and Lamp 1 × 5.50, total 25.50. */
    private void savedEstimate(String status) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("user_id", user.getId());
        form.put("version", VERSION);
        // Takes the next estimate number from the server, so consecutive calls in one test give
        // EST-1, then EST-2.
        form.put("estimate_number", api.generateEstimateNumber(user.getId(), VERSION).execute().body().getData().getInvoiceNumber());
        form.put("estimate_type", status);
        form.put("name", "Bob Stone");
        form.put("email", "bob@example.com");
        form.put("company", "Stone Ltd");
        form.put("date_created", "2030-01-01");
        form.put("due_date", "2030-02-01");
        form.put("currency", "USD");
        form.put("currency_symbol", "$");
        form.put("amount", "25.50");
        form.put("discount_type", "percentage");
        form.put("discount_amount", "0.0");
        form.put("discount_total", "0.0");
        form.put("total", "25.50");
        // The item fields are parallel lists with one entry per item in the same order: Chair 2 ×
        // 10 = 20.00 and Lamp 1 × 5.50 = 5.50, which sum to the 25.50 set as amount and total.
        List<String> two = Arrays.asList("", "");
        assertTrue(api.createEstimate(form, list("Chair", "Lamp"), list(two), list("10", "5.50"), list("2", "1"),
                list("20.00", "5.50"), list(two), list("20.00", "5.50"), list("Goods", "Goods")).execute().body().isSuccess());
    }

    /**
     * Copies into a new mutable ArrayList, because the API takes ArrayList arguments and
     * Arrays.asList gives a fixed-size List.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    private static ArrayList<String> list(List<String> values) {
        return new ArrayList<>(values);
    }

    /**
     * Asks for every status ("all"), so the result counts all of the user's estimates whatever
     * type they were saved with.
     */
    private List<EstimateModel> serverEstimates() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("user_id", user.getId());
        query.put("version", VERSION);
        query.put("estimate_type", "all");
        return api.getEstimateListResponse(query).execute().body().getData().getEstimates();
    }

    // ---- the screens

    private String shown(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Home → menu "Estimates" → the list, once its first answer is in. */
    private ListView openEstimateList() throws Exception {
        selectMenu(home, "Estimates");
        waitForEstimateList(home);
        return home.findViewById(R.id.listViewEstimate);
    }

    /** The rows the estimate list shows: number | customer | amount. */
    private List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // The adapter check runs on every pass, so a list with no adapter yields an empty result
        // rather than a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for each
            // position, independent of what is on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.inv_tvInvoiceNo)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.inv_tvClientName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.inv_tvAmount)).getText());
        }
        return rows;
    }

    /** The list's add button, then waits until the form has its number and the settings' currency. */
    private void openNewEstimate() throws Exception {
        openEstimateList();
        click(home, R.id.fab);
        // The null check comes first because the form's views do not exist until its fragment is
        // in place; a non-empty number alone is not enough, since the currency from the settings
        // arrives separately.
        waitFor(() -> home.findViewById(R.id.estimate_editEstimateNo) != null && shown(R.id.estimate_editEstimateNo).length() > 0
                && shown(R.id.estimate_editEstimateCurrency).equals("USD"));
    }

    /** Opens the list's first row in the form and waits until its items are shown. */
    private void openFirstEstimate(int items) throws Exception {
        ListView list = openEstimateList();
        // A click made before the adapter has rows would have nothing to open.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        idle();
        // Waiting for the expected number of item rows and a filled customer name makes sure the
        // saved estimate's details have been applied, not only the empty form.
        waitFor(() -> itemRows().getChildCount() == items && shown(R.id.customer_editName).length() > 0);
        idle();
    }

    private LinearLayout itemRows() {
        return home.findViewById(R.id.layItemRoot);
    }

    private View row(int index) {
        return itemRows().getChildAt(index);
    }

    private static void typeIn(View row, int id, String value) {
        ((TextView) row.findViewById(id)).setText(value);
    }

    private static String shownIn(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Rows must be filled in order: the add button is pressed only when index equals the current
     * row count, so skipping an index would make row(index) return null.
     */
    private void fillRow(int index, String name, String price, String quantity) {
        if (index >= itemRows().getChildCount()) {
            click(home, R.id.estimate_btnAddItem);
        }
        typeIn(row(index), R.id.item_editName, name);
        typeIn(row(index), R.id.item_editItemPrice, price);
        typeIn(row(index), R.id.item_editItemQty, quantity);
    }

    private void fillCustomer(String name, String email) {
        type(home, R.id.customer_editName, name);
        type(home, R.id.customer_editEmail, email);
    }

    /** The expire date, picked in its date dialog (today). */
    private void pickDueDate() {
        // Confirms the date dialog with its positive button, keeping the date it was opened on.
        click(home, R.id.estimate_editEstimateDueDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog shownAlert() throws Exception {
        // Both conditions are needed because the latest dialog may still be an earlier one that
        // has closed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String pressOk() throws Exception {
        AlertDialog alert = shownAlert();
        // The message is read before pressing OK, since the click closes the dialog and may open
        // the next one.
        String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** Picks an entry of a list dialog (tax, discount type). */
    private void choose(int position) throws Exception {
        ListView entries = shownAlert().getListView();
        // Clicks by position on the list's own child view, the same way a tap on that entry
        // reaches the dialog's click listener.
        entries.performItemClick(entries.getChildAt(position), position, position);
        idle();
    }

    /** The row's tax chooser, once the form has its taxes (it asks for them after the number). */
    private void openTaxChooser(View row) throws Exception {
        // Taxes load after the number, so the chooser is reopened on each poll and dismissed while
        // it has one entry or fewer; the loop ends with the chooser open.
        waitFor(() -> {
            row.findViewById(R.id.item_tvTax).performClick();
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            if (chooser.getListView() != null && chooser.getListView().getAdapter().getCount() > 1) {
                return true;
            }
            chooser.dismiss();
            return false;
        });
    }

    private void chooseStatus(String status) {
        Spinner spinner = home.findViewById(R.id.estimate_status);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared by their text, so a status not offered leaves the selection
            // unchanged; the loop does not stop at a match.
            if (status.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    // ---- what the user does

    @Test
    public void theListShowsEachEstimateWithItsTotalAndFiltersByStatus() throws Exception {
        // Saved in this order they get EST-1 ("created") and EST-2 ("Sent"); the list shows the
        // newer one first.
        savedEstimate("created");
        savedEstimate("Sent");
        ListView list = openEstimateList();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Est No.: EST-2 | Bob Stone | USD 25.50", "Est No.: EST-1 | Bob Stone | USD 25.50"), shownRows(list));
        assertEquals("All (2)", shown(R.id.btn_estimateAll));
        assertEquals("Sent (1)", shown(R.id.btn_estimateSent));

        // After the Sent filter only EST-2 remains, and the counts on the tab buttons keep
        // reflecting the whole set.
        click(home, R.id.btn_estimateSent);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Est No.: EST-2 | Bob Stone | USD 25.50"), shownRows(list));
    }

    @Test
    public void aPullOnTheListLoadsItAgain() throws Exception {
        ListView list = openEstimateList();
        // Saved after the list first loaded, so only a reload can show it; the count going from 0
        // to 1 proves the pull fetched again.
        savedEstimate("created");
        SwipeRefreshLayout layout = home.findViewById(R.id.swipeLayout);
        pullDown(layout);
        // The layout no longer refreshing shows the pull's request completed and the indicator was
        // switched off.
        waitFor(() -> list.getAdapter().getCount() == 1 && shown(R.id.btn_estimateAll).equals("All (1)") && !layout.isRefreshing());
    }

    /** A finger dragged down the view from its top, as a pull to refresh. */
    private static void pullDown(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Moves from y 10 to 800 at x 50, with a down, two moves and an up spaced 10 ms apart,
        // which travels far enough to count as a pull.
        float[] ys = {10, 60, 400, 800};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 50, ys[i], 0));
        }
        // the spinner hands the pull on when its animation ends in a drawn frame; Robolectric draws
        // none, so the animation is ended here
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (View child : findAll(view, View.class)) {
            // Matched by simple class name because that class is not public; the reflective
            // onAnimationEnd ends its animation.
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(child);
            }
        }
    }

    @Test
    public void answersReachingTheListAfterTheUserLeftItAreDropped() throws Exception {
        savedEstimate("created");
        // Switching to Invoices straight away means the list's answers arrive after it has been
        // left; the test only needs them not to crash the app.
        selectMenuAtOnce(home, "Estimates");
        selectMenuAtOnce(home, "Invoices");
        awaitAnswers();

        openEstimateList();
        home.findViewById(R.id.btn_estimateSent).performClick();
        // the user leaves once the tab has shown its spinner, before the answer
        new Handler(Looper.getMainLooper()).post(() -> selectMenuAtOnce(home, "Invoices"));
        awaitAnswers();

        // The permission is granted first so that the share path proceeds up to its request rather
        // than stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = openEstimateList();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Taps the row's imgShare view and picks the first entry of the dialog that opens, then
        // leaves for Invoices before the answer returns.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgShare).performClick();
        ListView choices = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        choices.performItemClick(null, 0, 0);
        selectMenuAtOnce(home, "Invoices");
        awaitAnswers();
        waitForInvoiceList(home);
        // No activity may be started by an answer that arrives after the user left.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void answersReachingTheFormAfterTheUserLeftItAreDropped() throws Exception {
        savedEstimate("created");
        openEstimateList();
        home.findViewById(R.id.fab).performClick();
        // Runs the pending fragment transaction so the form really opens and starts its requests
        // before the user leaves it.
        home.getSupportFragmentManager().executePendingTransactions();
        selectMenuAtOnce(home, "Invoices");
        awaitAnswers();

        ListView list = openEstimateList();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The same check for an existing estimate, whose form loads its details before the user
        // leaves.
        list.performItemClick(null, 0, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        selectMenuAtOnce(home, "Invoices");
        awaitAnswers();
        waitForInvoiceList(home);
    }

    @Test
    public void anEstimateWithTwoItemsIsCreatedAndListedWithItsTotal() throws Exception {
        openNewEstimate();
        fillCustomer("Cat Lee", "cat@example.com");
        fillRow(0, "Chair", "10", "2");
        fillRow(1, "Lamp", "5.50", "1");
        // Expected total: Chair 10 × 2 = 20.00 plus Lamp 5.50 × 1 = 5.50, giving 25.50.
        pickDueDate();
        assertEquals("25.50", shown(R.id.estimate_tvTotal));
        click(home, R.id.estimate_btnCreate);
        assertEquals("Estimate created successfully", pressOk());

        waitFor(() -> home.findViewById(R.id.btn_estimateAll) != null && shown(R.id.btn_estimateAll).equals("All (1)"));
        assertEquals(Arrays.asList("Est No.: EST-1 | Cat Lee | USD 25.50"), shownRows(home.findViewById(R.id.listViewEstimate)));
        // Both rows must reach the server as items of the one estimate, not only appear in the
        // form.
        assertEquals(2, api.getEstimateDetailResponse(serverEstimates().get(0).getEstimateId(), VERSION).execute().body().getData().getItems().size());
    }

    @Test
    public void aNewStatusIsSavedAndCounted() throws Exception {
        savedEstimate("created");
        openFirstEstimate(2);
        chooseStatus("Accepted");
        click(home, R.id.estimate_btnCreate);
        assertEquals("Estimate updated successfully", pressOk());

        // Waiting for the list again shows the form returned there after the update; the estimate
        // has moved from Created to Accepted.
        waitFor(() -> home.findViewById(R.id.btn_estimateAccepted) != null && shown(R.id.btn_estimateAccepted).equals("Accepted (1)"));
        assertEquals("Created (0)", shown(R.id.btn_estimateCreate));
        String id = serverEstimates().get(0).getEstimateId();
        assertEquals("Accepted", api.getEstimateDetailResponse(id, VERSION).execute().body().getData().getEstimateType());
    }

    @Test
    public void editingTheFirstOfTwoLoadedRowsChangesOnlyThatRow() throws Exception {
        savedEstimate("created");
        openFirstEstimate(2);
        // Quantity 3 × price 10 gives 30.00 for the first row, while the second keeps 1 × 5.50 =
        // 5.50.
        typeIn(row(0), R.id.item_editItemQty, "3");
        assertEquals("30.00", shownIn(row(0), R.id.item_editTotal));
        assertEquals("5.50", shownIn(row(1), R.id.item_editTotal));
        click(home, R.id.estimate_btnCreate);
        assertEquals("Estimate updated successfully", pressOk());

        String id = serverEstimates().get(0).getEstimateId();
        // The server stores the items in the form's order, so index 0 is the edited Chair row.
        List<com.gt.invoicemaker.model.ItemEstimate> items = api.getEstimateDetailResponse(id, VERSION).execute().body().getData().getItems();
        assertEquals("3 30.00 | 1 5.50", items.get(0).getQuantity() + " " + items.get(0).getTotal() + " | "
                + items.get(1).getQuantity() + " " + items.get(1).getTotal());
    }

    @Test
    public void aDeletedEstimateLeavesTheList() throws Exception {
        savedEstimate("created");
        openFirstEstimate(2);
        click(home, R.id.estimate_btnDelete);
        // The first OK confirms the delete question and the second reads the result message.
        pressOk();
        assertEquals("Estimate deleted successfully", pressOk());

        waitFor(() -> home.findViewById(R.id.btn_estimateAll) != null && shown(R.id.btn_estimateAll).equals("All (0)"));
        assertEquals(0, ((ListView) home.findViewById(R.id.listViewEstimate)).getAdapter().getCount());
        assertTrue(serverEstimates().isEmpty());
    }

    @Test
    public void convertingMakesAnInvoiceWithTheSameItemsAndTotal() throws Exception {
        savedEstimate("created");
        openFirstEstimate(2);
        chooseStatus("Convert To Invoice");
        click(home, R.id.estimate_btnCreate);
        pressOk();

        // After conversion, prefix INV- with start 1 from the settings gives the number INV-1, and
        // the amount stays the estimate's 25.50.
        ListView invoices = convertedInvoiceList();
        assertEquals("Inv No.: INV-1", shownIn(invoices.getAdapter().getView(0, null, invoices), R.id.inv_tvInvoiceNo));
        assertEquals("USD 25.50", shownIn(invoices.getAdapter().getView(0, null, invoices), R.id.inv_tvAmount));
        invoices.performItemClick(null, 0, 0);
        idle();
        waitFor(() -> home.findViewById(R.id.invoice_editInvoiceNo) != null && shown(R.id.invoice_editInvoiceNo).equals("INV-1")
                && itemRows().getChildCount() == 2);
        assertEquals("Chair", shownIn(row(0), R.id.item_editName));
        assertEquals("Lamp", shownIn(row(1), R.id.item_editName));
        // Exactly one estimate carries the converted status afterwards, so the conversion happened
        // once.
        assertEquals(1, convertedCount());
    }

    @Test
    public void aConversionWhoseInvoiceNumberCannotBeFetchedMakesNoInvoice() throws Exception {
        savedEstimate("created");
        openFirstEstimate(2);
        chooseStatus("Convert To Invoice");
        // The invoice number request fails only after the form has loaded, so just the conversion
        // step is hit.
        failRequests("generate_invoice_number", 500);
        home.findViewById(R.id.estimate_btnCreate).performClick();
        awaitAnswers();
        assertEquals("Something went wrong! Please try again.", pressOk());
        // No estimate ends up marked as converted when the number could not be fetched.
        assertEquals(0, convertedCount());
    }

    @Test
    public void aSavedEstimateOpensWhenItsTaxListFailsToLoad() throws Exception {
        savedEstimate("created");
        // The tax list request fails before the form opens; the saved items must still load.
        failRequests("tax_list", 0);
        openFirstEstimate(2);
        assertEquals("Chair", shownIn(row(0), R.id.item_editName));
    }

    @Test
    public void anHttpErrorWhileSavingOrConvertingIsTakenLikeAFailedRequest() throws Exception {
        savedEstimate("created");
        openFirstEstimate(2);
        // A failing customer search must not stop the save itself, which still reports success.
        failRequests("customers_search", 500);
        click(home, R.id.estimate_btnCreate);
        assertEquals("Estimate updated successfully", pressOk());

        openFirstEstimate(2);
        // An HTTP 500 on the save is reported with the same generic message as a failed request,
        // after which the test waits for the invoice list.
        failRequests("create_estimate", 500);
        click(home, R.id.estimate_btnCreate);
        assertEquals("Something went wrong! Please try again.", pressOk());
        waitForInvoiceList(home);

        openFirstEstimate(2);
        // The conversion path is then tried and also ends in the generic error message.
        chooseStatus("Convert To Invoice");
        click(home, R.id.estimate_btnCreate);
        assertEquals("Something went wrong! Please try again.", pressOk());
    }

    /** The invoice list that a conversion adds over the form, once it shows the one invoice. */
    private ListView convertedInvoiceList() throws Exception {
        // Each step of the condition guards the next: the list view, then its adapter, then
        // exactly one row.
        waitFor(() -> home.findViewById(R.id.listViewInvoice) != null
                && ((ListView) home.findViewById(R.id.listViewInvoice)).getAdapter() != null
                && ((ListView) home.findViewById(R.id.listViewInvoice)).getAdapter().getCount() == 1);
        return home.findViewById(R.id.listViewInvoice);
    }

    private int convertedCount() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("user_id", user.getId());
        query.put("version", VERSION);
        // Counts estimates stored with the converted status, so 0 means no conversion reached the
        // server.
        query.put("estimate_type", "converttoinvoice");
        return api.getEstimateListResponse(query).execute().body().getData().getEstimates().size();
    }

    // ---- the form's rules

    @Test
    public void totalsFollowTaxDiscountAndRemovedRows() throws Exception {
        Map<String, String> tax = new HashMap<>();
        tax.put("user_id", user.getId());
        tax.put("version", VERSION);
        tax.put("tax_name", "VAT");
        tax.put("tax_type", "percentage");
        tax.put("tax_value", "5");
        assertTrue(api.addTax(tax).execute().body().isSuccess());
        openNewEstimate();
        // A lone decimal separator cannot be parsed as a price and is cleared by the form.
        typeIn(row(0), R.id.item_editItemPrice, ".");
        assertEquals("a lone separator is cleared", "", shownIn(row(0), R.id.item_editItemPrice));
        fillRow(0, "Chair", "20", "2");
        fillRow(1, "Lamp", "10", "1");
        // Row 0 gets the VAT tax at 5%: subtotal 20 × 2 = 40.00, total 40.00 + 2.00 = 42.00; with
        // Lamp's 10.00 the amount is 52.00.
        openTaxChooser(row(0));
        choose(0);
        assertEquals("40.00", shownIn(row(0), R.id.item_editSubtotal));
        assertEquals("42.00", shownIn(row(0), R.id.item_editTotal));
        assertEquals("52.00", shown(R.id.estimate_editEstimateAmount));

        // A 10 percent discount on 52.00 is 5.20, which leaves 46.80.
        type(home, R.id.estimate_editEstimateDiscountAmount, "10");
        assertEquals("5.20", shown(R.id.estimate_editEstimateDiscountTotal));
        assertEquals("46.80", shown(R.id.estimate_tvTotal));
        click(home, R.id.estimate_editEstimateDiscountType);
        // The second entry of the discount type list changes how the discount is applied and
        // clears the amount typed before.
        choose(1);
        assertEquals("", shown(R.id.estimate_editEstimateDiscountAmount));
        // A discount of 2 now comes off as a fixed amount: 52.00 − 2 = 50.00.
        type(home, R.id.estimate_editEstimateDiscountAmount, "2");
        assertEquals("50.00", shown(R.id.estimate_tvTotal));

        // Removing the Lamp row drops its 10.00: the amount becomes 42.00 and the total 42.00 − 2
        // = 40.00.
        row(1).findViewById(R.id.btnItemRemove).performClick();
        idle();
        assertEquals("42.00", shown(R.id.estimate_editEstimateAmount));
        assertEquals("40.00", shown(R.id.estimate_tvTotal));
    }

    @Test
    public void anEmptiedDiscountOrALoneSeparatorInItLeavesNoDiscount() throws Exception {
        openNewEstimate();
        fillRow(0, "Chair", "20", "2");
        // 10 percent of 40.00 (20 × 2) is 4.00, giving 36.00.
        type(home, R.id.estimate_editEstimateDiscountAmount, "10");
        assertEquals("36.00", shown(R.id.estimate_tvTotal));
        // An emptied discount counts as zero: the discount total shows 0.00 and the total returns
        // to 40.00.
        type(home, R.id.estimate_editEstimateDiscountAmount, "");
        assertEquals("0.00 40.00", shown(R.id.estimate_editEstimateDiscountTotal) + " " + shown(R.id.estimate_tvTotal));
        type(home, R.id.estimate_editEstimateDiscountAmount, ".");
        assertEquals("", shown(R.id.estimate_editEstimateDiscountAmount));
        assertEquals("40.00", shown(R.id.estimate_tvTotal));
    }

    @Test
    public void aNewRowsItemSearchShowsTheRowsOwnLoadingIndicator() throws Exception {
        openNewEstimate();
        TextView name = row(0).findViewById(R.id.item_editName);
        // The text is typed while the field has focus, the way a user types, so the row starts its
        // item search.
        name.requestFocus();
        name.setText("Web");
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.pb_loading_indicator).getVisibility());
        // home.findViewById returns the first indicator in the layout, which is outside the item
        // rows.
        assertEquals(View.GONE, home.findViewById(R.id.pb_loading_indicator).getVisibility()); // the customer name's
    }

    @Test
    public void manualNumberingAsksForTheInvoiceNumberOnConversion() throws Exception {
        saveSettings("manual");
        savedEstimate("Accepted");
        openFirstEstimate(2);
        chooseStatus("Convert To Invoice");
        click(home, R.id.estimate_btnCreate);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Submitting the number popup while it is empty only shows a toast and keeps the popup
        // open.
        popup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter invoice number.", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        ((TextView) popup.findViewById(R.id.invoiceNumberEditext)).setText("A-7");
        popup.findViewById(R.id.btnSubmit).performClick();
        idle();
        pressOk();
        ListView invoices = convertedInvoiceList();
        assertEquals("Inv No.: A-7", shownIn(invoices.getAdapter().getView(0, null, invoices), R.id.inv_tvInvoiceNo));
    }

    @Test
    public void theFormNeedsACustomerAndItems() throws Exception {
        openNewEstimate();
        // The checks run in order: customer name first, then item name, then at least one item.
        click(home, R.id.estimate_btnCreate);
        assertEquals("Please enter customer name.", ShadowToast.getTextOfLatestToast());

        fillCustomer("Cat Lee", "cat@example.com");
        click(home, R.id.estimate_btnCreate);
        assertEquals("Please enter item name.", ShadowToast.getTextOfLatestToast());

        // With no rows left the form refuses to save with zero items.
        row(0).findViewById(R.id.btnItemRemove).performClick();
        click(home, R.id.estimate_btnCreate);
        assertEquals("Please add minimum one item into estimate.", ShadowToast.getTextOfLatestToast());
        idle();
        // None of the rejected attempts may have reached the server.
        assertTrue(serverEstimates().isEmpty());
    }
}
