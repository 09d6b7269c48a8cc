/*
 * Drives the invoice screens end to end under Robolectric. Before each test a fresh user with a
 * 10% VAT tax is set up, invoices are seeded straight through ApiService, and then each test opens
 * Home and taps, types and waits on the real list and form fragments. Helpers find views through
 * shown(), which picks the newest FragmentInvoiceList or FragmentInvoiceCreate that still has a
 * view, so lookups target the screen on top. Because the app's answers arrive asynchronously,
 * interactions are followed by idle() or by a waitFor on something visible: a new adapter, a
 * filled invoice number, or no progress dialog. openHome must set home before any list or form
 * helper runs.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.fragment.FragmentInvoiceCreate;
import com.gt.invoicemaker.fragment.FragmentInvoiceList;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/** The invoices: Home → the list (status tabs, row menu) → "+" or a row → the invoice form. */
public class InvoiceTest extends AppTestBase {

    /**
     * The account registered before each test; its id goes into the tax and every invoice that
     * saveInvoice posts.
     */
    private RegisterResponse user;
    /**
     * The current test's Home activity; shown() reads its fragment manager, so it must be assigned
     * before any list or form helper is called.
     */
    private Home home;

    /**
     * Runs before each test: registers a fresh user, stores the login so Home opens signed in, and
     * adds a percentage tax of 10 named VAT, which chooseVat later picks as "VAT(10%)".
     */
    @Before
    public void logInWithATax() throws Exception {
        user = registerUser(newEmail(), "secret1", true);
        saveLogin(RuntimeEnvironment.getApplication(), user);
        Map<String, String> tax = new HashMap<>();
        tax.put("user_id", user.getId());
        tax.put("tax_name", "VAT");
        tax.put("tax_value", "10");
        tax.put("tax_type", "percentage");
        tax.put("version", "android_6.0.6");
        // Stops the set-up at once if the tax is refused, rather than later in a form whose tax
        // list lacks VAT.
        assertTrue(api().addTax(tax).execute().body().isSuccess());
    }

    // ------------------------------------------------------------------ what the user does

