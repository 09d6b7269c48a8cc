/*
 * Checks that invoice and estimate PDFs open for preview and go out for sharing, and that the text
 * inside them matches what the forms or the saved documents hold. Before each test a user is
 * registered with INV- numbering and EUR as currency, and Home is opened on the invoice list.
 * Documents are either filled in through the forms or posted straight through ApiService. The
 * resulting intents are taken from Robolectric's record of started activities, and the PDF file
 * behind their URI is read with PDFBox.
 */
package com.gt.invoicemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.RegisterResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Preview and share of invoice and estimate PDFs, from the app's forms and lists against the stand-in. */
public class PdfTest extends AppTestBase {

    private RegisterResponse user;
    private Home home;
    /**
     * Built with the test instance; used to post the settings and to seed documents.
     */
    private final ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);

    @Before
    public void logInWithACurrencyAndOpenHome() throws Exception {
        // Writing the PDF needs storage permission, which is granted before Home opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        user = registerUser(newEmail(), "secret1", true);
        // Settings for auto numbering with prefix INV- starting at 1, and EUR as the currency.
        Map<String, String> settings = fields("user_id", user.getId(), "version", "android_6.0.6", "sequence_type", "auto", "prefix", "INV-", "start_with", "1", "currency", "EUR");
        assertTrue(api.settings(settings).execute().body().isSuccess());
        saveLogin(RuntimeEnvironment.getApplication(), user);
        home = openHome();
    }

    @Test
    public void previewingANewInvoiceShowsItsItemsAndTotal() throws Exception {
        openNewInvoice();
        fillItem(0, "Blue widget", "25", "2");
        click(home, R.id.invoice_btnAddItem);
        fillItem(1, "Setup service", "40.50", "1");
        // 25 × 2 + 40.50 × 1 = 90.50.
        String total = text(R.id.invoice_tvTotal);
        assertEquals("90.50", total);

        click(home, R.id.invoice_btnPreview);
        String pdf = previewedPdfText();
        // The PDF must contain the form's number, both items, the total, and the customer that
        // openNewInvoice filled in.
        for (String shown : new String[]{text(R.id.invoice_editInvoiceNo), "Blue widget", "Setup service", total, "Bob Stone"}) {
            assertTrue(shown + " in:\n" + pdf, pdf.contains(shown));
        }
    }

    @Test
    public void aPreviewWithNoItemsShowsTheFormsMessage() throws Exception {
        openNewInvoice();
        ((android.view.ViewGroup) home.findViewById(R.id.layItemRoot)).getChildAt(0).findViewById(R.id.btnItemRemove).performClick();
        click(home, R.id.invoice_btnPreview);
        assertEquals("Please add minimum one item into invoice.", ShadowToast.getTextOfLatestToast());
        // No activity was started, so no preview opened.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void sharingAnInvoiceFromTheListSharesItsPdf() throws Exception {
        // 4 × 12.25 = 49.00 for the single item.
        Map<String, String> invoice = document("invoice_number", "INV-7", "invoice_type_title", "Retail Invoice", "amount", "49.00", "total", "49.00",
                "paid_amount", "0", "paid_status", "unpaid");
        assertTrue(api.createInvoice(invoice, list("Desk lamp"), list(""), list("12.25"), list("4"), list("49.00"),
                list(""), list("49.00"), list("Goods")).execute().body().isSuccess());
        selectMenu(home, "Invoices");
        String pdf = sharedPdfText(R.id.listViewInvoice);
        assertTrue(pdf, pdf.contains("INV-7") && pdf.contains("49.00") && pdf.contains("Desk lamp"));
    }

    @Test
    public void previewingANewEstimateShowsItsNumberAndTotal() throws Exception {
        openNewEstimate();
        fillItem(0, "Garden design", "300", "1");
        // A single item at 300 × 1.
        assertEquals("300.00", text(R.id.estimate_tvTotal));

        click(home, R.id.estimate_btnPreview);
        String pdf = previewedPdfText();
        assertTrue(pdf, pdf.contains(text(R.id.estimate_editEstimateNo)) && pdf.contains("300.00") && pdf.contains("Garden design"));
    }

    @Test
    public void sharingAnEstimateFromTheListSharesItsPdf() throws Exception {
        // EST-1, at 2 × 75.00 = 150.00.
        savedFenceEstimate();
        selectMenu(home, "Estimates");
        String pdf = sharedPdfText(R.id.listViewEstimate);
        assertTrue(pdf, pdf.contains("EST-1") && pdf.contains("150.00") && pdf.contains("Fence"));
    }

    @Test
    public void aPdfThatCannotBeSavedIsNotShared() throws Exception {
        savedFenceEstimate();
        // no external storage is mounted here, so the PDFs go to a folder in the app's files; a file
        // now stands where that folder goes
        assertTrue(new File(home.getFilesDir(), "InvoiceMaker").createNewFile());
        openNewInvoice();
        fillItem(0, "Blue widget", "25", "2");
        // The invoice form's share, the estimate list's share and the estimate form's share must
        // each fail the same way.
        click(home, R.id.invoice_btnShare);
        assertNotShared();

        selectMenu(home, "Estimates");
        shareFirstRow(R.id.listViewEstimate);
        assertNotShared();

        openNewEstimate();
        fillItem(0, "Garden design", "300", "1");
        click(home, R.id.estimate_btnShare);
        assertNotShared();
    }

    /** Once the answers are in, the user is told that something went wrong, and nothing is shared. */
    private void assertNotShared() throws Exception {
        // Lets the failed save and its requests finish before the toast is checked.
        awaitAnswers();
        assertEquals("Something went wrong! Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Clears the toast record, so the next check cannot pass on this one's message.
        ShadowToast.reset();
    }

    @Test
    public void sharingFromTheInvoiceAndEstimateFormsSharesTheirPdf() throws Exception {
        openNewInvoice();
        fillItem(0, "Blue widget", "25", "2");
        click(home, R.id.invoice_btnShare);
        String pdf = sharedPdfText();
        assertTrue(pdf, pdf.contains(text(R.id.invoice_editInvoiceNo)) && pdf.contains("50.00") && pdf.contains("Blue widget"));

        openNewEstimate();
        fillItem(0, "Garden design", "300", "1");
        click(home, R.id.estimate_btnShare);
        pdf = sharedPdfText();
        assertTrue(pdf, pdf.contains(text(R.id.estimate_editEstimateNo)) && pdf.contains("300.00") && pdf.contains("Garden design"));
    }

    // ---------------------------------------------------------------- helpers

    /** The invoice list's "+", then the customer and a due date in the new form. */
    private void openNewInvoice() throws Exception {
        click(home, R.id.fab);
        // A filled invoice number marks the form as loaded.
        waitFor(() -> text(R.id.invoice_editInvoiceNo).length() > 0);
        fillCustomer();
        // The due date is typed as text rather than picked in a dialog.
        type(home, R.id.invoice_editInvoiceDueDate, "31-12-2030");
    }

    /** The estimate list's "+", then the customer and a due date in the new form. */
    private void openNewEstimate() throws Exception {
        selectMenu(home, "Estimates");
        waitForEstimateList(home);
        click(home, R.id.fab);
        waitFor(() -> text(R.id.estimate_editEstimateNo).length() > 0);
        fillCustomer();
        type(home, R.id.estimate_editEstimateDueDate, "31-12-2030");
    }

    private String text(int id) {
        // Looks ids up in the whole Home activity, so it reads whichever form is shown.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void fillCustomer() {
        type(home, R.id.customer_editName, "Bob Stone");
        type(home, R.id.customer_editEmail, "bob@example.com");
    }

    /** Fills item row i (name first: typing a name clears the row's price). */
    private void fillItem(int i, String name, String price, String qty) {
        View row = ((android.view.ViewGroup) home.findViewById(R.id.layItemRoot)).getChildAt(i);
        ((TextView) row.findViewById(R.id.item_editName)).setText(name);
        ((TextView) row.findViewById(R.id.item_editItemPrice)).setText(price);
        ((TextView) row.findViewById(R.id.item_editItemQty)).setText(qty);
        // A single idle() after all three fields lets the posted work run once the row is
        // complete.
        idle();
    }

    /** The form started PDFPreview: run it, and read the PDF it downloaded and opened. */
    private String previewedPdfText() throws Exception {
        // Robolectric only records a started intent, so PDFPreview is built by hand from it.
        Intent preview = waitForNextActivity(home);
        assertEquals(PDFPreview.class.getName(), preview.getComponent().getClassName());
        PDFPreview screen = Robolectric.buildActivity(PDFPreview.class, preview).setup().get();
        // PDFPreview in turn starts an ACTION_VIEW intent for the downloaded file.
        Intent view = waitForNextActivity(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        return pdfText(view.getData());
    }

    /** Taps the share icon of the list's first row, picks "Share", and reads the PDF of the share intent. */
    private String sharedPdfText(int listId) throws Exception {
        shareFirstRow(listId);
        return sharedPdfText();
    }

    /** Taps the share icon of the list's first row and picks "Share". */
    private void shareFirstRow(int listId) throws Exception {
        // Waits until the list shows exactly the one seeded document.
        waitFor(() -> home.findViewById(listId) != null && ((ListView) home.findViewById(listId)).getCount() == 1);
        ListView rows = home.findViewById(listId);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imgShare).performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = findAll(options.getWindow().getDecorView(), ListView.class).get(0);
        // The first option of the row menu must be Share.
        assertEquals("Share", choices.getItemAtPosition(0));
        choices.performItemClick(null, 0, 0);
    }

    /** Reads the PDF of the share intent Home started. */
    private String sharedPdfText() throws Exception {
        Intent share = waitForNextActivity(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // EXTRA_STREAM holds the URI of the PDF file.
        return pdfText(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static String pdfText(Uri uri) throws Exception {
        // The URI's path is taken as a local file path, so only a URI that points at an existing
        // file passes the check.
        File file = new File(uri.getPath());
        assertTrue(file + " exists", file.isFile());
        // try-with-resources closes the loaded document once its text has been extracted.
        try (PDDocument pdf = Loader.loadPDF(file)) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    /** EST-1 for Bob Stone: a fence, 2 × 75.00. */
    private void savedFenceEstimate() throws Exception {
        Map<String, String> estimate = document("estimate_number", "EST-1", "estimate_type", "created", "amount", "150.00", "total", "150.00");
        assertTrue(api.createEstimate(estimate, list("Fence"), list("Oak, 10 m"), list("75.00"), list("2"), list("150.00"),
                list(""), list("150.00"), list("Goods")).execute().body().isSuccess());
    }

    /** A document's fields as the forms post them (number, status and amounts come from the caller). */
    private Map<String, String> document(String... extra) {
        // Common fields: a fixed customer, fixed dates, EUR, a zero percentage discount and a
        // disclaimer.
        Map<String, String> map = fields("user_id", user.getId(), "version", "android_6.0.6", "name", "Bob Stone",
                "email", "bob@example.com", "company", "", "date_created", "01-06-2030", "due_date", "30-06-2030",
                "currency", "EUR", "currency_symbol", "€", "discount_type", "percentage", "discount_amount", "0",
                "discount_total", "0", "disclaimer", "Valid for 30 days.");
        // extra is applied last, so a caller's key replaces the common value.
        map.putAll(fields(extra));
        return map;
    }

    private static Map<String, String> fields(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static ArrayList<String> list(String... values) {
        // Copies the values into a new ArrayList, the type that createInvoice and createEstimate
        // take for their per-item lists.
        return new ArrayList<>(Arrays.asList(values));
    }
}
