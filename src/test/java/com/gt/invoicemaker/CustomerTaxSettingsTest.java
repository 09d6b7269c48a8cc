/*
 * Drives Home's customer, tax and settings screens through Robolectric for a fresh verified user
 * saved as logged in before each test, and checks results both on screen and through ApiService
 * calls made straight to the test server. Screens are opened with selectMenu and filled by view
 * id; answers are handed over on the main looper, so tests wait with waitFor, pressOk or
 * awaitAnswers. The last two tests leave a screen while its request is still on its way, then
 * check that the run goes on without failing and the server ends in the expected state.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.CustomerResponse;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CustomerTaxSettingsTest extends AppTestBase {

    private RegisterResponse user;
    private Home home;

    /**
     * Each test starts on Home's invoice list, logged in as a newly registered, verified user.
     */
    @Before
    public void logInAndOpenHome() throws Exception {
        user = registerUser(newEmail(), "secret1", true);
        saveLogin(RuntimeEnvironment.getApplication(), user);
        home = openHome();
    }

    /**
     * Reads the customer list's names by asking its adapter to build each row and reading that
     * row's tvName; with no adapter yet it returns an empty list.
     */
    private List<String> shownNames() {
        ListView list = home.findViewById(R.id.listItems);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /**
     * Reads the customers from the server directly, independent of any screen.
     */
    private List<CustomerResponse> serverCustomers() throws Exception {
        return RetrofitFactory.getServiceInstance(ApiService.class).getCustomers(user.getId(), "android_6.0.6").execute().body().getData();
    }

    private void saveCustomer(String name, String email) {
        type(home, R.id.customer_editName, name);
        type(home, R.id.customer_editEmail, email);
        click(home, R.id.customer_btnAdd);
    }

    /** Fills the customer form and taps its button without letting the main looper run. */
    private void saveCustomerAtOnce(String name, String email) {
        type(home, R.id.customer_editName, name);
        type(home, R.id.customer_editEmail, email);
        home.findViewById(R.id.customer_btnAdd).performClick();
    }

    private void pressOk() throws Exception {
        // Waits until the latest dialog is a showing AlertDialog before tapping its positive
        // button, then runs what that tap started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The list is opened a second time after saving, then waited on until the new customer's name
     * appears once its answer arrives.
     */
    private void addCustomerFromTheList(String name, String email) throws Exception {
        selectMenu(home, "Customers");
        click(home, R.id.fabAdd);
        saveCustomer(name, email);
        pressOk();
        selectMenu(home, "Customers");
        waitFor(() -> shownNames().contains(name));
    }

    @Test
    public void aCustomerAddedFromTheListShowsThere() throws Exception {
        addCustomerFromTheList("Bob Stone", "bob@example.com");
        // One row on screen and one customer on the server: the save happened once.
        assertEquals(1, shownNames().size());
        assertEquals(1, serverCustomers().size());
    }

    @Test
    public void anEditedCustomerKeepsItsNewName() throws Exception {
        addCustomerFromTheList("Bob Stone", "bob@example.com");
        ((ListView) home.findViewById(R.id.listItems)).performItemClick(null, 0, 0);
        idle();
        saveCustomer("Robert Stone", "bob@example.com");
        pressOk();
        selectMenu(home, "Customers");
        waitFor(() -> shownNames().contains("Robert Stone"));
        assertEquals("Robert Stone", serverCustomers().get(0).getName());
    }

    @Test
    public void aDeletedCustomerIsRemoved() throws Exception {
        addCustomerFromTheList("Bob Stone", "bob@example.com");
        ((ListView) home.findViewById(R.id.listItems)).performItemClick(null, 0, 0);
        idle();
        // Delete shows two AlertDialogs in turn, and pressOk confirms each.
        click(home, R.id.cusomer_btnDelete);
        pressOk();
        pressOk();
        assertTrue(serverCustomers().isEmpty());
        selectMenu(home, "Customers");
        // With no customers left, the list shows its tvNoData view.
        waitFor(() -> home.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theCustomerFormChecksNameAndEmail() throws Exception {
        selectMenu(home, "Customers");
        click(home, R.id.fabAdd);
        saveCustomer("", "bob@example.com");
        // The name is checked before the e-mail, each failure showing a toast; the empty server
        // list shows neither attempt was saved.
        assertEquals("Please enter name.", ShadowToast.getTextOfLatestToast());
        saveCustomer("Bob", "not-an-email");
        assertEquals("Please enter valid Email Id.", ShadowToast.getTextOfLatestToast());
        assertTrue(serverCustomers().isEmpty());
    }

    private List<TaxResponse> serverTaxes() throws Exception {
        return RetrofitFactory.getServiceInstance(ApiService.class).getTaxList(user.getId(), "android_6.0.6").execute().body().getData();
    }

    /**
     * The tax popup is the latest dialog; its fields are found by id inside it, and it is returned
     * so the caller can tap save.
     */
    private Dialog fillTax(String name, String value) {
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TextView) popup.findViewById(R.id.tax_editName)).setText(name);
        ((TextView) popup.findViewById(R.id.tax_editValue)).setText(value);
        return popup;
    }

    @Test
    public void taxesAreAddedEditedAndDeletedInTheTaxList() throws Exception {
        selectMenu(home, "Tax");
        click(home, R.id.fab);
        Dialog popup = fillTax("VAT", "");
        popup.findViewById(R.id.tax_btnSave).performClick();
        // An empty value is refused with a toast.
        assertEquals("Please enter tax value.", ShadowToast.getTextOfLatestToast());
        fillTax("VAT", "20").findViewById(R.id.tax_btnSave).performClick();
        ListView list = home.findViewById(R.id.listViewInvoice);
        // The list holds the one tax once the save's answer is in.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        fillTax("VAT", "19").findViewById(R.id.tax_btnSave).performClick();
        // Waits on the server rather than the screen; the value comes back as the string "19".
        waitFor(() -> !serverTaxes().isEmpty() && "19".equals(serverTaxes().get(0).getTaxValue()));

        // Waits for the list to show its single row again before tapping it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tax_btnDelete).performClick();
        waitFor(() -> serverTaxes().isEmpty());
    }

    @Test
    public void settingsNumberAndPriceTheNextInvoice() throws Exception {
        selectMenu(home, "Settings");
        // A non-empty prefix means the settings have loaded, so typing starts only after the
        // loaded values are shown.
        waitFor(() -> ((TextView) home.findViewById(R.id.setting_editPrefix)).getText().length() > 0);
        type(home, R.id.setting_editPrefix, "INV-");
        type(home, R.id.setting_editStartWith, "100");
        click(home, R.id.tvCurrencySetting);
        // The currency picker's list has no id; the loop clicks the first label starting with
        // "EUR" and stops, and if none does, nothing is picked.
        ListView currencies = findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        ListAdapter labels = currencies.getAdapter();
        for (int i = 0; i < labels.getCount(); i++) {
            if (labels.getItem(i).toString().startsWith("EUR")) {
                currencies.performItemClick(null, i, i);
                break;
            }
        }
        click(home, R.id.setting_btnSave);
        // Confirms the dialog shown after saving.
        pressOk();

        selectMenu(home, "Invoices");
        waitForInvoiceList(home);
        click(home, R.id.fab);
        waitFor(() -> ((TextView) home.findViewById(R.id.invoice_editInvoiceNo)).getText().length() > 0);
        // The new invoice's number joins the saved prefix and start value: "INV-" and "100" give
        // "INV-100".
        assertEquals("INV-100", ((TextView) home.findViewById(R.id.invoice_editInvoiceNo)).getText().toString());
        assertEquals("EUR", ((TextView) home.findViewById(R.id.invoice_editInvoiceCurrency)).getText().toString());
    }

    @Test
    public void leavingTheCustomerFormBeforeItsAnswersIsHarmless() throws Exception {
        addCustomerFromTheList("Bob Stone", "bob@example.com");
        // the same customer again: the duplicate check answers after the user went back
        click(home, R.id.fabAdd);
        saveCustomerAtOnce("Bob Stone", "bob@example.com");
        home.getSupportFragmentManager().popBackStackImmediate();
        // awaitAnswers lets the duplicate check's answer reach the form the user already left.
        awaitAnswers();

        // a new one: checked, then left while it is saved
        click(home, R.id.fabAdd);
        saveCustomerAtOnce("Ann Lee", "ann@example.com");
        // runTasksUntil stops as soon as the progress dialog shows, so the form is left while that
        // request is on its way rather than after its answer.
        runTasksUntil(() -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        home.getSupportFragmentManager().popBackStackImmediate();
        awaitAnswers();

        // Bob deleted, left before the answer
        waitFor(() -> shownNames().contains("Bob Stone"));
        ((ListView) home.findViewById(R.id.listItems)).performItemClick(null, shownNames().indexOf("Bob Stone"), 0);
        idle();
        click(home, R.id.cusomer_btnDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        home.getSupportFragmentManager().popBackStackImmediate();
        awaitAnswers();
        // Only Ann Lee remains: the duplicate Bob was not added and the first Bob was deleted.
        assertEquals(1, serverCustomers().size());
        assertEquals("Ann Lee", serverCustomers().get(0).getName());
    }

    @Test
    public void leavingTheTaxAndSettingsScreensBeforeTheirAnswersIsHarmless() throws Exception {
        // the first answers of Tax and Settings reach screens already left
        selectMenuAtOnce(home, "Tax");
        selectMenuAtOnce(home, "Settings");
        selectMenuAtOnce(home, "Invoices");
        awaitAnswers();
        waitForInvoiceList(home);

        // the tax list pulled to refresh, then left
        selectMenu(home, "Tax");
        waitFor(() -> ((ListView) home.findViewById(R.id.listViewInvoice)).getAdapter() != null);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Runs tasks only until the refresh begins, then leaves for Settings.
        runTasksUntil(swipe::isRefreshing);
        selectMenuAtOnce(home, "Settings");
        awaitAnswers();

        // the settings saved, then left
        waitFor(() -> ((TextView) home.findViewById(R.id.setting_editPrefix)).getText().length() > 0);
        // The save is tapped and the screen left with no idle between, so its answer arrives after
        // Settings has been left.
        home.findViewById(R.id.setting_btnSave).performClick();
        selectMenuAtOnce(home, "Invoices");
        awaitAnswers();
        waitForInvoiceList(home);
    }
}