    @Test
    public void theStatusTabsListTheInvoicesOfTheirStatus() throws Exception {
        // Seeded in the order Alpha, Beta, Gamma, and the list shows them newest first; each
        // status string puts one invoice under its own tab.
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 1);
        saveInvoice("Beta", 40, "partial", "Design", 100, 1);
        saveInvoice("Gamma", 100, "paid", "Design", 100, 1);
        home = openHome();
        assertEquals(Arrays.asList("Gamma USD 100.00", "Beta USD 100.00", "Alpha USD 100.00"), invoiceRows());
        assertEquals(Arrays.asList("Alpha USD 100.00"), tab(R.id.btn_unPaid));
        assertEquals(Arrays.asList("Beta USD 100.00"), tab(R.id.btn_partial));
        assertEquals(Arrays.asList("Gamma USD 100.00"), tab(R.id.btn_paid));
        // The tab labels carry their counts: three in all and one under each status.
        assertEquals("All (3) Paid (1) Unpaid (1) Partial (1)", String.join(" ", text(list(R.id.btn_paidAll)),
                text(list(R.id.btn_paid)), text(list(R.id.btn_unPaid)), text(list(R.id.btn_partial))));
    }

    @Test
    public void aNewInvoiceForANewCustomerIsListedUnderUnpaidWithItsTotal() throws Exception {
        openNewForm();
        type(form(R.id.customer_editName), "Acme Ltd");
        type(form(R.id.customer_editEmail), "buyer@acme.example");
        click(form(R.id.invoice_chkAddCustomer));
        fillItem(0, "Website design", "100", "2");
        chooseVat(0);
        click(form(R.id.invoice_btnAddItem));
        fillItem(1, "Hosting", "50", "1");
        // The discount type starts as percentage, so 10 here means 10%.
        type(form(R.id.invoice_editInvoiceDiscountAmount), "10");
        // The due date is taken as the date picker presets it, by pressing its positive button.
        click(form(R.id.invoice_editInvoiceDueDate));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        click(form(R.id.invoice_editInvoiceCurrency));
        chooseFromListDialog("USD ($)");

        click(form(R.id.invoice_btnCreate));
        assertEquals("Invoice created successfully", answerAlert());
        awaitList();
        // 243.00 fits 2 × 100 with 10% VAT (220) plus 50 for hosting, giving 270, less the 10%
        // discount of 27.
        assertEquals(Arrays.asList("Acme Ltd USD 243.00"), tab(R.id.btn_unPaid));
    }

    @Test
    public void editingAnItemChangesTheInvoiceTotal() throws Exception {
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 1, "Hosting", 50, 1);
        home = openHome();
        openRow("Alpha");
        // Quantity 3 turns the first row into 3 × 100 = 300, while the untouched Hosting row stays
        // 50, so the total becomes 350.
        type(itemField(0, R.id.item_editItemQty), "3");
        assertEquals("300.00", text(itemField(0, R.id.item_editTotal)));
        assertEquals("50.00", text(itemField(1, R.id.item_editTotal)));
        assertEquals("350.00", text(form(R.id.invoice_tvTotal)));

        click(form(R.id.invoice_btnCreate));
        assertEquals("Invoice updated successfully", answerAlert());
        awaitList();
        assertEquals(Arrays.asList("Alpha USD 350.00"), invoiceRows());
    }

    @Test
    public void paymentsMoveTheInvoiceToPartialThenPaidAndShowInItsHistory() throws Exception {
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 2);
        home = openHome();
        // The invoice totals 2 × 100 = 200; paying 80 of it leaves it partly paid, which moves it
        // to the Partial tab.
        payFromRowMenu("Alpha", "Partial Paid", "80");
        assertEquals(Arrays.asList("Alpha USD 200.00"), tab(R.id.btn_partial));

        openRow("Alpha");
        click(form(R.id.invoice_editInvoicePaymentHistory));
        View history = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> payments = rowsOf(findAll(history, ListView.class).get(0), R.id.tvPaymentAmount, R.id.tvPaymentDate);
        // A payment is listed as its amount with two decimals followed by the day it was made,
        // here today in dd-MM-yyyy.
        assertTrue(payments.toString(), payments.contains("80.00 " + new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
        assertTrue(texts(history).contains("Total paid: 80.00"));
        ShadowDialog.getLatestDialog().dismiss();
        // Returns from the form to the list, whose row menu is needed again below.
        home.onBackPressed();
        awaitList();

        // The 80 already paid plus 120 makes the full 200, so the invoice leaves Partial for Paid.
        payFromRowMenu("Alpha", "Full Paid", "120");
        assertEquals(Arrays.asList("Alpha USD 200.00"), tab(R.id.btn_paid));
        assertEquals(Collections.emptyList(), tab(R.id.btn_partial));
    }

    @Test
    public void deletingAnInvoiceRemovesItFromTheList() throws Exception {
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 1);
        saveInvoice("Beta", 0, "unpaid", "Design", 100, 1);
        home = openHome();
        openRow("Alpha");
        click(form(R.id.invoice_btnDelete));
        // Two alerts follow each other: the confirmation, answered yes, and then the result.
        assertEquals("Are you sure, you want to delete this invoice?", answerAlert());
        assertEquals("Invoice deleted successfully", answerAlert());
        awaitList();
        assertEquals(Arrays.asList("Beta USD 100.00"), invoiceRows());
    }

    @Test
    public void theNextInvoiceAutocompletesTheCustomerAndTheItemNames() throws Exception {
        // The saved customer's name "Acme Ltd" gives the email local part "acmeltd" in
        // saveInvoice, which the form fills in once the customer is picked; the item's saved price
        // 100 comes back as 100.00.
        saveInvoice("Acme Ltd", 0, "unpaid", "Website design", 100, 1);
        openNewForm();
        pickSuggestion((AutoCompleteTextView) form(R.id.customer_editName), "Ac", "Acme Ltd");
        assertEquals("acmeltd@example.com", text(form(R.id.customer_editEmail)));
        pickSuggestion((AutoCompleteTextView) itemField(0, R.id.item_editName), "Web", "Website design");
        assertEquals("100.00", text(itemField(0, R.id.item_editItemPrice)));
    }

    // ------------------------------------------------------------------ the form's rules

    @Test
    public void theDiscountIsTakenOffByPercentageOrByAmountAndNotOnceEmptied() throws Exception {
        openNewForm();
        fillItem(0, "Website design", "100", "2");
        type(form(R.id.invoice_editInvoiceDiscountAmount), "10");
        // With the default percentage type, 10% of 2 × 100 is 20, leaving 180.
        assertEquals("20.00", text(form(R.id.invoice_editInvoiceDiscountTotal)));
        assertEquals("180.00", text(form(R.id.invoice_tvTotal)));

        click(form(R.id.invoice_editInvoiceDiscountType));
        chooseFromListDialog("Amount");
        // As an amount, 30 is taken off as it stands: 200 − 30 = 170.
        type(form(R.id.invoice_editInvoiceDiscountAmount), "30");
        assertEquals("30.00", text(form(R.id.invoice_editInvoiceDiscountTotal)));
        assertEquals("170.00", text(form(R.id.invoice_tvTotal)));

        // An empty discount field takes nothing off.
        type(form(R.id.invoice_editInvoiceDiscountAmount), "");
        assertEquals("200.00", text(form(R.id.invoice_tvTotal)));
        type(form(R.id.invoice_editInvoiceDiscountAmount), "."); // a lone decimal point is cleared
        assertEquals("", text(form(R.id.invoice_editInvoiceDiscountAmount)));
        assertEquals("200.00", text(form(R.id.invoice_tvTotal)));
    }

    @Test
    public void theDueAmountFollowsThePaymentAndAnOverpaymentIsFlagged() throws Exception {
        // Total 2 × 100 = 200, with 40 already paid.
        saveInvoice("Alpha", 40, "partial", "Design", 100, 2);
        home = openHome();
        openRow("Alpha");
        Spinner status = (Spinner) form(R.id.inoivce_paidstatus);
        // Due is 200 − 40 − 60 = 100, which leaves the invoice partly paid.
        type(form(R.id.invoice_editInvoicePayNow), "60");
        assertEquals("100.00", text(form(R.id.invoice_editInvoiceDueAmount)));
        assertEquals("Partial Paid", status.getSelectedItem());
        // 40 + 160 reaches the total, so nothing is due and the status turns to Full Paid.
        type(form(R.id.invoice_editInvoicePayNow), "160");
        assertEquals("0.00", text(form(R.id.invoice_editInvoiceDueAmount)));
        assertEquals("Full Paid", status.getSelectedItem());
        // 40 + 170 = 210 goes past 200, so the pay field shows an error instead.
        type(form(R.id.invoice_editInvoicePayNow), "170");
        assertEquals("Total Paid Amount & Payment Paid Cannot Be More than Total amount.",
                String.valueOf(((TextInputLayout) form(R.id.layInputInvoicePayNow)).getError()));
    }

    @Test
    public void savingWithoutACustomerNameOrAnItemNameShowsTheFormsMessage() throws Exception {
        openNewForm();
        fillItem(0, "Website design", "100", "1");
        // Only the item is filled in, so saving stops at the missing customer name with a toast.
        click(form(R.id.invoice_btnCreate));
        assertEquals("Please enter customer name.", ShadowToast.getTextOfLatestToast());

        type(form(R.id.customer_editName), "Acme Ltd");
        type(form(R.id.customer_editEmail), "buyer@acme.example");
        // With the customer filled in, emptying the item name makes it the first missing field.
        type(itemField(0, R.id.item_editName), "");
        click(form(R.id.invoice_btnCreate));
        assertEquals("Please enter item name.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewRowsItemSearchShowsTheRowsOwnLoadingIndicator() throws Exception {
        openNewForm();
        AutoCompleteTextView name = (AutoCompleteTextView) itemField(0, R.id.item_editName);
        // The field is focused before the text is set, as when the user types into it.
        name.requestFocus();
        name.setText("Web");
        assertEquals(View.VISIBLE, itemField(0, R.id.pb_loading_indicator).getVisibility());
        assertEquals(View.GONE, form(R.id.pb_loading_indicator).getVisibility()); // the customer name's
    }

    // ------------------------------------------------------------------ failed requests and leaving early

    @Test
    public void anHttpErrorWhileSavingIsTakenLikeAFailedRequest() throws Exception {
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 1);
        home = openHome();
        openRow("Alpha");
        // Only the customer check fails, with HTTP 500; the save still goes through and is
        // reported as an update.
        failRequests("customers_search", 500);
        click(form(R.id.invoice_btnCreate));
        assertEquals("Invoice updated successfully", answerAlert());
        awaitList();

        openRow("Alpha");
        // This time the save request itself answers 500, and the form shows its generic failure
        // alert.
        failRequests("create_invoice", 500);
        click(form(R.id.invoice_btnCreate));
        assertEquals("Something went wrong! Please try again.", answerAlert());
    }

    @Test
    public void anInvoiceOpensWhenItsTaxListFailsAndAFailedCustomerCheckPostsNothing() throws Exception {
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 1);
        home = openHome();
        // Both requests are set to fail before the row is opened, so the form loads without its
        // tax list and its customer check fails.
        failRequests("tax_list", 0);
        failRequests("customers_search", 0);
        openRow("Alpha");
        assertEquals("Alpha", text(form(R.id.customer_editName)));
        // The customer check was sent, but no invoice was posted after it failed.
        assertTrue(requested.toString(), requested.contains("customers_search") && !requested.contains("create_invoice"));
    }

    @Test
    public void leavingTheFormBeforeItsAnswersArriveKeepsTheAppGoing() throws Exception {
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 1);
        home = openHome();
        // Taps the row without waiting for the form, then leaves it at once while its requests are
        // still pending.
        listView().performItemClick(row("Alpha"), 0, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate(); // the invoice and its taxes and settings are on their way
        // The test passes if the late answers reach a form that is gone without stopping the app,
        // and the list comes back.
        awaitAnswers();
        awaitList();

        // The second half does the same with a new form, leaving it right after its email is
        // entered.
        click(home, R.id.fab);
        awaitForm();
        type(form(R.id.customer_editName), "Acme Ltd");
        ((TextView) form(R.id.customer_editEmail)).setText("buyer@acme.example"); // the customer check is on its way
        home.getSupportFragmentManager().popBackStackImmediate();
        awaitAnswers();
        awaitList();
    }

    @Test
    public void leavingTheListBeforeItsAnswersArriveKeepsTheAppGoing() throws Exception {
        // Sharing writes a PDF, so the storage permission is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveInvoice("Alpha", 0, "unpaid", "Design", 100, 1);
        home = openHome();
        // From here on, each invoice_list request is held for half a second before it is sent on.
        answerRequests("invoice_list", chain -> {
            LockSupport.parkNanos(500_000_000L); // the list's answer takes half a second
            return chain.proceed(chain.request());
        });
        list(R.id.btn_paid).performClick(); // the tab asks for its list again, with no progress dialog
        idle();
        // Switches to Tax while the delayed list answer is still pending; awaitAnswers then lets
        // that answer land on a list that is no longer shown.
        selectMenuAtOnce(home, "Tax");
        awaitAnswers();

        selectMenu(home, "Invoices");
        waitForInvoiceList(home);
        // The row's imgShare icon opens the row menu, and its first entry is picked without
        // waiting for anything.
        row("Alpha").findViewById(R.id.imgShare).performClick();
        findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, 0, 0); // "Share": the PDF is on its way
        selectMenuAtOnce(home, "Tax");
        awaitAnswers();
    }

    // ------------------------------------------------------------------ helpers

    private static ApiService api() {
        // Returns the service from the app's own Retrofit factory, so seeded data goes where the
        // screens read from.
        return RetrofitFactory.getServiceInstance(ApiService.class);
    }

    /**
     * Saves an invoice in USD, made and due today, and its customer, through the app's ApiService (set-up, not
     * under test). Items come as name, price, quantity, untaxed; no discount.
     */
    private void saveInvoice(String customer, double paid, String status, Object... items) throws Exception {
        // Items come as triples; each triple adds one entry to every parallel list, so all the
        // lists stay the same length.
        ArrayList<String> names = new ArrayList<>(), blanks = new ArrayList<>(), prices = new ArrayList<>(),
                quantities = new ArrayList<>(), totals = new ArrayList<>(), types = new ArrayList<>();
        double amount = 0;
        for (int i = 0; i < items.length; i += 3) {
            // The quantity is truncated to an int; for example ("Design", 100, 2) gives a total of
            // 200.0, which is added to amount.
            double total = ((Number) items[i + 1]).doubleValue() * ((Number) items[i + 2]).intValue();
            names.add((String) items[i]);
            // blanks holds one empty string per item and is passed in two positions of the
            // request.
            blanks.add("");
            // String.valueOf keeps the values as given: Integer 100 becomes "100", while a
            // computed total becomes "200.0".
            prices.add(String.valueOf(items[i + 1]));
            quantities.add(String.valueOf(items[i + 2]));
            totals.add(String.valueOf(total));
            types.add("Goods");
            amount += total;
        }
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Map<String, String> p = new HashMap<>();
        p.put("user_id", user.getId());
        p.put("invoice_type", "auto");
        p.put("invoice_type_title", "Retail Invoice");
        p.put("name", customer);
        // Lowercases the name and drops its spaces to build the email, so "Acme Ltd" gets the
        // local part "acmeltd", which the autocomplete test expects back.
        p.put("email", customer.toLowerCase().replace(" ", "") + "@example.com");
        p.put("customer_add", "1");
        p.put("date_created", today);
        p.put("due_date", today);
        p.put("currency", "USD");
        p.put("currency_symbol", "$");
        p.put("amount", String.valueOf(amount));
        // amount and total are equal because no discount or tax is applied.
        p.put("total", String.valueOf(amount));
        p.put("paid_amount", String.valueOf(paid));
        p.put("paid_status", status);
        p.put("version", "android_6.0.6");
        // Asserts that the server accepted the invoice, so a failed seed stops the test here
        // rather than in the UI.
        assertTrue(api().createInvoice(p, names, blanks, prices, quantities, totals, blanks, totals, types).execute().body().isSuccess());
    }

    private void openNewForm() throws Exception {
        // Home opens on the invoice list, whose fab starts a new invoice.
        home = openHome();
        click(home, R.id.fab);
        awaitForm();
    }

    /**
     * Each interaction is followed by idle(), so the main looper runs the work the click posted
     * before the test reads the screen.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * setText fires the field's text watchers, and idle() runs what they posted, so dependent
     * totals are updated by the time this returns.
     */
    private static void type(View field, String text) {
        ((TextView) field).setText(text);
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Collects the text of every TextView under root, which lets a test look for one line anywhere
     * in a dialog.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView view : findAll(root, TextView.class)) out.add(text(view));
        return out;
    }

    /** Each row of the list as the texts of the given views, space-separated. */
    private static List<String> rowsOf(ListView list, int... ids) {
        // Rows are read from the adapter rather than from the drawn ListView, so rows that are off
        // screen count too.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row view for each position.
            View row = list.getAdapter().getView(i, null, list);
            List<String> parts = new ArrayList<>();
            for (int id : ids) parts.add(text(row.findViewById(id)));
            rows.add(String.join(" ", parts));
        }
        return rows;
    }

    /** Picks the entry of the latest dialog's list, as the user taps it. */
    private static void chooseFromListDialog(String entry) {
        ListView entries = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        List<String> labels = new ArrayList<>();
        // Entries are matched by String.valueOf of each adapter item.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) labels.add(String.valueOf(entries.getAdapter().getItem(i)));
        int position = labels.indexOf(entry);
        // The failure message lists every label, showing what was offered instead.
        assertTrue(labels + " has no " + entry, position >= 0);
        // A real row view and its position are passed, as a tap would give them to the click
        // listener.
        entries.performItemClick(entries.getAdapter().getView(position, null, entries), position, 0);
        idle();
    }

    /** Waits for the app's alert, presses its positive button and returns its message. */
    private static String answerAlert() throws Exception {
        // The latest dialog must be both an AlertDialog and showing, since it may still be a
        // progress dialog or an earlier alert that was dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, because pressing the positive button dismisses the
        // alert.
        String message = text(alert.findViewById(android.R.id.message));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /**
     * Returns true while any MyProgressDialog is showing; the waits treat that as a request still
     * running.
     */
    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MyProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** The latest fragment of this type that has its screen (a saved form puts a new list on top of itself). */
    private <T extends Fragment> T shown(Class<T> type) {
        // Walks from the newest fragment back, skipping any whose view is gone; returns null when
        // no fragment of the type has a view.
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i)) && fragments.get(i).getView() != null) return type.cast(fragments.get(i));
        }
        return null;
    }

    // ---- the list

    private View list(int id) {
        // Looks only inside the newest list that has a view, so the same id in an older list
        // fragment is not found.
        return shown(FragmentInvoiceList.class).getView().findViewById(id);
    }

    private ListView listView() {
        return (ListView) list(R.id.listViewInvoice);
    }

    private void awaitList() throws Exception {
        // The list counts as loaded once one is shown, it has an adapter, and no progress dialog
        // is up.
        waitFor(() -> shown(FragmentInvoiceList.class) != null && listView().getAdapter() != null && !loading());
    }

    /** The rows as "customer amount". */
    private List<String> invoiceRows() {
        return rowsOf(listView(), R.id.inv_tvClientName, R.id.inv_tvAmount);
    }

    private List<String> tab(int id) throws Exception {
        // Remembers the current adapter: the tab's answer installs a new one, and waiting for that
        // change avoids reading the previous tab's rows.
        ListAdapter before = listView().getAdapter();
        list(id).performClick();
        waitFor(() -> listView().getAdapter() != before);
        return invoiceRows();
    }

    private View row(String customer) {
        // Rows are matched by customer name; with duplicate names, the first row wins.
        List<String> customers = rowsOf(listView(), R.id.inv_tvClientName);
        assertTrue(customers + " has no " + customer, customers.contains(customer));
        return listView().getAdapter().getView(customers.indexOf(customer), null, listView());
    }

    /** Taps the row and waits for its invoice in the form. */
    private void openRow(String customer) throws Exception {
        View row = row(customer);
        // The row's index is passed as the position, as a real tap gives it.
        listView().performItemClick(row, rowsOf(listView(), R.id.inv_tvClientName).indexOf(customer), 0);
        idle();
        awaitForm();
    }

    private void chooseFromRowMenu(String customer, String entry) {
        // The row's imgShare icon opens the row's menu of actions.
        row(customer).findViewById(R.id.imgShare).performClick();
        chooseFromListDialog(entry);
    }

    /** Row menu → the form → pays the amount → Update → back on the list. */
    private void payFromRowMenu(String customer, String entry, String amount) throws Exception {
        chooseFromRowMenu(customer, entry);
        // The menu entries lead to the form, which must have loaded before the amount is typed.
        awaitForm();
        type(form(R.id.invoice_editInvoicePayNow), amount);
        click(form(R.id.invoice_btnCreate));
        assertEquals("Invoice updated successfully", answerAlert());
        awaitList();
    }

    // ---- the form

    private View form(int id) {
        // Looks only inside the newest form that has a view.
        return shown(FragmentInvoiceCreate.class).getView().findViewById(id);
    }

    private void awaitForm() throws Exception {
        // A non-empty invoice number marks the form as filled in; awaitAnswers then lets the rest
        // of its requests finish.
        waitFor(() -> shown(FragmentInvoiceCreate.class) != null && !loading() && text(form(R.id.invoice_editInvoiceNo)).length() > 0);
        awaitAnswers();
    }

    private View itemField(int row, int id) {
        // Item rows are the children of layItemRoot in order, so row 0 is the first item, and a
        // row added with invoice_btnAddItem takes the next index.
        return ((ViewGroup) form(R.id.layItemRoot)).getChildAt(row).findViewById(id);
    }

    private void fillItem(int row, String name, String price, String quantity) {
        // The name is typed first, then the price and quantity, each followed by idle().
        type(itemField(row, R.id.item_editName), name);
        type(itemField(row, R.id.item_editItemPrice), price);
        type(itemField(row, R.id.item_editItemQty), quantity);
    }

    private void chooseVat(int row) {
        click(itemField(row, R.id.item_tvTax));
        // The label shows the tax added before the test.
        chooseFromListDialog("VAT(10%)");
    }

    /** Types the start of a name, waits for the suggestions and taps the one given. */
    private static void pickSuggestion(AutoCompleteTextView field, String start, String suggestion) throws Exception {
        field.requestFocus();
        field.setText(start);
        try {
            // waitFor's own assertion is replaced by one that names the typed start.
            waitFor(() -> field.getAdapter().getCount() > 0);
        } catch (AssertionError e) {
            throw new AssertionError("no suggestions for " + start);
        }
        // Robolectric never shows the window to the user (ViewRootImpl.mAppVisible stays false), so the field
        // does not open its drop-down itself; open it as it would
        field.showDropDown();
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Suggestion labels are read from each row's text1 view.
        List<String> names = rowsOf(suggestions, R.id.text1);
        int position = names.indexOf(suggestion);
        assertTrue(names + " has no " + suggestion, position >= 0);
        suggestions.performItemClick(suggestions.getAdapter().getView(position, null, suggestions), position, 0);
        idle();
        // Choosing the suggestion must put its full text into the field.
        assertEquals(suggestion, text(field));
    }
}
