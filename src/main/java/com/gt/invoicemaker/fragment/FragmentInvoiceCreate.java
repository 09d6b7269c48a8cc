/*
 * Drives a form that creates an invoice, edits an existing one, or turns an estimate into a new
 * invoice, choosing the mode from its fragment arguments. Loading is a chain of Retrofit
 * callbacks: settings, then an optional server-made invoice number, then the tax list. Only after
 * that does the invoice or estimate detail fill the form, because item rows look their tax up in
 * that list. Each item row is an inflated view whose watchers recompute the row and then the
 * shared invoice amounts. Saving and PDF preview or sharing both validate the rows into parallel
 * lists and post them with a parameter map.
 */
package com.gt.invoicemaker.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.MyApp;
import com.gt.invoicemaker.PDFPreview;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.CustomerAutoCompleteAdapter;
import com.gt.invoicemaker.adapter.ItemAutoCompleteAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onCurrencyItemClick;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.CustomerSearchResponse;
import com.gt.invoicemaker.model.EstimateDetailResponse;
import com.gt.invoicemaker.model.GetEstimateDetailResponse;
import com.gt.invoicemaker.model.InvoiceDetailResponse;
import com.gt.invoicemaker.model.InvoiceNumberResponse;
import com.gt.invoicemaker.model.Item;
import com.gt.invoicemaker.model.ItemEstimate;
import com.gt.invoicemaker.model.ItemSearchResponse;
import com.gt.invoicemaker.model.PaymentHistoryModel;
import com.gt.invoicemaker.model.PdfPreviewModel;
import com.gt.invoicemaker.model.PdfPreviewResponse;
import com.gt.invoicemaker.model.ProfileResponse;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.AddTaxPopup;
import com.gt.invoicemaker.widget.CurrencyPicker;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.InvoiceTypePopup;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.gt.invoicemaker.widget.PaymentHistoryPopup;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Implements onDialogCallback so AddTaxPopup can report back: onSuccess reloads the tax list and
 * onFail leaves the form as it is.
 */
public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {
    /**
     * Request code passed with the storage permission request; onRequestPermissionsResult acts
     * only on results that carry this code, and then continues to sharePDF when the permission was
     * granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 201;

    // Views
    @BindView(R.id.invoice_editInvoiceCreateDate)
    AppCompatTextView invoiceEditInvoiceCreateDate;
    /**
     * Container of the created-date field; the date itself is picked through openCreateDatePicker,
     * not typed.
     */
    @BindView(R.id.layInputInvoiceCreateDate)
    LinearLayout layInputInvoiceCreateDate;
    @BindView(R.id.invoice_editInvoiceDueDate)
    AppCompatTextView invoiceEditInvoiceDueDate;
    @BindView(R.id.invoice_editInvoiceCurrency)
    AppCompatTextView invoiceEditInvoiceCurrency;
    @BindView(R.id.invoice_btnCreate)
    AppCompatButton invoiceBtnCreate;
    @BindView(R.id.invoice_btnPreview)
    AppCompatButton invoiceBtnPreview;
    @BindView(R.id.invoice_btnShare)
    AppCompatButton invoiceBtnShare;
    @BindView(R.id.invoice_btnDelete)
    AppCompatButton invoiceBtnDelete;
    @BindView(R.id.invoice_editInvoicePaymentDate)
    AppCompatTextView invoiceEditInvoicePaymentDate;
    /**
     * Paid-status spinner. Its positions 0, 1 and 2 mean unpaid, paid and partial, an order that
     * both setupPaidStatus and invoicestatus depend on, so the adapter list and these numbers must
     * change together.
     */
    @BindView(R.id.inoivce_paidstatus)
    Spinner inoivcePaidstatus;
    /**
     * Amount already paid, held as text. Several watchers and updateInvoiceAmount read it with
     * Double.parseDouble without further checks, so it is expected to hold a plain number such as
     * "0.0".
     */
    @BindView(R.id.invoice_editInvoicePaid)
    AppCompatTextView invoiceEditInvoicePaid;
    @BindView(R.id.invoice_editInvoicePaymentHistory)
    AppCompatTextView invoiceEditInvoicePaymentHistory;
    /**
     * Amount paid in this session. In edit mode it is added to the already paid figure; for a new
     * invoice it is the whole paid amount sent to the server.
     */
    @BindView(R.id.invoice_editInvoicePayNow)
    AppCompatEditText invoiceEditInvoicePayNow;
    @BindView(R.id.invoice_editInvoiceDisclaimer)
    EditText invoiceEditInvoiceDisclaimer;
    /**
     * Controls the show_bank_details flag sent with saves and PDF requests; it is enabled only
     * when the settings hold payment details.
     */
    @BindView(R.id.invoice_chkAddDisclaimer)
    CheckBox invoiceChkAddDisclaimer;
    /**
     * Sum of every row total including tax, written by updateInvoiceAmount and read back as a
     * number by the pay-now watchers.
     */
    @BindView(R.id.invoice_editInvoiceAmount)
    AppCompatTextView invoiceEditInvoiceAmount;
    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;
    @BindView(R.id.invoice_tvTotal)
    TextView invoiceTvTotal;
    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    /**
     * Add-customer box. Its enabled state follows the name watcher and the customer search, and
     * customer_add is sent only while it is enabled.
     */
    @BindView(R.id.invoice_chkAddCustomer)
    CheckBox invoiceChkAddCustomer;
    @BindView(R.id.invoice_editInvoiceDueAmount)
    AppCompatTextView invoiceEditInvoiceDueAmount;
    @BindView(R.id.invoice_editInvoiceDiscountType)
    AppCompatTextView invoiceEditInvoiceDiscountType;
    /**
     * Discount in money after a percentage has been turned into an amount; the pay-now watchers
     * parse it as the discount to subtract from the total.
     */
    @BindView(R.id.invoice_editInvoiceDiscountTotal)
    AppCompatTextView invoiceEditInvoiceDiscountTotal;
    /**
     * Invoice number: filled in by the server when sequencing is automatic, typed by the user
     * otherwise, and locked when an existing invoice is edited.
     */
    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;
    @BindView(R.id.invoice_btnAddItem)
    ImageView invoiceBtnAddItem;
    @BindView(R.id.rBtntax)
    AppCompatRadioButton rBtntax;
    @BindView(R.id.rBtnRetail)
    AppCompatRadioButton rBtnRetail;

    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, after which
     * the bound view fields can no longer be used by late callbacks.
     */
    Unbinder unbinder;

    /**
     * Seller's business number, prefilled from preferences and sent as business_number when the
     * invoice is a tax invoice.
     */
    @BindView(R.id.invoice_business_number)
    AppCompatEditText invoiceBusinessNumber;
    @BindView(R.id.layBottonButtons)
    LinearLayout layBottonButtons;

    /**
     * Kept so setCustomerViews can find the customer loading indicator inside the inflated layout.
     */
    View rootView;

    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;

    @BindView(R.id.customer_editBusinessNumber)
    AppCompatEditText customerEditBusinessNumber;

    @BindView(R.id.layInputCustEmail)
    TextInputLayout layInputCustEmail;
    @BindView(R.id.layInputCustName)
    TextInputLayout layInputCustName;
    @BindView(R.id.layInputInvoiceDiscountAmount)
    TextInputLayout layInputInvoiceDiscountAmount;
    @BindView(R.id.layInputInvoicePayNow)
    TextInputLayout layInputInvoicePayNow;
    @BindView(R.id.layInputInvoiceBusinessNo)
    TextInputLayout layInputInvoiceBusinessNo;
    @BindView(R.id.layInputInvoiceNo)
    TextInputLayout layInputInvoiceNo;
    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;
    @BindView(R.id.layInputCompanyName)
    TextInputLayout layInputCompanyName;
    @BindView(R.id.layInputCustomerBusinessNumber)
    TextInputLayout layInputCustomerBusinessNumber;
    @BindView(R.id.layPaymentHistory)
    LinearLayout layPaymentHistory;
    /**
     * Update-customer box, mutually exclusive with add-customer. It becomes enabled once the typed
     * customer matches a saved one or a suggestion was picked.
     */
    @BindView(R.id.invoice_chkUpdateCustomer)
    CheckBox invoiceChkUpdateCustomer;
    /**
     * Container of the item rows, each an inflated lay_include_item_new. A row's position here is
     * stored as the tag of its remove button, and every invoice total is recomputed by walking
     * these children in order.
     */
    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;
    @BindView(R.id.invoiceTypePopup)
    ImageView invoiceTypePopup;

    AppCompatEditText editItemDesc;
    DelayAutoCompleteTextView editItemName;
    AppCompatEditText editTvPrice;
    AppCompatEditText editTvQty;
    AppCompatEditText editTvSubtotal;
    AppCompatEditText editTvTaxValue;
    AppCompatEditText editTvTotal;

    /**
     * Host activity, cast in onAttach. The fragment expects to live inside Home and uses its
     * toolbar title and up button.
     */
    private Home activity;
    private MyProgressDialog dialog;
    /**
     * Settings taken first from the application cache and replaced by the answer of getSettings;
     * null until one of them supplies a value.
     */
    private SettingResponse currentSettings;
    private EstimateDetailResponse estimateDetail;
    private InvoiceDetailResponse invoiceDetail;
    /**
     * Labels offered by the discount type dialog. The chosen label becomes discountType, which the
     * rest of the code compares case-insensitively with "percentage" and "amount".
     */
    private String[] discountTypes = {"Percentage", "Amount"};
    private String discountType = "Percentage";
    /**
     * Shared money state. totalAmount is the row sum with tax, discountAmount the discount in
     * money, dueAmount is total minus discount minus amountPaid. Many watchers and loaders
     * overwrite these, so the value seen at save time is whatever the last of them wrote.
     */
    private double totalAmount = 0.0, discountAmount = 0.0, amountPaid = 0.0, dueAmount = 0.0, amountPayNow = 0.0;
    private CurrencyModel selectedCurrency = null;
    private int which;
    /**
     * Labels for the tax dialog, one longer than taxList: entry i describes taxList entry i and
     * the last entry is "Add New". It stays null until the first tax list answer.
     */
    private CharSequence taxStrList[];
    //Item Variable
    private ArrayList<String> arrItemNames = new ArrayList<>(), arrItemDesc = new ArrayList<>(),
            arrItemPrice = new ArrayList<>(),
            arrItemQty = new ArrayList<>(), arrItemTotal = new ArrayList<>(),
            arrItemTaxID = new ArrayList<>(), arrItemSubtotal = new ArrayList<>(), arrItemType = new ArrayList<>();
    /**
     * Calendars behind the three date pickers; calCreate also supplies the earliest date the
     * due-date picker allows.
     */
    private Calendar calCreate, calDue, calPay;
    /**
     * Year, zero-based month and day last picked for the created date, used as the picker's start
     * values; the next two groups do the same for the due and payment dates.
     */
    private int yy1, mm1, dd1;
    private int yy2, mm2, dd2;
    private int yy3, mm3, dd3;
    /**
     * Created and due dates as the server sends them, in yyyy-MM-dd form, before they are
     * converted for display.
     */
    private String createDate = null, dueDate = null, payDate = null;
    /**
     * isEdit is true when an existing invoice is opened by id. isConvert marks a new invoice
     * filled from an estimate, which skips adding an empty first row.
     */
    private boolean isEdit = false, isConvert = false;
    private List<String> arrayList = new ArrayList<>();
    /**
     * paidStatus is one of "unpaid", "paid" or "partial" and is sent as paid_status. invoiceType
     * is empty, "Retail Invoice" or "Tax Invoice"; an empty type stops both saving and PDF
     * generation.
     */
    private String paidStatus = "unpaid", invoiceType = "";
    /**
     * The user's taxes, null until getTaxList answers. setupItemView for existing items looks
     * taxes up here, which is why the invoice and estimate loaders are only started from the tax
     * list callback.
     */
    private List<TaxResponse> taxList;
    /**
     * Edit-mode flags read from the arguments: isPartial and isFocus move focus to the pay-now
     * field, and isPaid locks the form.
     */
    private boolean isPartial = false, isPaid = false, isFocus = false;
    private ArrayList<String> newId = new ArrayList<>();
    private boolean isInvoice = true;
    /**
     * estimateId is non-empty only when an estimate is being converted; invoiceId identifies the
     * invoice being edited or deleted.
     */
    private String estimateId = "", invoiceId;
    /**
     * History shown by PaymentHistoryPopup; getInvoiceDetail rebuilds it with a leading entry for
     * the part of the paid amount that has no recorded payment.
     */
    private List<PaymentHistoryModel> paymentHistoryModels = new ArrayList<>();
    /**
     * Intermediate dd-MM-yyyy format: picked dates are formatted with it, parsed back and then
     * written in the display format chosen in Constants.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Paid amount text from the server, passed unchanged to the payment history popup.
     */
    private String totalPaidAmount = "";
    private boolean isDue = false;
    /**
     * isCustomerExist becomes true when a customer is picked from the suggestions or a loaded
     * record matches a saved customer, and it keeps the update-customer box enabled after later
     * searches.
     */
    private boolean isCustomerAvailabe = false, isCustomerExist = false;
    /**
     * Id of the matched saved customer; it is sent as customer_id only when the update box is the
     * one checked.
     */
    private String customer_id = "";
    /**
     * Allowed text for customer name, company and customer business number: one or more letters,
     * digits or spaces, so "Acme Ltd 2" passes and "A&B" fails.
     */
    String strPattern = "[a-zA-Z0-9 ]+";
    private String invoiceNo = "";
    /**
     * Item name sent with analytics events; each action sets it, for example invoice_created,
     * invoice_updated, invoice_converted, invoice_preview or invoice_deleted.
     */
    private String f_item_name;
    /**
     * Chosen by the preview or share button. Once the server builds the PDF it decides between
     * opening the viewer and downloading the file to share, and it is read again after the
     * permission prompt.
     */
    private boolean isPreview;
    /**
     * Last item picked from a row's suggestions; all rows write into this one field.
     */
    private ItemSearchResponse itemSearchResponse;
    private CustomerSearchResponse customer;
    private List<CustomerSearchResponse> listCustomers;
    private ProfileResponse profileResponse;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ApplicationPrefs prefs;

    // Each date listener stores the picked date and shows it in the selected display format
    private DatePickerDialog.OnDateSetListener onCreateDateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            yy1 = year;
            mm1 = month;
            dd1 = dayOfMonth;
            // The month from the picker is zero-based, the same as Calendar, so it can be set
            // directly.
            calCreate.set(yy1, mm1, dd1);
            // The round trip through sdf keeps only day, month and year before the date is written
            // in the display format; a parse failure leaves the field unchanged.
            String strDate = sdf.format(calCreate.getTime());
            SimpleDateFormat formatIn = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
            try {
                String converted = formatIn.format(sdf.parse(strDate));
                invoiceEditInvoiceCreateDate.setText(converted);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    private DatePickerDialog.OnDateSetListener onPaymentDateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            yy3 = year;
            mm3 = month;
            dd3 = dayOfMonth;
            calPay.set(yy3, mm3, dd3);
            String strDate = sdf.format(calPay.getTime());
            SimpleDateFormat formatIn = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
            try {
                String converted = formatIn.format(sdf.parse(strDate));
                invoiceEditInvoicePaymentDate.setText(converted);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    private DatePickerDialog.OnDateSetListener onDueDateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            yy2 = year;
            mm2 = month;
            dd2 = dayOfMonth;
            calDue.set(yy2, mm2, dd2);
            String strDate = sdf.format(calDue.getTime());
            SimpleDateFormat formatIn = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
            try {
                String converted = formatIn.format(sdf.parse(strDate));
                invoiceEditInvoiceDueDate.setText(converted);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails for any host other than Home, so the fragment can only be attached to
        // that activity.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the up arrow in the host toolbar each time the fragment becomes visible.
        activity.showUpButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoice_create, container, false);
        // Views must be bound before initView, which reads and configures them right away.
        unbinder = ButterKnife.bind(this, rootView);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Records the screen name with Firebase Analytics.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Invoice_create", null);

        initView();

        return rootView;
    }

    /**
     * Chooses the mode from the arguments, then starts loading and wires the form. Arguments with
     * isEdit true mean editing invoiceId; other arguments mean a new invoice, possibly from
     * estimateId; no arguments mean a blank retail invoice.
     */
    private void initView() {
        prefs = ApplicationPrefs.getInstance(getActivity());

        // The user's own tax number from preferences prefills the business number field in every
        // mode.
        invoiceBusinessNumber.setText(prefs.getTaxNo());

        f_item_name = "invoice_created";

        if (getArguments() != null) {
            isEdit = getArguments().getBoolean("isEdit", false);
            if (isEdit) {

                invoiceId = getArguments().getString("invoiceId");
                invoiceBtnCreate.setText("Update Invoice");
                activity.toolbar_title.setText("Update Invoice");
                invoiceBtnPreview.setVisibility(View.VISIBLE);
                invoiceBtnDelete.setVisibility(View.VISIBLE);
                // amountPayNow is still 0.0 at this point, so the pay-now field starts as "0.0".
                invoiceEditInvoicePayNow.setText(amountPayNow + "");
                layPaymentHistory.setVisibility(View.VISIBLE);
                isPartial = getArguments().getBoolean("isPartial");
                isPaid = getArguments().getBoolean("isPaid");

                isFocus = getArguments().getBoolean("isFocus");
                // The number of an existing invoice cannot be changed.
                layInputInvoiceNo.setEnabled(false);
                invoiceEditInvoiceNo.setEnabled(false);


                // Partial invoices open with the cursor in the pay-now field, ready for the next
                // payment.
                if (isPartial) {
                    invoiceEditInvoicePayNow.setFocusableInTouchMode(true);
                    invoiceEditInvoicePayNow.setFocusable(true);
                    invoiceEditInvoicePayNow.requestFocus();

                }

                // A fully paid invoice is locked and the user is told why in a dialog.
                if (isPaid) {
                    allFieldDisable();
                }

                if (isFocus) {
                    invoiceEditInvoicePayNow.setFocusableInTouchMode(true);
                    invoiceEditInvoicePayNow.setFocusable(true);
                    invoiceEditInvoicePayNow.requestFocus();
                }

                f_item_name = "invoice_updated";
            } else {
                // This branch also covers arguments that carry only estimateId; invoiceType stays
                // empty here until the user picks a type.
                estimateId = getArguments().getString("estimateId");
                isConvert = getArguments().getBoolean("isConvert");
                invoiceBtnCreate.setText("Create Invoice");
                activity.toolbar_title.setText("Create Invoice");
                invoiceEditInvoicePaid.setText("0.0");
                invoiceEditInvoicePayNow.setText(amountPayNow + "");
                invoiceBtnPreview.setVisibility(View.VISIBLE);
                invoiceBtnDelete.setVisibility(View.GONE);
                layPaymentHistory.setVisibility(View.GONE);
                f_item_name = "invoice_converted";
            }
        } else {
            // Without arguments the form defaults to a retail invoice, so the business number
            // fields are hidden and the update-customer box stays off until a saved customer is
            // chosen.
            isEdit = false;
            invoiceBtnCreate.setText("Create Invoice");
            invoiceEditInvoicePaid.setText("0.0");
            invoiceEditInvoicePayNow.setText("0.0");
            invoiceBtnPreview.setVisibility(View.VISIBLE);
            invoiceBtnDelete.setVisibility(View.GONE);
            layPaymentHistory.setVisibility(View.GONE);

            invoiceType = "Retail Invoice";
            rBtnRetail.setChecked(true);
            rBtntax.setChecked(false);
            layInputInvoiceBusinessNo.setVisibility(View.GONE);
            layInputCustomerBusinessNumber.setVisibility(View.GONE);
            invoiceChkUpdateCustomer.setEnabled(false);
        }
        // The progress dialog must exist before setupSettings, whose requests show it.
        dialog = new MyProgressDialog(getActivity());
        currentSettings = MyApp.getInstance().getCurrentSettings();
        // setupSettings starts the network chain; the remaining setup calls only work on local
        // views and do not wait for it.
        setupSettings();
        setCustomerViews();
        prepareDatePickers();
        setupPaidStatus();
        setupBankDetails();
        setupDiscountTypes();
        // setupAmountPayNow picks its watcher by isEdit, so it has to run after the arguments are
        // read.
        setupAmountPayNow();

        // With arguments the type is empty until the user picks one or getInvoiceDetail reads it,
        // so both business number fields stay hidden in the meantime.
        if (invoiceType.equalsIgnoreCase("")) {
            layInputInvoiceBusinessNo.setVisibility(View.GONE);
            layInputCustomerBusinessNumber.setVisibility(View.GONE);
        }


        rBtnRetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                invoiceType = "Retail Invoice";
                rBtnRetail.setChecked(true);
                rBtntax.setChecked(false);
                layInputInvoiceBusinessNo.setVisibility(View.GONE);
                layInputCustomerBusinessNumber.setVisibility(View.GONE);

            }
        });

        rBtntax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tax invoice shows the customer's business number; the seller's field stays
                // hidden but receives focus, and its prefilled value is what gets sent.
                invoiceType = "Tax Invoice";

                rBtnRetail.setChecked(false);
                rBtntax.setChecked(true);
                layInputInvoiceBusinessNo.setVisibility(View.GONE);
                layInputCustomerBusinessNumber.setVisibility(View.VISIBLE);
                invoiceBusinessNumber.setFocusableInTouchMode(true);
                invoiceBusinessNumber.setFocusable(true);
                invoiceBusinessNumber.requestFocus();

            }
        });

        invoiceEditInvoicePaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paid field is parsed as a number; zero means there is no payment to list.
                if (Double.parseDouble(invoiceEditInvoicePaid.getText().toString()) == 0.0) {
                    UIToast.show(getActivity(), "No payment has been done yet.");
                } else {
                    new PaymentHistoryPopup(getActivity(), paymentHistoryModels, totalPaidAmount).show();
                }
            }
        });

        invoiceChkUpdateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add-customer and update-customer are mutually exclusive: checking either box
                // clears the other.
                invoiceChkAddCustomer.setChecked(false);
            }
        });

        invoiceChkAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceChkUpdateCustomer.setChecked(false);
            }
        });

        // A blank new invoice starts with one empty row through the add-item click handler; a
        // converted estimate gets its rows from the server instead. Edited invoices take their
        // created date from the server.
        if (!isEdit) {
            if (!isConvert)
                invoiceBtnAddItem.performClick();
            setCurrentDateIncreateDate();
        }
        // The payment date defaults to today in every mode.
        setCurrentDatePaymentDate();

        invoiceTypePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InvoiceTypePopup(getActivity()).show();
            }
        });
    }


    /**
     * Writes today into the created-date field using the same dd-MM-yyyy round trip as the date
     * listeners.
     */
    private void setCurrentDateIncreateDate() {
        Calendar newCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = dateFormatter.format(newCalendar.getTime());

        SimpleDateFormat formatIn = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
        try {
            Date date = sdf.parse(strDate);
            String createDateConverted = formatIn.format(date);
            invoiceEditInvoiceCreateDate.setText(createDateConverted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setCurrentDatePaymentDate() {
        Calendar newCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = dateFormatter.format(newCalendar.getTime());

        SimpleDateFormat formatIn = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
        try {
            Date date = sdf.parse(strDate);
            String createDateConverted = formatIn.format(date);
            invoiceEditInvoicePaymentDate.setText(createDateConverted);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Enables the bank-details box only when the settings contain payment details, and prefills
     * the disclaimer from settings for new invoices; edited invoices get theirs from the server.
     */
    private void setupBankDetails() {
        if (currentSettings != null) {
            if (TextUtils.isEmpty(currentSettings.getPayment_details())) {
                invoiceChkAddDisclaimer.setEnabled(false);
            } else {
                invoiceChkAddDisclaimer.setEnabled(true);
            }
            if (!isEdit) {
                if (!TextUtils.isEmpty(currentSettings.getDesclaimer())) {
                    invoiceEditInvoiceDisclaimer.setText(currentSettings.getDesclaimer());
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView returns, so for edits this title replaces the "Update Invoice"
        // text set in initView.
        super.onViewCreated(view, savedInstanceState);
        if (isEdit)
            activity.toolbar_title.setText("Edit Invoice");
        else
            activity.toolbar_title.setText("Create Invoice");
    }

    /**
     * Fills the paid-status spinner. The selection listener maps position 0, 1, 2 to unpaid, paid,
     * partial, and it also fires when code calls setSelection, so every selection change rewrites
     * paidStatus.
     */
    private void setupPaidStatus() {
        arrayList = new ArrayList<>();
        arrayList.add("Unpaid");
        arrayList.add("Full Paid");
        arrayList.add("Partial Paid");
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inoivcePaidstatus.setPrompt("Select Paid Status");
        inoivcePaidstatus.setAdapter(dataAdapter);
        inoivcePaidstatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg2 == 0) {
                    paidStatus = "unpaid";
                } else if (arg2 == 1) {
                    paidStatus = "paid";
                } else if (arg2 == 2) {
                    paidStatus = "partial";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * With cached settings, a new invoice is routed by sequence type: empty asks the user to
     * configure it, "auto" fetches a number first, any other value goes straight to the tax list.
     * Edits always load the tax list, which then loads the invoice. getSettings then fetches fresh
     * settings and routes again on their sequence type, so the tax list and its follow-up detail
     * load can run twice; each detail load clears the rows before refilling them.
     */
    private void setupSettings() {

        if (!isEdit) {
            if (currentSettings != null) {
                if (currentSettings.getSequenceType().equals(""))
                    gotoSettings();
                else if (currentSettings.getSequenceType().equals("auto")) {
                    generateInvoiceNo();
                } else {
                    getTaxList(false);
                }
            }
        } else
            getTaxList(false);


        getSettings();
    }

    /**
     * Loads the invoice being edited and copies it into every part of the form. It is started only
     * from the tax list callback, because setupItemView resolves each item's tax from taxList.
     */
    private void getInvoiceDetail() {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Call<BaseResponse<InvoiceDetailResponse>> loadData = service.getInvoiceDetail(invoiceId, "android_6.0.6");

        loadData.enqueue(new Callback<BaseResponse<InvoiceDetailResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<InvoiceDetailResponse>> call, Response<BaseResponse<InvoiceDetailResponse>> response) {
                dialog.dismiss();
                // The view may be gone by the time the answer arrives, and the bound fields must
                // not be used then; the same guard appears in the other load callbacks.
                if (getView() == null) return;
                if (response.isSuccessful() && response.body().isSuccess()) {
                    invoiceDetail = response.body().getData();
                    // Setting the name fires its watcher, which clears email, company and business
                    // number, so those fields are written after the name.
                    customerEditName.setText(invoiceDetail.getCustomerName());
                    customerEditEmail.setText(invoiceDetail.getCustomerEmail());
                    customerEditCompanyName.setText(invoiceDetail.getCustomerCompany());
                    customer_id = invoiceDetail.getCustomerId();
                    Map<String, String> map = new HashMap<>();

                    // Runs a customer search with the "bindinformation" trigger, which only sets
                    // the add and update boxes and may fill customer_id; it never posts the
                    // invoice, so the empty map is never sent.
                    setCustomerAddOrNot("bindinformation", map);

                    invoiceType = invoiceDetail.getInvoiceTypeTitle();

                    paymentHistoryModels = new ArrayList<>();

                    totalPaidAmount = invoiceDetail.getPaidAmount();

                    // First entry holds the part of the paid amount not covered by the recorded payment history
                    PaymentHistoryModel paymentHistoryModel = new PaymentHistoryModel();
                    paymentHistoryModel.setUserId(invoiceDetail.getUserId());
                    paymentHistoryModel.setInvoiceId(invoiceDetail.getInvoiceId());
                    // An empty or all-zero paid date falls back to the created date for the
                    // leading history entry.
                    if (invoiceDetail.getPaidDate().equalsIgnoreCase("") || invoiceDetail.getPaidDate().equalsIgnoreCase("0000-00-00"))
                        paymentHistoryModel.setPaidDate(invoiceDetail.getDateCreated());
                    else
                        paymentHistoryModel.setPaidDate(invoiceDetail.getPaidDate());
                    // Example: a paid amount of 100 with recorded payments of 30 and 20 gives a
                    // leading entry of 50.0; with no recorded payments the whole paid amount goes
                    // into it.
                    if (invoiceDetail.getPaymentHistoryModels().size() == 0)
                        paymentHistoryModel.setPaidAmount(invoiceDetail.getPaidAmount());
                    else {
                        Double amountSum = 0.00;
                        Double paidAmount = Double.parseDouble(invoiceDetail.getPaidAmount());

                        for (int i = 0; i < invoiceDetail.getPaymentHistoryModels().size(); i++) {
                            amountSum = amountSum + Double.parseDouble(invoiceDetail.getPaymentHistoryModels().get(i).getPaidAmount());
                        }
                        // The subtraction is evaluated before the string concatenation, giving
                        // text such as "50.0".
                        paymentHistoryModel.setPaidAmount(paidAmount - amountSum + "");
                    }


                    paymentHistoryModels.add(paymentHistoryModel);

                    for (int i = 0; i < invoiceDetail.getPaymentHistoryModels().size(); i++) {
                        paymentHistoryModels.add(invoiceDetail.getPaymentHistoryModels().get(i));
                    }

                    for (int i = 0; i < paymentHistoryModels.size(); i++) {
                    }


                    // The stored invoice type decides which radio button is checked and whether
                    // the customer business number is shown; an empty type leaves both buttons
                    // unchecked.
                    if (invoiceType.equalsIgnoreCase("")) {
                        rBtntax.setChecked(false);
                        rBtnRetail.setChecked(false);
                        layInputCustomerBusinessNumber.setVisibility(View.GONE);
                        layInputInvoiceBusinessNo.setVisibility(View.GONE);
                    } else if (invoiceType.equalsIgnoreCase("Tax Invoice")) {
                        rBtntax.setChecked(true);
                        rBtnRetail.setChecked(false);
                        invoiceBusinessNumber.setText(invoiceDetail.getBusinessNumber());
                        customerEditBusinessNumber.setText(invoiceDetail.getCustomerBusinessNumber());
                        layInputCustomerBusinessNumber.setVisibility(View.VISIBLE);
                        layInputInvoiceBusinessNo.setVisibility(View.GONE);
                    } else if (invoiceType.equalsIgnoreCase("Retail Invoice")) {
                        rBtnRetail.setChecked(true);
                        rBtntax.setChecked(false);
                        layInputCustomerBusinessNumber.setVisibility(View.GONE);
                        layInputInvoiceBusinessNo.setVisibility(View.GONE);
                    }

                    invoiceEditInvoiceNo.setText(invoiceDetail.getInvoiceNumber());
                    layInputInvoiceNo.setEnabled(false);
                    invoiceEditInvoiceNo.setEnabled(false);


                    createDate = invoiceDetail.getDateCreated();
                    dueDate = invoiceDetail.getDueDate();

                    // The bank-details box is ticked from the invoice's own flag, and disabled
                    // when the settings hold no payment details.
                    if (currentSettings != null) {
                        if (currentSettings.getPayment_details().equalsIgnoreCase("")) {
                            invoiceChkAddDisclaimer.setEnabled(false);
                        } else {
                            if (invoiceDetail.getShow_bank_details().equalsIgnoreCase("1")) {
                                invoiceChkAddDisclaimer.setChecked(true);
                            } else {
                                invoiceChkAddDisclaimer.setChecked(false);
                            }
                        }
                    }

                    invoiceEditInvoiceDisclaimer.setText(invoiceDetail.getDisclaimer());

                    // Server dates arrive as yyyy-MM-dd and are rewritten in the display format;
                    // on a parse error both fields keep their previous text.
                    try {
                        String unformatedCreateDate = createDate;
                        String unformatedDueDate = dueDate;
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date formatedCreatedDate = inputFormat.parse(unformatedCreateDate);
                        Date formatedDueDate = inputFormat.parse(unformatedDueDate);
                        SimpleDateFormat outputFormat = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                        unformatedCreateDate = outputFormat.format(formatedCreatedDate);
                        unformatedDueDate = outputFormat.format(formatedDueDate);


                        invoiceEditInvoiceCreateDate.setText(unformatedCreateDate);

                        invoiceEditInvoiceDueDate.setText(unformatedDueDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // Only non-empty values are parsed; an empty string leaves the previous amount
                    // in place.
                    if (invoiceDetail.getAmount() != null && invoiceDetail.getAmount().length() > 0)
                        totalAmount = Double.parseDouble(invoiceDetail.getAmount());

                    if (invoiceDetail.getDiscountTotal() != null && invoiceDetail.getDiscountTotal().length() > 0)
                        discountAmount = Double.parseDouble(invoiceDetail.getDiscountTotal());

                    if (invoiceDetail.getPaidAmount() != null && invoiceDetail.getPaidAmount().length() > 0)
                        amountPaid = Double.parseDouble(invoiceDetail.getPaidAmount());

                    if (invoiceDetail.getDueAmount() != null && invoiceDetail.getDueAmount().length() > 0)
                        dueAmount = Double.parseDouble(invoiceDetail.getDueAmount());

                    // Clearing first keeps a repeated load from doubling the rows.
                    layItemRoot.removeAllViews();
                    List<Item> items = invoiceDetail.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        Item item = items.get(i);
                        View itemView = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);
                        setupItemView(itemView, item);

                        layItemRoot.addView(itemView);
                        final ImageButton btnRemove = itemView.findViewById(R.id.btnItemRemove);
                        // After clearing, row i is child i, so the loop index is a valid position
                        // tag.
                        btnRemove.setTag(i);
                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the row at its tagged position, then renumbers the
                                // remaining tags so later removals still hit the right row,
                                // recomputing the totals during the renumbering.
                                layItemRoot.removeViewAt((Integer) btnRemove.getTag());
                                layItemRoot.invalidate();

                                for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                                    View view = layItemRoot.getChildAt(i);
                                    ImageButton button = view.findViewById(R.id.btnItemRemove);
                                    button.setTag(i);
                                    updateInvoiceAmount();
                                }

                            }
                        });
                        // The remove button is made visible in both branches, so even a single
                        // remaining row can be removed.
                        if (layItemRoot.getChildCount() > 1)
                            btnRemove.setVisibility(View.VISIBLE);
                        else
                            btnRemove.setVisibility(View.VISIBLE);
                    }

                    // The totals shown here are the server's own values; they are recomputed from
                    // the rows only when a watcher or dialog calls updateInvoiceAmount.
                    discountType = invoiceDetail.getDiscountType();
                    invoiceEditInvoiceDiscountType.setText(discountType);
                    invoiceEditInvoiceDiscountAmount.setText(invoiceDetail.getDiscountAmount());
                    invoiceEditInvoiceAmount.setText(invoiceDetail.getAmount());
                    invoiceTvTotal.setText(invoiceDetail.getTotal());
                    invoiceEditInvoiceDiscountTotal.setText(invoiceDetail.getDiscountTotal());
                    invoiceEditInvoicePaid.setText(AppUtils.formatNumber("" + invoiceDetail.getPaidAmount()));
                    invoiceEditInvoiceDueAmount.setText(invoiceDetail.getDueAmount());
                    invoiceEditInvoiceCurrency.setText(invoiceDetail.getCurrency());
                    // The currency model is looked up by code so that saving can send both code
                    // and symbol.
                    selectedCurrency = AppUtils.getCurrencyByCode(invoiceDetail.getCurrency());

                    // Any status other than unpaid or paid selects Partial Paid; setSelection then
                    // fires the spinner listener, which sets paidStatus again from the position.
                    paidStatus = invoiceDetail.getPaid_status();

                    if (paidStatus != null) {
                        if (paidStatus.equalsIgnoreCase("unpaid"))
                            inoivcePaidstatus.setSelection(0);
                        else if (paidStatus.equalsIgnoreCase("paid"))
                            inoivcePaidstatus.setSelection(1);
                        else
                            inoivcePaidstatus.setSelection(2);
                    }


                }
            }

            @Override
            public void onFailure(Call<BaseResponse<InvoiceDetailResponse>> call, Throwable t) {
                // On a network failure the user is told and, after OK, the invoice list replaces
                // this form.
                dialog.dismiss();
                if (getView() == null) return;

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, new FragmentInvoiceList())
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .commit();
                            }
                        });

                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();

            }
        });
    }

    /**
     * Wires the customer autocomplete and the watchers that keep the add and update customer boxes
     * in step with the typed customer.
     */
    private void setCustomerViews() {

        customerEditName.setThreshold(1);//will start working from first character
        customerEditName.setAdapter(new CustomerAutoCompleteAdapter(getActivity()));//setting the adapter data into the AutoCompleteTextView
        customerEditName.setLoadingIndicator(rootView.findViewById(R.id.pb_loading_indicator));
        customerEditName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion fills the form. The name is set first because its watcher
                // clears the other customer fields and marks the customer as new; the lines after
                // it restore those fields and mark the customer as existing.
                customer = (CustomerSearchResponse) parent.getItemAtPosition(position);
                customer_id = customer.getCustomerId();
                customerEditName.setText(customer.getName());
                customerEditEmail.setText(customer.getEmail());
                customerEditCompanyName.setText(customer.getCompany());
                customerEditBusinessNumber.setText(customer.getcBusinessNumber());
                invoiceChkAddCustomer.setEnabled(false);
                invoiceChkUpdateCustomer.setEnabled(true);
                isCustomerExist = true;

            }
        });
        customerEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change of name may mean a different customer, so the remaining customer
                // fields are cleared and add-customer is offered again.
                customerEditEmail.setText("");
                customerEditCompanyName.setText("");
                customerEditBusinessNumber.setText("");
                invoiceChkAddCustomer.setEnabled(true);
                invoiceChkUpdateCustomer.setEnabled(false);
                isCustomerExist = false;


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        customerEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change of email, while a name is present, starts a customer search that
                // only updates the add and update boxes; the empty map is never posted.
                Map<String, String> map = new HashMap<>();

                if (!customerEditName.getText().toString().trim().equalsIgnoreCase("")) {
                    setCustomerAddOrNot("CustomerDataSet", map);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        customerEditCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Map<String, String> map = new HashMap<>();
                // This watcher requires a non-empty company, while the email and business number
                // watchers require a non-empty name.
                if (!customerEditCompanyName.getText().toString().trim().equalsIgnoreCase("")) {
                    setCustomerAddOrNot("CustomerDataSet", map);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        customerEditBusinessNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Map<String, String> map = new HashMap<>();
                if (!customerEditName.getText().toString().trim().equalsIgnoreCase("")) {
                    setCustomerAddOrNot("CustomerDataSet", map);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * True only for non-empty text that fully matches the platform's email pattern.
     */
    private static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }

    /**
     * Shows the current discount type and attaches a watcher that validates the discount and
     * refreshes the totals after each edit.
     */
    private void setupDiscountTypes() {
        invoiceEditInvoiceDiscountType.setText(discountType);

        invoiceEditInvoiceDiscountAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence value = invoiceEditInvoiceDiscountAmount.getText().toString();
                // A lone "." or "," is cleared before parsing, as in the row watchers; clearing fires this
                // watcher again with empty text, and an empty field recomputes the totals with no discount.
                if (value.length() == 1 && (value.toString().contains(".") || value.toString().contains(","))) {
                    invoiceEditInvoiceDiscountAmount.setText("");
                    return;
                }
                // An empty field recomputes totals with no discount; the checks below need a
                // non-empty value, so they are skipped for it.
                if (value.length() == 0) {
                    updateInvoiceAmount();
                    calucalteDue();
                }
                // A percentage above 100 is flagged and the totals are not updated, so the last
                // valid discount stays in them. Exactly 100 passes here but is rejected when
                // saving.
                if (discountType.equalsIgnoreCase("percentage")) {
                    if (value.length() > 0) {
                        double discount = Double.parseDouble(value.toString());
                        if (discount > 100.00) {
                            layInputInvoiceDiscountAmount.setErrorEnabled(true);
                            layInputInvoiceDiscountAmount.setError("Discount value cannot be greater than total amount.");
                        } else {
                            layInputInvoiceDiscountAmount.setErrorEnabled(false);
                            layInputInvoiceDiscountAmount.setError("");
                            updateInvoiceAmount();
                            calucalteDue();
                        }
                    }
                } else if (discountType.equalsIgnoreCase("amount")) {
                    // A flat discount is compared with the current totalAmount: 250 against a
                    // total of 200 is flagged, while 150 leaves 50 and refreshes the totals.
                    if (value.length() > 0) {
                        double discount = Double.parseDouble(value.toString());
                        double invoiceamount = totalAmount;
                        if (invoiceamount - discount < 0) {
                            layInputInvoiceDiscountAmount.setErrorEnabled(true);
                            layInputInvoiceDiscountAmount.setError("Discount value cannot be greater than total amount.");
                        } else {
                            layInputInvoiceDiscountAmount.setErrorEnabled(false);
                            layInputInvoiceDiscountAmount.setError("");
                            updateInvoiceAmount();
                            calucalteDue();
                        }
                    }
                }

            }
        });

    }

    /**
     * Recomputes the due amount from the paid field, reading total and discount back from their
     * text fields. Example: total 500, discount 50 and paid 100 give a due of 350; any paid amount
     * above 450 shows an error instead.
     */
    private void setupAmountPaid() {

        invoiceEditInvoicePaid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence value = invoiceEditInvoicePaid.getText().toString();
                if (value.length() > 0) {
                    amountPaid = Double.parseDouble(value.toString());

                    if (invoiceEditInvoiceAmount.getText().toString().length() > 0) {
                        totalAmount = Double.parseDouble(invoiceEditInvoiceAmount.getText().toString());

                    } else {
                        totalAmount = 0.0;
                    }
                    if (invoiceEditInvoiceDiscountTotal.getText().toString().length() > 0) {
                        discountAmount = Double.parseDouble(invoiceEditInvoiceDiscountTotal.getText().toString());

                    } else {
                        discountAmount = 0.0;
                    }
                    // Paid may not exceed total minus discount; the due amount is only rewritten
                    // when it does not.
                    if (amountPaid > totalAmount - discountAmount) {
                        layInputInvoicePayNow.setError("Total Paid Amount & Payment Paid Cannot Be More than Total amount.");
                        layInputInvoicePayNow.setErrorEnabled(true);
                    } else {
                        layInputInvoicePayNow.setError("");
                        layInputInvoicePayNow.setErrorEnabled(false);
                        dueAmount = totalAmount - discountAmount - amountPaid;
                        invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber(dueAmount + ""));

                    }
                } else {
                    amountPaid = 0;
                    dueAmount = totalAmount - discountAmount - amountPaid;
                    invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber(dueAmount + ""));

                }

            }
        });
    }

    /**
     * Attaches the pay-now watcher. The edit version adds pay-now to the already paid amount; the
     * new-invoice version treats pay-now as the whole paid amount.
     */
    private void setupAmountPayNow() {
        if (isEdit) {
            invoiceEditInvoicePayNow.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    CharSequence value = invoiceEditInvoicePayNow.getText().toString();
                    if (value.length() > 0) {

                        // Example: 200 already paid plus 100 now gives 300; with a total of 500
                        // and no discount the due becomes 200 and the status partial.
                        if (!invoiceEditInvoicePaid.getText().toString().equalsIgnoreCase("")) {
                            amountPaid = Double.parseDouble(invoiceEditInvoicePaid.getText().toString());
                        }
                        amountPayNow = Double.parseDouble(value.toString());
                        amountPaid = amountPayNow + amountPaid;
                        totalAmount = Double.parseDouble(invoiceEditInvoiceAmount.getText().toString());
                        discountAmount = Double.parseDouble(invoiceEditInvoiceDiscountTotal.getText().toString());
                        // This call uses the due amount from before this edit; the call after the
                        // due is recomputed overrides it whenever the amount is valid.
                        invoicestatus(dueAmount, amountPaid);

                        // Paying more than total minus discount shows an error and leaves the due
                        // amount as it was.
                        if (amountPaid > totalAmount - discountAmount) {
                            layInputInvoicePayNow.setError("Total Paid Amount & Payment Paid Cannot Be More than Total amount.");
                            layInputInvoicePayNow.setErrorEnabled(true);
                        } else {
                            layInputInvoicePayNow.setError("");
                            layInputInvoicePayNow.setErrorEnabled(false);
                            dueAmount = totalAmount - discountAmount - amountPaid;
                            invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber(dueAmount + ""));
                            invoicestatus(dueAmount, amountPaid);

                        }
                    } else {
                        // With pay-now cleared, only the already paid amount counts towards the
                        // due.
                        amountPaid = Double.parseDouble(invoiceEditInvoicePaid.getText().toString());
                        dueAmount = totalAmount - discountAmount - amountPaid;
                        invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber(dueAmount + ""));
                        invoicestatus(dueAmount, amountPaid);

                    }
                }
            });
        } else {
            invoiceEditInvoicePayNow.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    CharSequence value = invoiceEditInvoicePayNow.getText().toString();
                    if (value.length() > 0) {
                        // For a new invoice, pay-now is the whole paid amount.
                        amountPaid = Double.parseDouble(value.toString());
                        amountPayNow = Double.parseDouble(value.toString());
                        if (invoiceEditInvoiceAmount.getText().toString().length() > 0) {
                            totalAmount = Double.parseDouble(invoiceEditInvoiceAmount.getText().toString());

                            discountAmount = Double.parseDouble(invoiceEditInvoiceDiscountTotal.getText().toString());
                            if (amountPaid > totalAmount - discountAmount) {
                                layInputInvoicePayNow.setError("Total Paid Amount & Payment Paid Cannot Be More than Total amount.");
                                layInputInvoicePayNow.setErrorEnabled(true);
                            } else {
                                layInputInvoicePayNow.setError("");
                                layInputInvoicePayNow.setErrorEnabled(false);
                                dueAmount = totalAmount - discountAmount - amountPaid;
                                invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber(dueAmount + ""));

                            }

                            invoicestatus(dueAmount, amountPaid);
                        } else {
                            // With no amount shown yet the total is treated as 0, so any positive
                            // pay-now is flagged.
                            totalAmount = 0.0;
                            if (totalAmount < amountPayNow) {
                                layInputInvoicePayNow.setError("Total Paid Amount & Payment Paid Cannot Be More than Total amount.");
                                layInputInvoicePayNow.setErrorEnabled(true);

                            } else {
                                layInputInvoicePayNow.setError("");
                                layInputInvoicePayNow.setErrorEnabled(false);

                            }
                            invoicestatus(dueAmount, amountPaid);

                        }
                    } else {
                        // A cleared pay-now means nothing paid, so due falls back to total minus
                        // discount.
                        amountPaid = 0;

                        dueAmount = totalAmount - discountAmount - amountPaid;
                        invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber(dueAmount + ""));

                        layInputInvoicePayNow.setError("");
                        layInputInvoicePayNow.setErrorEnabled(false);
                        invoicestatus(dueAmount, amountPaid);
                    }
                }
            });
        }
    }

    /**
     * Sets the spinner and paidStatus from the due and paid amounts: a zero due selects Full Paid;
     * otherwise a zero paid amount selects Unpaid and any other paid amount Partial Paid. Example:
     * a due of 300 with 200 paid gives Partial Paid.
     */
    private void invoicestatus(Double dueValue, Double totalValue) {
        if (dueValue == 0) {
            inoivcePaidstatus.setSelection(1);
            paidStatus = "paid";
        } else {
            if (dueValue == totalValue) {
                inoivcePaidstatus.setSelection(0);
                paidStatus = "unpaid";
            } else {
                if (totalValue == 0) {
                    inoivcePaidstatus.setSelection(0);
                    paidStatus = "unpaid";
                } else {
                    inoivcePaidstatus.setSelection(2);
                    paidStatus = "partial";
                }
            }
        }
    }

    /**
     * All three pickers start at today's date.
     */
    private void prepareDatePickers() {

        calCreate = Calendar.getInstance();
        dd1 = calCreate.get(Calendar.DAY_OF_MONTH);
        mm1 = calCreate.get(Calendar.MONTH);
        yy1 = calCreate.get(Calendar.YEAR);

        calDue = Calendar.getInstance();
        dd2 = calDue.get(Calendar.DAY_OF_MONTH);
        mm2 = calDue.get(Calendar.MONTH);
        yy2 = calDue.get(Calendar.YEAR);

        calPay = Calendar.getInstance();
        dd3 = calPay.get(Calendar.DAY_OF_MONTH);
        mm3 = calPay.get(Calendar.MONTH);
        yy3 = calPay.get(Calendar.YEAR);


    }

    /**
     * Loads the user's taxes and builds taxStrList. A percentage tax "VAT" with value "5" becomes
     * "VAT(5%)", an amount tax with value "2" becomes "VAT(2)", and "Add New" is appended. addNew
     * is true after a tax is added from the popup, which refreshes the list without reloading the
     * invoice or estimate and so keeps the user's edits.
     */
    private void getTaxList(boolean addNew) {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).getTaxList(prefs.getUserId(), "android_6.0.6").enqueue(new Callback<BaseResponse<List<TaxResponse>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<TaxResponse>>> call, Response<BaseResponse<List<TaxResponse>>> response) {
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        taxList = response.body().getData();

                        taxStrList = new CharSequence[taxList.size() + 1];
                        for (int i = 0; i < taxList.size(); i++) {
                            if (taxList.get(i).getTaxType().equalsIgnoreCase("percentage")) {
                                taxStrList[i] = taxList.get(i).getTaxName() + "(" + taxList.get(i).getTaxValue() + "%)";
                            } else {
                                taxStrList[i] = taxList.get(i).getTaxName() + "(" + taxList.get(i).getTaxValue() + ")";
                            }
                        }

                        taxStrList[taxList.size()] = "Add New";

                        // Edits load the invoice next; a new invoice loads the estimate only when
                        // one is being converted.
                        if (isEdit) {

                            if (!addNew) getInvoiceDetail();
                        } else {
                            if (!addNew && !estimateId.equalsIgnoreCase("")) {

                                getEstimateDetail();
                            }
                        }

                    } else {
                        // A body that reports failure still gives a usable dialog with only "Add
                        // New", and loading continues.
                        taxList = new ArrayList<>();

                        taxStrList = new CharSequence[1];

                        taxStrList[0] = "Add New";

                        if (isEdit) {

                            if (!addNew) getInvoiceDetail();
                        } else {
                            if (!addNew && !estimateId.equalsIgnoreCase("")) {
                                getEstimateDetail();
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<TaxResponse>>> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;

                // A network failure falls back to the same one-entry list.
                taxList = new ArrayList<>();

                taxStrList = new CharSequence[1];

                taxStrList[0] = "Add New";

                // The details still load, as when the server answers without a tax list
                if (isEdit) {
                    if (!addNew) getInvoiceDetail();
                } else if (!addNew && !estimateId.equalsIgnoreCase("")) {
                    getEstimateDetail();
                }
            }
        });


    }

    /**
     * Fetches current settings, stores them in the application cache, fills the currency and, for
     * new invoices, the disclaimer, then routes on the sequence type as setupSettings does. A
     * network failure sends the user back to the list.
     */
    private void getSettings() {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", prefs.getUserId());
        params.put("version", "android_6.0.6");
        service.settings(params).enqueue(new Callback<BaseResponse<SettingResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<SettingResponse>> call, Response<BaseResponse<SettingResponse>> response) {
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        MyApp.getInstance().setCurrentSettings(response.body().getData());
                        currentSettings = response.body().getData();
                        if (TextUtils.isEmpty(currentSettings.getPayment_details())) {
                            invoiceChkAddDisclaimer.setEnabled(false);
                        } else {
                            invoiceChkAddDisclaimer.setEnabled(true);
                        }
                        // A non-empty default currency is shown and becomes selectedCurrency.
                        if (!TextUtils.isEmpty(currentSettings.getCurrency())) {
                            invoiceEditInvoiceCurrency.setText(currentSettings.getCurrency());
                            selectedCurrency = AppUtils.getCurrencyByCode(currentSettings.getCurrency());
                        }

                        if (!isEdit && !TextUtils.isEmpty(currentSettings.getDesclaimer())) {
                            invoiceEditInvoiceDisclaimer.setText(currentSettings.getDesclaimer());
                        }

                        // Same routing as setupSettings, now driven by the fresh settings.
                        if (currentSettings.getSequenceType().equals("")) {
                            gotoSettings();
                        } else if (currentSettings.getSequenceType().equals("auto")) {
                            // generate invoice number from ws
                            generateInvoiceNo();
                        } else {
                            getTaxList(false);
                        }
                    } else {
                        UIToast.show(getActivity(), response.body().getMessage());

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SettingResponse>> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert").setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Asks the server for the next invoice number and locks the field with it.
     */
    private void generateInvoiceNo() {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).generateInvoiceNumber(prefs.getUserId(), "android_6.0.6").enqueue(new Callback<BaseResponse<InvoiceNumberResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<InvoiceNumberResponse>> call, Response<BaseResponse<InvoiceNumberResponse>> response) {
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        invoiceNo = response.body().getData().getInvoiceNumber();
                        invoiceEditInvoiceNo.setText(invoiceNo);
                        invoiceEditInvoiceNo.setEnabled(false);
                    } else {
                        UIToast.show(getActivity(), response.body().getMessage());

                    }
                    // The tax list is requested whether or not the body reports success, so
                    // loading continues either way.
                    getTaxList(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<InvoiceNumberResponse>> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert").setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Blocking dialog shown when no sequencing type is set. Going to settings adds to the back
     * stack with arguments marking a redirect from the invoice screen; Cancel swaps in the invoice
     * list.
     */
    private void gotoSettings() {
        new AlertDialog.Builder(getActivity()).setTitle("Settings").setCancelable(false).setMessage("Please select invoice sequencing type in settings.").setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FragmentSettings fragment = new FragmentSettings();
                Bundle b = new Bundle();
                b.putBoolean("redirect", true);
                b.putString("fragment", "invoice");
                fragment.setArguments(b);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).addToBackStack(null).commit();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).addToBackStack(null).commit();
            }
        }).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound fields are no longer usable; the load callbacks guard against
        // this with their getView checks.
        unbinder.unbind();
    }

    /**
     * Adds an empty row, then re-tags and re-listens every row, so each remove button's tag equals
     * its current position.
     */
    @OnClick(R.id.invoice_btnAddItem)
    public void onViewClicked() {
        View item = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);
        setupItemView(item);
        layItemRoot.addView(item);
        item.findViewById(R.id.btnItemRemove).setVisibility(View.VISIBLE);
        item.findViewById(R.id.btnItemRemove).setVisibility(View.VISIBLE);

        for (int i = 0; i < layItemRoot.getChildCount(); i++) {
            final ImageButton btnRemove = layItemRoot.getChildAt(i).findViewById(R.id.btnItemRemove);

            btnRemove.setTag(i);

            // The tag is read at click time, so renumbering after earlier removals keeps this
            // listener pointing at its own row.
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layItemRoot.removeViewAt((Integer) btnRemove.getTag());
                    layItemRoot.invalidate();

                    // re-index the remaining remove buttons after the removal
                    for (int j = 0; j < layItemRoot.getChildCount(); j++) {
                        final ImageButton btnRemove = layItemRoot.getChildAt(j).findViewById(R.id.btnItemRemove);
                        btnRemove.setTag(j);
                        updateInvoiceAmount();
                    }

                }
            });
        }
    }

    /**
     * Fills a row from an existing item and wires it like a new row. taxList must already be
     * loaded, since the item's tax is looked up there.
     */
    private void setupItemView(final View itemView, Item item) {

        final DelayAutoCompleteTextView editItemName = itemView.findViewById(R.id.item_editName);
        AppCompatTextView tvItemTax = itemView.findViewById(R.id.item_tvTax);
        final AppCompatEditText editTvPrice = itemView.findViewById(R.id.item_editItemPrice);
        final AppCompatEditText editItemDesc = itemView.findViewById(R.id.item_editItemDesc);
        final AppCompatEditText editTvQty = itemView.findViewById(R.id.item_editItemQty);
        final AppCompatEditText editTvSubtotal = itemView.findViewById(R.id.item_editSubtotal);
        final AppCompatEditText editTvTotal = itemView.findViewById(R.id.item_editTotal);
        AppCompatRadioButton radioButtonGoods = itemView.findViewById(R.id.rBtnGoods);
        AppCompatRadioButton radioButtonServices = itemView.findViewById(R.id.rBtnServices);
        AppCompatTextView tvItemTaxId = itemView.findViewById(R.id.tvItemTaxId);
        AppCompatTextView tvItemType = itemView.findViewById(R.id.tvItemType);
        final AppCompatEditText editTvTaxValue = itemView.findViewById(R.id.item_tax_value);

        //setup item Type
        if (TextUtils.isEmpty(item.getItem_type())) {
            // A missing item type defaults to Goods.
            radioButtonGoods.setChecked(true);
            tvItemType.setText("Goods");
        } else {
            // Any type other than Goods is shown as Services.
            if (item.getItem_type().equalsIgnoreCase("Goods")) {
                radioButtonGoods.setChecked(true);
                tvItemType.setText("Goods");
            } else {
                radioButtonServices.setChecked(true);
                tvItemType.setText("Services");
            }
        }

        // Suggestions start from the first typed character.
        editItemName.setThreshold(1);
        editItemName.setAdapter(new ItemAutoCompleteAdapter(getActivity()));
        editItemName.setLoadingIndicator(itemView.findViewById(R.id.pb_loading_indicator));

        editItemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Picking a suggestion fills name, description and price of this row only.
                itemSearchResponse = (ItemSearchResponse) adapterView.getItemAtPosition(i);
                editItemName.setText(itemSearchResponse.getItemName());
                editItemDesc.setText(itemSearchResponse.getItemDesc());
                editTvPrice.setText(itemSearchResponse.getPrice());
            }
        });
        editItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing a new name clears the dependent fields, since they belonged to the
                // previous item.
                editItemDesc.setText("");
                editTvPrice.setText("");
                editTvTaxValue.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        tvItemTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboard(getActivity());
                openTaxDialog(itemView);
            }
        });

        // The item's own tax name and id are shown first; the lookup below replaces the name when
        // the id is found in taxList.
        tvItemTax.setText(item.getTaxName());
        tvItemTaxId.setText(item.getTaxId());

        radioButtonGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Goods");
                radioButtonGoods.setChecked(true);
                radioButtonServices.setChecked(false);
            }
        });

        radioButtonServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Services");
                radioButtonGoods.setChecked(false);
                radioButtonServices.setChecked(true);
            }
        });

        // The name goes first: its watcher, already attached, clears description, price and tax
        // value, which are filled right after it.
        editItemName.setText(item.getItemName());
        editItemDesc.setText(item.getItemDesc());
        editTvPrice.setText(item.getPrice());
        editTvQty.setText(item.getQuantity());
        editTvSubtotal.setText(item.getSubtotal());
        editTvTotal.setText(item.getTotal());

        // The shown tax is total minus subtotal, for example 110 and 100 give 10; both strings
        // must parse as numbers.
        Double subtotal = Double.parseDouble(item.getSubtotal());
        Double total = Double.parseDouble(item.getTotal());
        editTvTaxValue.setText(AppUtils.formatNumber(String.valueOf(total - subtotal)));

        TaxResponse finalTaxResponse = null;
        // Tax id "0" means no tax, so the tag is cleared. The tag holds the TaxResponse that the
        // watchers and updateInvoiceAmount apply; an id not found in taxList leaves the row
        // without a tag.
        if (!item.getTaxId().equals("0")) {

            for (int i = 0; i < taxList.size(); i++) {
                if (taxList.get(i).getTaxId().equals(item.getTaxId())) {
                    finalTaxResponse = taxList.get(i);
                    break;
                }
            }
            if (finalTaxResponse != null) {
                tvItemTax.setTag(finalTaxResponse);
                tvItemTax.setText(finalTaxResponse.getTaxName());
            }
        } else {
            tvItemTax.setTag(null);
        }

        // Price and quantity watchers are attached after the row is filled, so loading does not
        // recompute the stored totals.
        editTvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                // A lone "." or "," is cleared; clearing fires this watcher again with empty text.
                if (charSequence.length() == 1 && (charSequence.toString().contains(".") || charSequence.toString().contains(","))) {
                    editTvPrice.setText("");
                } else {
                    double subtotal = 0, total = 0;
                    // Example: price 50, quantity 2 and a 10 percent tax give subtotal 100, taxed
                    // price 55, total 110 and tax 10. An amount tax of 3 gives a price of 53,
                    // total 106 and tax 6. Quantity is read as an integer.
                    if (charSequence.length() > 0) {
                        double price = Double.parseDouble(charSequence.toString());
                        double qty = editTvQty.length() > 0 ? Integer.parseInt(editTvQty.getText().toString()) : 0;
                        subtotal = price * qty;
                        if (taxResponse != null) {
                            if (taxResponse.getTaxType().equals("percentage")) {
                                if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                    double taxAmount;
                                    taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                    price = price + (price * taxAmount / 100);
                                }
                            } else if (taxResponse.getTaxType().equals("amount")) {
                                if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                    double taxAmount;
                                    taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                    price = price + taxAmount;
                                }
                            }
                            total = qty * price;
                        } else {
                            total = subtotal;
                        }
                        editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                        editTvTotal.setText(AppUtils.formatNumber(total + ""));
                        editTvTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                    } else {
                        // An empty price means zero subtotal, total and tax for this row.
                        subtotal = 0;
                        total = subtotal;
                        editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                        editTvTotal.setText(AppUtils.formatNumber(total + ""));
                        editTvTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                    }
                    // Refreshes the invoice totals from all rows after this row changes.
                    updateInvoiceAmount();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same calculation as the price watcher, driven by quantity; an empty quantity zeroes the
        // row.
        editTvQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                double subtotal = 0, total = 0;
                if (charSequence.length() > 0) {
                    double qty = Integer.parseInt(charSequence.toString());
                    double price = editTvPrice.length() > 0 ? Double.parseDouble(editTvPrice.getText().toString()) : 0;
                    subtotal = price * qty;
                    if (taxResponse != null) {
                        if (taxResponse.getTaxType().equals("percentage")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + (price * taxAmount / 100);
                            }
                        } else if (taxResponse.getTaxType().equals("amount")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + taxAmount;
                            }
                        }
                        total = qty * price;
                    } else {
                        total = subtotal;
                    }
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    editTvTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                } else {
                    subtotal = 0;
                    total = subtotal;
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    editTvTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                }
                updateInvoiceAmount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    // Sets up a new, empty item row; its views are kept local to the row
    private void setupItemView(final View itemView) {

        DelayAutoCompleteTextView tvItemName = itemView.findViewById(R.id.item_editName);
        AppCompatTextView tvItemTax = itemView.findViewById(R.id.item_tvTax);
        AppCompatEditText editTvPrice = itemView.findViewById(R.id.item_editItemPrice);
        AppCompatEditText ediDescription = itemView.findViewById(R.id.item_editItemDesc);
        AppCompatEditText editTvQty = itemView.findViewById(R.id.item_editItemQty);
        AppCompatEditText editTvSubtotal = itemView.findViewById(R.id.item_editSubtotal);
        AppCompatEditText editTvTotal = itemView.findViewById(R.id.item_editTotal);
        AppCompatRadioButton radioButtonGoods = itemView.findViewById(R.id.rBtnGoods);
        AppCompatRadioButton radioButtonServices = itemView.findViewById(R.id.rBtnServices);
        AppCompatTextView tvItemType = itemView.findViewById(R.id.tvItemType);
        AppCompatEditText tvItemTaxValue = itemView.findViewById(R.id.item_tax_value);

        // New rows start as Goods with no tax tag, so their total equals price times quantity
        // until a tax is chosen.
        radioButtonGoods.setChecked(true);
        tvItemType.setText("Goods");

        tvItemName.setThreshold(1);
        tvItemName.setAdapter(new ItemAutoCompleteAdapter(getActivity()));
        tvItemName.setLoadingIndicator(itemView.findViewById(R.id.pb_loading_indicator));

        tvItemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Setting the name fires the name watcher, which clears description and price;
                // they are set again from the suggestion, and the price change recomputes the row.
                itemSearchResponse = (ItemSearchResponse) adapterView.getItemAtPosition(i);
                tvItemName.setText(itemSearchResponse.getItemName());
                ediDescription.setText(itemSearchResponse.getItemDesc());
                editTvPrice.setText(itemSearchResponse.getPrice());
            }
        });
        tvItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ediDescription.setText("");
                editTvPrice.setText("");
                tvItemTaxValue.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Hides the keyboard so the tax dialog is not covered.
        tvItemTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboard(getActivity());
                openTaxDialog(itemView);
            }
        });

        radioButtonGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Goods");
                radioButtonGoods.setChecked(true);
                radioButtonServices.setChecked(false);
            }
        });

        radioButtonServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvItemType.setText("Services");
                radioButtonGoods.setChecked(false);
                radioButtonServices.setChecked(true);
            }
        });

        // Same arithmetic as the existing-row price watcher, but it returns right after clearing a
        // lone separator.
        editTvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                if (charSequence.length() == 1 && (charSequence.toString().contains(".") || charSequence.toString().contains(","))) {
                    editTvPrice.setText("");
                    return;
                }
                double subtotal = 0, total = 0;
                if (charSequence.length() > 0) {
                    double price = Double.parseDouble(charSequence.toString());
                    double qty = editTvQty.length() > 0 ? Integer.parseInt(editTvQty.getText().toString()) : 0;
                    subtotal = price * qty;
                    if (taxResponse != null) {
                        if (taxResponse.getTaxType().equals("percentage")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + (price * taxAmount / 100);
                            }
                        } else if (taxResponse.getTaxType().equals("amount")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + taxAmount;
                            }
                        }
                        total = qty * price;
                    } else {
                        total = subtotal;
                    }
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                } else {
                    subtotal = 0;
                    total = subtotal;
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                }
                updateInvoiceAmount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Same arithmetic as the existing-row quantity watcher.
        editTvQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                double subtotal = 0, total = 0;
                if (charSequence.length() > 0) {
                    double qty = Integer.parseInt(charSequence.toString());
                    double price = editTvPrice.length() > 0 ? Double.parseDouble(editTvPrice.getText().toString()) : 0;
                    subtotal = price * qty;
                    if (taxResponse != null) {
                        if (taxResponse.getTaxType().equals("percentage")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + (price * taxAmount / 100);
                            }
                        } else if (taxResponse.getTaxType().equals("amount")) {
                            if (taxResponse.getTaxValue() != null && taxResponse.getTaxValue().length() > 0) {
                                double taxAmount;
                                taxAmount = Double.parseDouble(taxResponse.getTaxValue());
                                price = price + taxAmount;
                            }
                        }
                        total = qty * price;
                    } else {
                        total = subtotal;
                    }
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((total - subtotal) + ""));
                } else {
                    subtotal = 0;
                    total = subtotal;
                    editTvSubtotal.setText(AppUtils.formatNumber(subtotal + ""));
                    editTvTotal.setText(AppUtils.formatNumber(total + ""));
                    tvItemTaxValue.setText(AppUtils.formatNumber((subtotal - total) + ""));
                }
                updateInvoiceAmount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Recomputes the invoice from the row views rather than from their total fields: each row adds
     * quantity times price with its tagged tax applied. Example: rows of 110 and 50 give 160; a 10
     * percent discount is 16, total 144; with 44 paid the due is 100.
     */
    private void updateInvoiceAmount() {
        totalAmount = 0;
        discountAmount = 0;
        for (int i = 0; i < layItemRoot.getChildCount(); i++) {
            View view = layItemRoot.getChildAt(i);
            final AppCompatEditText editItemPrice = view.findViewById(R.id.item_editItemPrice);
            AppCompatEditText editItemQty = view.findViewById(R.id.item_editItemQty);

            final AppCompatTextView tvItemTax = view.findViewById(R.id.item_tvTax);


            double price = 0;
            double qty = 0;

            if (editItemPrice.length() > 0)
                price = Double.parseDouble(editItemPrice.getText().toString());
            // Quantity is parsed as a double here, while the row watchers read it as an integer.
            if (editItemQty.length() > 0)
                qty = Double.parseDouble(editItemQty.getText().toString());

            TaxResponse response = (TaxResponse) tvItemTax.getTag();

            if (response != null) {
                if (response.getTaxType().equals("percentage")) {
                    if (response.getTaxValue() != null && response.getTaxValue().length() > 0) {
                        price += price * Double.parseDouble(response.getTaxValue()) / 100;
                    }
                } else if (response.getTaxType().equals("amount")) {
                    if (response.getTaxValue() != null && response.getTaxValue().length() > 0) {
                        double taxValue = Double.parseDouble(response.getTaxValue());
                        price += taxValue;
                    }
                }
            }
            double total = price * qty;
            totalAmount += total;
        }


        // With a discount entered, the percentage type takes that share of totalAmount and any
        // other type uses the number as money; an empty field means no discount.
        discountAmount = invoiceEditInvoiceDiscountAmount.length() > 0 ? discountType.equalsIgnoreCase("percentage") ? totalAmount * Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString()) / 100 : Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString()) : 0;

        invoiceEditInvoiceAmount.setText(AppUtils.formatNumber(totalAmount + ""));
        invoiceEditInvoiceDiscountTotal.setText(AppUtils.formatNumber(discountAmount + ""));
        invoiceTvTotal.setText(AppUtils.formatNumber("" + (totalAmount - discountAmount)));

        // An empty paid field counts as zero.
        if (invoiceEditInvoicePaid.length() > 0) {
            amountPaid = Double.parseDouble(invoiceEditInvoicePaid.getText().toString());
            dueAmount = (totalAmount - discountAmount) - amountPaid;
        } else {
            amountPaid = 0;
            dueAmount = (totalAmount - discountAmount) - amountPaid;
        }

        invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber("" + dueAmount));

    }

    /**
     * Shows the tax choices for one row. Choosing a tax stores it as the row's tag and id and
     * recomputes that row and the invoice; choosing the last entry opens AddTaxPopup, which
     * reports back through onSuccess. taxStrList must be loaded before this dialog opens.
     */
    private void openTaxDialog(final View view) {

        final AppCompatTextView tvItemTax = view.findViewById(R.id.item_tvTax);
        final AppCompatTextView tvItemTaxId = view.findViewById(R.id.tvItemTaxId);
        final AppCompatEditText editTvPrice = view.findViewById(R.id.item_editItemPrice);
        final AppCompatEditText editTvQty = view.findViewById(R.id.item_editItemQty);
        final AppCompatEditText editTvSubtotal = view.findViewById(R.id.item_editSubtotal);
        final AppCompatEditText editTvTotal = view.findViewById(R.id.item_editTotal);
        final AppCompatEditText ediTvTaxValue = view.findViewById(R.id.item_tax_value);

        new AlertDialog.Builder(getActivity())
                .setItems(taxStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The last entry (past the tax list) opens the "add tax" popup
                        if (which < taxList.size()) {
                            // Example: price 20, quantity 3 and a 5 percent tax give subtotal 60,
                            // total 63 and tax 3.
                            TaxResponse response = taxList.get(which);
                            tvItemTax.setText(response.getTaxName());
                            tvItemTaxId.setText(response.getTaxId());
                            tvItemTax.setTag(response);
                            double price = 0;
                            double qty = 0;

                            if (editTvPrice.length() > 0)
                                price = Double.parseDouble(editTvPrice.getText().toString());
                            if (editTvQty.length() > 0)
                                qty = Integer.parseInt(editTvQty.getText().toString());

                            double subtotal = price * qty;

                            double total = 0;
                            if (response != null) {
                                if (response.getTaxType().equals("percentage")) {
                                    if (response.getTaxValue() != null && response.getTaxValue().length() > 0) {
                                        price = price + (price * Double.parseDouble(response.getTaxValue()) / 100);
                                    }
                                } else if (response.getTaxType().equals("amount")) {
                                    if (response.getTaxValue() != null && response.getTaxValue().length() > 0) {
                                        price = price + Double.parseDouble(response.getTaxValue());
                                    }
                                }
                                total = price * qty;
                            } else {
                                total = subtotal;
                            }
                            editTvSubtotal.setText(AppUtils.formatNumber("" + subtotal));
                            editTvTotal.setText(AppUtils.formatNumber("" + total));
                            ediTvTaxValue.setText(AppUtils.formatNumber("" + (total - subtotal)));
                            updateInvoiceAmount();
                        } else {
                            new AddTaxPopup(getActivity(), FragmentInvoiceCreate.this).show();
                        }
                    }
                })
                .setTitle("Select Tax")
                .create().show();
    }

    @Override
    public void onSuccess(boolean isAdded) {
        // isAdded true refreshes the tax list without reloading the invoice or estimate details.
        getTaxList(isAdded);
    }

    @OnClick(R.id.invoice_editInvoiceCurrency)
    public void onCurrencyClick() {
        // The picked model keeps both code and symbol, which saving and PDF generation both
        // require.
        new CurrencyPicker(getActivity(), isInvoice, new onCurrencyItemClick() {
            @Override
            public void onItemClick(CurrencyModel currencyModel) {
                selectedCurrency = currencyModel;
                invoiceEditInvoiceCurrency.setText(currencyModel.getCode());
            }
        }).show();
    }

    @OnClick({R.id.invoice_btnDelete, R.id.invoice_btnPreview, R.id.invoice_btnShare})
    public void onButtonViewClicked(View view) {
        // Preview and share both generate the PDF through sharePDF after checking the storage
        // permission; isPreview, set first, decides what happens with the result. Without the
        // permission it is requested and the result handler continues.
        switch (view.getId()) {
            case R.id.invoice_btnDelete:
                deleteInvoice();
                break;
            case R.id.invoice_btnPreview:
                f_item_name = "invoice_preview";
                isPreview = true;
                if (checkPermission()) {
                    sharePDF();
                } else {
                    requestPermission();
                }
                break;
            case R.id.invoice_btnShare:
                isPreview = false;
                if (checkPermission()) {
                    sharePDF();
                } else {
                    requestPermission();
                }
                break;
        }
    }

    /**
     * Fetches the profile and, for a preview, copies the current form into invoiceDetail and opens
     * PDFPreview with profile, invoice and tax list; otherwise it goes to sharePDF. invoiceDetail
     * comes from getInvoiceDetail, so this path needs a loaded invoice.
     */
    private void getPreview() {

        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");

        service.getProfile(map).enqueue(new Callback<BaseResponse<ProfileResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<ProfileResponse>> call, Response<BaseResponse<ProfileResponse>> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {

                        profileResponse = response.body().getData();

                        if (isPreview) {
                            invoiceDetail.setCustomerName(customerEditName.getText().toString());
                            invoiceDetail.setCustomerEmail(customerEditEmail.getText().toString());
                            invoiceDetail.setCustomerCompany(customerEditCompanyName.getText().toString());
                            invoiceDetail.setInvoiceNumber(invoiceEditInvoiceNo.getText().toString());
                            invoiceDetail.setDateCreated(invoiceEditInvoiceCreateDate.getText().toString());
                            invoiceDetail.setDueDate(invoiceEditInvoiceDueDate.getText().toString());
                            invoiceDetail.setAmount(invoiceEditInvoiceAmount.getText().toString());
                            invoiceDetail.setDiscountType(discountType);
                            invoiceDetail.setDiscountTotal(invoiceEditInvoiceDiscountTotal.getText().toString());
                            invoiceDetail.setDiscountAmount(invoiceEditInvoiceDiscountAmount.getText().toString());
                            invoiceDetail.setTotal(invoiceTvTotal.getText().toString());
                            invoiceDetail.setPaidAmount(invoiceEditInvoicePaid.getText().toString());
                            invoiceDetail.setDueAmount(invoiceEditInvoiceDueAmount.getText().toString());

                            List<Item> itemList = new ArrayList<>();

                            for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                                Item item = new Item();
                                View view = layItemRoot.getChildAt(i);
                                final DelayAutoCompleteTextView editItemName = view.findViewById(R.id.item_editName);
                                final AppCompatEditText editItemDesc = view.findViewById(R.id.item_editItemDesc);

                                final AppCompatTextView tvItemTax = view.findViewById(R.id.item_tvTax);
                                final AppCompatEditText editItemPrice = view.findViewById(R.id.item_editItemPrice);
                                final AppCompatEditText editItemQty = view.findViewById(R.id.item_editItemQty);
                                final AppCompatEditText editSubtotal = view.findViewById(R.id.item_editSubtotal);
                                final AppCompatEditText editTotal = view.findViewById(R.id.item_editTotal);
                                final AppCompatTextView tvItemType = view.findViewById(R.id.tvItemType);

                                // A row without a name stops the preview with a message.
                                if (editItemName.length() == 0) {
                                    UIToast.show(getActivity(), "Please enter item name.");
                                    return;
                                }
                                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
                                // Rows without a tax tag get an empty tax id.
                                if (taxResponse != null) {
                                    item.setTaxId(taxResponse.getTaxId());
                                } else {
                                    item.setTaxId("");
                                }

                                item.setItemName(editItemName.getText().toString());
                                item.setItemDesc(editItemDesc.getText().toString());
                                item.setPrice(editItemPrice.getText().toString());
                                item.setQuantity(editItemQty.getText().toString());
                                item.setSubtotal(editSubtotal.getText().toString());
                                item.setTotal(editTotal.getText().toString());
                                item.setItem_type(tvItemType.getText().toString());
                                itemList.add(item);
                            }

                            invoiceDetail.setItems(itemList);

                            Intent intent = new Intent(getActivity(), PDFPreview.class);
                            intent.putExtra("profile", profileResponse);
                            intent.putExtra("invoice_detail", invoiceDetail);
                            intent.putExtra("tax_list", (Serializable) taxList);
                            startActivity(intent);
                        } else {
                            sharePDF();
                        }

                    } else {
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ProfileResponse>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes clicks on the date fields and the discount type field to their pickers.
     */
    @OnClick({R.id.invoice_editInvoiceCreateDate, R.id.invoice_editInvoiceDiscountType, R.id.invoice_editInvoiceDueDate, R.id.invoice_editInvoicePaymentDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.invoice_editInvoiceCreateDate:
                openCreateDatePicker();
                break;
            case R.id.invoice_editInvoiceDiscountType:
                Constants.hideKeyboard(getActivity());
                openDiscountTypePopup();
                break;
            case R.id.invoice_editInvoiceDueDate:
                openDueDatePicker();
                break;
            case R.id.invoice_editInvoicePaymentDate:
                openPaymentDatePicker();
                break;
        }
    }

    /**
     * Asks for confirmation before the delete request is sent.
     */
    private void deleteInvoice() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage("Are you sure, you want to delete this invoice?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteInvoiceApi();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Deletes the edited invoice by id. On success it logs an analytics event and, after OK,
     * leaves the screen; a network failure shows an alert and replaces this form with the list.
     */
    private void deleteInvoiceApi() {
        f_item_name = "invoice_deleted";
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        service.deleteInvoice(invoiceId, "android_6.0.6").enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # invoice_id-" + invoiceId);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, f_item_name);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // A null name with POP_BACK_STACK_INCLUSIVE pops every
                                        // entry off the back stack.
                                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    }
                                })
                                .create().show();
                    } else {
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dialog.dismiss();

                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.content_frame, new FragmentInvoiceList())
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .commit();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Clearing the amount fires the discount watcher with empty text, which recomputes the totals
     * without a discount; updateInvoiceAmount then runs once more.
     */
    private void openDiscountTypePopup() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Select Discount Type")
                .setItems(discountTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        discountType = discountTypes[which];
                        invoiceEditInvoiceDiscountType.setText(discountType);
                        invoiceEditInvoiceDiscountAmount.setText("");
                        updateInvoiceAmount();
                    }
                })
                .create().show();
    }

    /**
     * The created date cannot be set in the future.
     */
    private void openCreateDatePicker() {
        Constants.hideKeyboard(getActivity());
        DatePickerDialog datePickerDialogCreate = new DatePickerDialog(getActivity(), onCreateDateSet, yy1, mm1, dd1);
        datePickerDialogCreate.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialogCreate.show();
    }

    private void openPaymentDatePicker() {

        Constants.hideKeyboard(getActivity());
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), onPaymentDateSet, yy3, mm3, dd3);
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();

    }

    /**
     * The due date may not be before calCreate. calCreate changes only through the created-date
     * picker, so for a loaded invoice the limit is today until a created date is picked.
     */
    private void openDueDatePicker() {

        Constants.hideKeyboard(getActivity());
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), onDueDateSet, yy2, mm2, dd2);
        datePicker.getDatePicker().setMinDate(calCreate.getTimeInMillis());
        datePicker.show();

    }

    /**
     * Validates the form and builds the save request. Checks run in order: invoice type, customer
     * name, email, company and business number format, at least one row, each row's name, price
     * and quantity, invoice number, dates, currency, discount, then paid amount. The first failure
     * shows a message and stops.
     */
    @OnClick(R.id.invoice_btnCreate)
    public void onViewCreateClicked() {

        // Parallel lists describing the rows are rebuilt here, so an earlier attempt that stopped
        // halfway leaves nothing behind; index i in each list refers to the same row.
        arrItemNames = new ArrayList<>();
        arrItemDesc = new ArrayList<>();
        arrItemPrice = new ArrayList<>();
        arrItemQty = new ArrayList<>();
        arrItemTotal = new ArrayList<>();
        arrItemTaxID = new ArrayList<>();
        arrItemSubtotal = new ArrayList<>();
        arrItemType = new ArrayList<>();
        Map<String, String> params = new HashMap<String, String>();

        if (invoiceType.equalsIgnoreCase("")) {
            UIToast.show(getActivity(), "Please select Invoice type.");
        } else {

            // A retail invoice sends empty business numbers.
            if (invoiceType.equalsIgnoreCase("Tax Invoice")) {
                params.put("customer_business_number", customerEditBusinessNumber.getText().toString().trim());
                params.put("business_number", invoiceBusinessNumber.getText().toString().trim());
            } else if (invoiceType.equalsIgnoreCase("Retail Invoice")) {
                params.put("customer_business_number", "");
                params.put("business_number", "");
            }

            if (customerEditName.length() == 0) {
                UIToast.show(getActivity(), "Please enter customer name.");
            } else if (customerEditName.getText().toString().length() > 0 && !customerEditName.getText().toString().matches(strPattern)) {
                UIToast.show(getActivity(), "Customer name can have characters or numbers only");
            } else {
                if (customerEditEmail.length() == 0) {
                    UIToast.show(getActivity(), "Please enter customer Email Id.");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(customerEditEmail.getText().toString()).matches()) {
                    UIToast.show(getActivity(), "Please enter valid Email Id.");
                } else {
                    if (customerEditCompanyName.getText().toString().length() > 0 && !customerEditCompanyName.getText().toString().matches(strPattern)) {
                        UIToast.show(getActivity(), "Company name can have characters or numbers only");
                    } else if (customerEditBusinessNumber.getText().toString().length() > 0 && !customerEditBusinessNumber.getText().toString().matches(strPattern)) {
                        UIToast.show(getActivity(), "Tax no. can have characters or numbers only");
                    } else {
                        if (layItemRoot.getChildCount() == 0) {
                            UIToast.show(getActivity(), "Please add minimum one item into invoice.");
                        } else {

                            // Each complete row adds one entry to every parallel list; the first
                            // incomplete row ends the method.
                            for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                                View vItem = layItemRoot.getChildAt(i);
                                DelayAutoCompleteTextView edittextItemName = vItem.findViewById(R.id.item_editName);
                                AppCompatEditText edittextItemDesc = vItem.findViewById(R.id.item_editItemDesc);
                                AppCompatTextView textTax = vItem.findViewById(R.id.item_tvTax);
                                AppCompatTextView textItemTaxId = vItem.findViewById(R.id.tvItemTaxId);
                                AppCompatEditText edittextItemPrice = vItem.findViewById(R.id.item_editItemPrice);
                                AppCompatEditText edittextItemQty = vItem.findViewById(R.id.item_editItemQty);
                                AppCompatEditText edittextItemSub = vItem.findViewById(R.id.item_editSubtotal);
                                AppCompatEditText edittextItemTot = vItem.findViewById(R.id.item_editTotal);
                                AppCompatTextView tvItemType = vItem.findViewById(R.id.tvItemType);

                                if (edittextItemName.length() == 0) {
                                    UIToast.show(getActivity(), "Please enter item name.");
                                    return;
                                } else if (edittextItemPrice.length() == 0) {
                                    UIToast.show(getActivity(), "Please enter item price.");
                                    return;
                                } else if (edittextItemQty.length() == 0) {
                                    UIToast.show(getActivity(), "Please enter item quantity.");
                                    return;
                                } else {
                                    // A row with no tax chosen sends an empty tax id.
                                    if (textItemTaxId.getText().toString() != null && textItemTaxId.getText().toString().length() > 0) {
                                        arrItemTaxID.add(textItemTaxId.getText().toString());
                                    } else {
                                        arrItemTaxID.add("");
                                    }
                                    arrItemNames.add(edittextItemName.getText().toString());
                                    arrItemDesc.add(edittextItemDesc.getText().toString());
                                    arrItemPrice.add(edittextItemPrice.getText().toString());
                                    arrItemQty.add(edittextItemQty.getText().toString());
                                    arrItemSubtotal.add(edittextItemSub.getText().toString());
                                    arrItemTotal.add(edittextItemTot.getText().toString());
                                    arrItemType.add(tvItemType.getText().toString());
                                }

                            }

                            // The check looks for the two characters backslash and n, not for a
                            // line break.
                            if (invoiceEditInvoiceNo.length() == 0) {
                                UIToast.show(getActivity(), "Please enter Invoice No.");
                            } else if (invoiceEditInvoiceNo.getText().toString().length() > 0 && invoiceEditInvoiceNo.getText().toString().contains("\\n")) {
                                UIToast.show(getActivity(), "Invoice no. cannot contains \\n");
                            } else {

                                if (invoiceEditInvoiceCreateDate.getText().toString().length() == 0) {
                                    UIToast.show(getActivity(), "Please select created date.");
                                } else {
                                    if (invoiceEditInvoiceDueDate.getText().toString().length() == 0) {
                                        UIToast.show(getActivity(), "Please select due date.");
                                    } else {
                                        if (selectedCurrency == null) {
                                            UIToast.show(getActivity(), "Please select currency.");
                                        } else if (invoiceEditInvoiceCurrency == null) {
                                            UIToast.show(getActivity(), "Please select currency.");
                                        } else {
                                            // The branches below differ only in the discount
                                            // check; each builds the same parameter map.
                                            if (invoiceEditInvoiceDiscountAmount.getText().toString() != null && invoiceEditInvoiceDiscountAmount.getText().toString().length() > 0) {
                                                double discountEnteredBy = Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString());
                                                if (discountType.equalsIgnoreCase("amount")) {
                                                    // Example: a total of 100 with a flat discount of
                                                    // 120 is rejected.
                                                    double totalAfterDiscount = totalAmount - discountEnteredBy;

                                                    if (totalAfterDiscount < 0) {
                                                        UIToast.show(getActivity(), "Discount value cannot be greater or equal to Total amount.");
                                                    } else {
                                                        // Paid may not exceed total minus discount; for
                                                        // example 95 paid against a total of 100 with a
                                                        // discount of 10 is rejected.
                                                        if (amountPaid > (totalAmount - discountAmount)) {
                                                            UIToast.show(getActivity(), "Total Paid Amount & Payment Paid Cannot Be More than Total amount..");
                                                        } else {

                                                            // invoice_id is sent only for edits.
                                                            if (isEdit) {
                                                                params.put("invoice_id", invoiceId);
                                                            }
                                                            params.put("user_id", prefs.getUserId());
                                                            params.put("invoice_number", invoiceEditInvoiceNo.getText().toString());
                                                            params.put("amount", AppUtils.formatNumber(totalAmount + ""));

                                                            // Currency code and symbol must both be non-empty;
                                                            // otherwise the user is asked to pick a currency.
                                                            if (selectedCurrency.getCode() != null && selectedCurrency.getCode().length() > 0) {
                                                                params.put("currency", selectedCurrency.getCode());
                                                                if (selectedCurrency.getSymbol() != null && selectedCurrency.getSymbol().length() > 0) {
                                                                    params.put("currency_symbol", selectedCurrency.getSymbol());
                                                                    params.put("total", AppUtils.formatNumber((totalAmount - discountAmount) + ""));
                                                                    params.put("name", customerEditName.getText().toString());
                                                                    params.put("email", customerEditEmail.getText().toString());
                                                                    params.put("company", customerEditCompanyName.getText().toString());
                                                                    params.put("date_created", invoiceEditInvoiceCreateDate.getText().toString());
                                                                    params.put("due_date", invoiceEditInvoiceDueDate.getText().toString());
                                                                    // An edit sends the new total paid and the separate
                                                                    // pay-now amount; a new invoice sends pay-now as the
                                                                    // paid amount and "0.0" as pay_now.
                                                                    if (isEdit) {
                                                                        params.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                                                                        params.put("pay_now", AppUtils.formatNumber(amountPayNow + ""));
                                                                        params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                                    } else {
                                                                        params.put("paid_amount", AppUtils.formatNumber(amountPayNow + ""));
                                                                        params.put("pay_now", "0.0");
                                                                        params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                                    }
                                                                    params.put("due_amount", AppUtils.formatNumber(dueAmount + ""));
                                                                    // customer_add is sent only while the add box is
                                                                    // enabled; customer_id only when the update box
                                                                    // alone is checked and an id is known.
                                                                    if (invoiceChkAddCustomer.isEnabled())
                                                                        params.put("customer_add", invoiceChkAddCustomer.isChecked() ? "1" : "0");
                                                                    if (invoiceChkUpdateCustomer.isEnabled()) {
                                                                        if (!customer_id.equalsIgnoreCase("") && !invoiceChkAddCustomer.isChecked() && invoiceChkUpdateCustomer.isChecked())
                                                                            params.put("customer_id", customer_id);
                                                                        params.put("customer_edit", invoiceChkUpdateCustomer.isChecked() ? "1" : "0");
                                                                    }
                                                                    params.put("discount_type", discountType.toLowerCase());
                                                                    // An empty discount sends zeros; otherwise the typed
                                                                    // value and its money amount are sent.
                                                                    if (invoiceEditInvoiceDiscountAmount.getText().toString().length() == 0) {
                                                                        params.put("discount_amount", "0.0");
                                                                        params.put("discount_total", "0.0");
                                                                    } else {
                                                                        params.put("discount_amount", AppUtils.formatNumber(invoiceEditInvoiceDiscountAmount.getText().toString() + ""));
                                                                        params.put("discount_total", AppUtils.formatNumber(discountAmount + ""));
                                                                    }
                                                                    // Device details and the version tag go with every
                                                                    // save.
                                                                    params.put("unique_id", AppUtils.getDeviceUniqueID(getActivity()));
                                                                    params.put("device_model", Build.MODEL);
                                                                    params.put("device_type", "android");
                                                                    params.put("version", "android_6.0.6");
                                                                    params.put("paid_status", paidStatus);

                                                                    params.put("disclaimer", invoiceEditInvoiceDisclaimer.getText().toString());
                                                                    if (invoiceChkAddDisclaimer.isChecked()) {
                                                                        params.put("show_bank_details", "1");
                                                                    } else {
                                                                        params.put("show_bank_details", "0");
                                                                    }

                                                                    // New invoices also send the sequence type from
                                                                    // settings, so currentSettings must be set by now.
                                                                    if (!isEdit) {
                                                                        params.put("invoice_type", currentSettings.getSequenceType());
                                                                    }

                                                                    params.put("invoice_type_title", invoiceType);


                                                                    // Saving goes through a customer search first; its
                                                                    // callback posts this map for the AddEditInvoice
                                                                    // trigger whatever the search finds, so box or
                                                                    // customer_id changes made by that search are not in
                                                                    // this map.
                                                                    setCustomerAddOrNot("AddEditInvoice", params);

                                                                } else {
                                                                    UIToast.show(getActivity(), "Please select currency.");
                                                                }
                                                            } else {
                                                                UIToast.show(getActivity(), "Please select currency.");
                                                            }


                                                        }
                                                    }

                                                } else if (discountType.equalsIgnoreCase("percentage")) {
                                                    // A percentage of 100 or more is rejected.
                                                    if (discountEnteredBy >= 100) {
                                                        UIToast.show(getActivity(), "Discount value cannot be greater or equal to Total amount");
                                                    } else {
                                                        if (amountPaid > (totalAmount - discountAmount)) {
                                                            UIToast.show(getActivity(), "Total Paid Amount & Payment Paid Cannot Be More than Total amount..");
                                                        } else {

                                                            if (isEdit) {
                                                                params.put("invoice_id", invoiceId);
                                                            }
                                                            params.put("user_id", prefs.getUserId());
                                                            params.put("invoice_number", invoiceEditInvoiceNo.getText().toString());
                                                            params.put("amount", AppUtils.formatNumber(totalAmount + ""));

                                                            if (selectedCurrency.getCode() != null && selectedCurrency.getCode().length() > 0) {
                                                                params.put("currency", selectedCurrency.getCode());
                                                                if (selectedCurrency.getSymbol() != null && selectedCurrency.getSymbol().length() > 0) {
                                                                    params.put("currency_symbol", selectedCurrency.getSymbol());
                                                                    params.put("total", AppUtils.formatNumber((totalAmount - discountAmount) + ""));
                                                                    params.put("name", customerEditName.getText().toString());
                                                                    params.put("email", customerEditEmail.getText().toString());
                                                                    params.put("company", customerEditCompanyName.getText().toString());
                                                                    params.put("date_created", invoiceEditInvoiceCreateDate.getText().toString());
                                                                    params.put("due_date", invoiceEditInvoiceDueDate.getText().toString());
                                                                    if (isEdit) {
                                                                        params.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                                                                        params.put("pay_now", AppUtils.formatNumber(amountPayNow + ""));
                                                                        params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                                    } else {
                                                                        params.put("paid_amount", AppUtils.formatNumber(amountPayNow + ""));
                                                                        params.put("pay_now", "0.0");
                                                                        params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                                    }
                                                                    params.put("due_amount", AppUtils.formatNumber(dueAmount + ""));
                                                                    if (invoiceChkAddCustomer.isEnabled())
                                                                        params.put("customer_add", invoiceChkAddCustomer.isChecked() ? "1" : "0");
                                                                    if (invoiceChkUpdateCustomer.isEnabled()) {
                                                                        if (!customer_id.equalsIgnoreCase("") && !invoiceChkAddCustomer.isChecked() && invoiceChkUpdateCustomer.isChecked())
                                                                            params.put("customer_id", customer_id);
                                                                        params.put("customer_edit", invoiceChkUpdateCustomer.isChecked() ? "1" : "0");
                                                                    }
                                                                    params.put("discount_type", discountType.toLowerCase());
                                                                    if (invoiceEditInvoiceDiscountAmount.getText().toString().length() == 0) {
                                                                        params.put("discount_amount", "0.0");
                                                                        params.put("discount_total", "0.0");
                                                                    } else {
                                                                        params.put("discount_amount", AppUtils.formatNumber(invoiceEditInvoiceDiscountAmount.getText().toString() + ""));
                                                                        params.put("discount_total", AppUtils.formatNumber(discountAmount + ""));
                                                                    }
                                                                    params.put("unique_id", AppUtils.getDeviceUniqueID(getActivity()));
                                                                    params.put("device_model", Build.MODEL);
                                                                    params.put("device_type", "android");
                                                                    params.put("version", "android_6.0.6");
                                                                    params.put("paid_status", paidStatus);

                                                                    params.put("disclaimer", invoiceEditInvoiceDisclaimer.getText().toString());
                                                                    if (invoiceChkAddDisclaimer.isChecked()) {
                                                                        params.put("show_bank_details", "1");
                                                                    } else {
                                                                        params.put("show_bank_details", "0");
                                                                    }

                                                                    if (!isEdit) {
                                                                        params.put("invoice_type", currentSettings.getSequenceType());
                                                                    }

                                                                    params.put("invoice_type_title", invoiceType);


                                                                    setCustomerAddOrNot("AddEditInvoice", params);

                                                                } else {
                                                                    UIToast.show(getActivity(), "Please select currency.");
                                                                }
                                                            } else {
                                                                UIToast.show(getActivity(), "Please select currency.");
                                                            }


                                                        }
                                                    }

                                                } else {

                                                    // Any other discount type skips the discount check.
                                                    if (amountPaid > (totalAmount - discountAmount)) {
                                                        UIToast.show(getActivity(), "Total Paid Amount & Payment Paid Cannot Be More than Total amount..");
                                                    } else {

                                                        if (isEdit) {
                                                            params.put("invoice_id", invoiceId);
                                                        }
                                                        params.put("user_id", prefs.getUserId());
                                                        params.put("invoice_number", invoiceEditInvoiceNo.getText().toString());
                                                        params.put("amount", AppUtils.formatNumber(totalAmount + ""));

                                                        if (selectedCurrency.getCode() != null && selectedCurrency.getCode().length() > 0) {
                                                            params.put("currency", selectedCurrency.getCode());
                                                            if (selectedCurrency.getSymbol() != null && selectedCurrency.getSymbol().length() > 0) {
                                                                params.put("currency_symbol", selectedCurrency.getSymbol());
                                                                params.put("total", AppUtils.formatNumber((totalAmount - discountAmount) + ""));
                                                                params.put("name", customerEditName.getText().toString());
                                                                params.put("email", customerEditEmail.getText().toString());
                                                                params.put("company", customerEditCompanyName.getText().toString());
                                                                params.put("date_created", invoiceEditInvoiceCreateDate.getText().toString());
                                                                params.put("due_date", invoiceEditInvoiceDueDate.getText().toString());
                                                                if (isEdit) {
                                                                    params.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                                                                    params.put("pay_now", AppUtils.formatNumber(amountPayNow + ""));
                                                                    params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                                } else {
                                                                    params.put("paid_amount", AppUtils.formatNumber(amountPayNow + ""));
                                                                    params.put("pay_now", "0.0");
                                                                    params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                                }
                                                                params.put("due_amount", AppUtils.formatNumber(dueAmount + ""));
                                                                if (invoiceChkAddCustomer.isEnabled())
                                                                    params.put("customer_add", invoiceChkAddCustomer.isChecked() ? "1" : "0");
                                                                if (invoiceChkUpdateCustomer.isEnabled()) {
                                                                    if (!customer_id.equalsIgnoreCase("") && !invoiceChkAddCustomer.isChecked() && invoiceChkUpdateCustomer.isChecked())
                                                                        params.put("customer_id", customer_id);
                                                                    params.put("customer_edit", invoiceChkUpdateCustomer.isChecked() ? "1" : "0");
                                                                }
                                                                params.put("discount_type", discountType.toLowerCase());
                                                                if (invoiceEditInvoiceDiscountAmount.getText().toString().length() == 0) {
                                                                    params.put("discount_amount", "0.0");
                                                                    params.put("discount_total", "0.0");
                                                                } else {
                                                                    params.put("discount_amount", AppUtils.formatNumber(invoiceEditInvoiceDiscountAmount.getText().toString() + ""));
                                                                    params.put("discount_total", AppUtils.formatNumber(discountAmount + ""));
                                                                }
                                                                params.put("unique_id", AppUtils.getDeviceUniqueID(getActivity()));
                                                                params.put("device_model", Build.MODEL);
                                                                params.put("device_type", "android");
                                                                params.put("version", "android_6.0.6");
                                                                params.put("paid_status", paidStatus);

                                                                params.put("disclaimer", invoiceEditInvoiceDisclaimer.getText().toString());
                                                                if (invoiceChkAddDisclaimer.isChecked()) {
                                                                    params.put("show_bank_details", "1");
                                                                } else {
                                                                    params.put("show_bank_details", "0");
                                                                }

                                                                if (!isEdit) {
                                                                    params.put("invoice_type", currentSettings.getSequenceType());
                                                                }

                                                                params.put("invoice_type_title", invoiceType);


                                                                setCustomerAddOrNot("AddEditInvoice", params);

                                                            } else {
                                                                UIToast.show(getActivity(), "Please select currency.");
                                                            }
                                                        } else {
                                                            UIToast.show(getActivity(), "Please select currency.");
                                                        }
                                                    }


                                                }
                                            } else {
                                                // No discount entered: only the paid amount is
                                                // checked.
                                                if (amountPaid > (totalAmount - discountAmount)) {
                                                    UIToast.show(getActivity(), "Total Paid Amount & Payment Paid Cannot Be More than Total amount..");
                                                } else {

                                                    if (isEdit) {
                                                        params.put("invoice_id", invoiceId);
                                                    }
                                                    params.put("user_id", prefs.getUserId());
                                                    params.put("invoice_number", invoiceEditInvoiceNo.getText().toString());
                                                    params.put("amount", AppUtils.formatNumber(totalAmount + ""));
                                                    if (selectedCurrency.getCode() != null && selectedCurrency.getCode().length() > 0) {
                                                        params.put("currency", selectedCurrency.getCode());
                                                        if (selectedCurrency.getSymbol() != null && selectedCurrency.getSymbol().length() > 0) {
                                                            params.put("currency_symbol", selectedCurrency.getSymbol());
                                                            params.put("total", AppUtils.formatNumber((totalAmount - discountAmount) + ""));
                                                            params.put("name", customerEditName.getText().toString());
                                                            params.put("email", customerEditEmail.getText().toString());
                                                            params.put("company", customerEditCompanyName.getText().toString());
                                                            params.put("date_created", invoiceEditInvoiceCreateDate.getText().toString());
                                                            params.put("due_date", invoiceEditInvoiceDueDate.getText().toString());
                                                            if (isEdit) {
                                                                params.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                                                                params.put("pay_now", AppUtils.formatNumber(amountPayNow + ""));
                                                                params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                            } else {
                                                                params.put("paid_amount", AppUtils.formatNumber(amountPayNow + ""));
                                                                params.put("pay_now", "0.0");
                                                                params.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                                                            }
                                                            params.put("due_amount", AppUtils.formatNumber(dueAmount + ""));
                                                            if (invoiceChkAddCustomer.isEnabled())
                                                                params.put("customer_add", invoiceChkAddCustomer.isChecked() ? "1" : "0");
                                                            if (invoiceChkUpdateCustomer.isEnabled()) {
                                                                if (!customer_id.equalsIgnoreCase("") && !invoiceChkAddCustomer.isChecked() && invoiceChkUpdateCustomer.isChecked())
                                                                    params.put("customer_id", customer_id);
                                                                params.put("customer_edit", invoiceChkUpdateCustomer.isChecked() ? "1" : "0");
                                                            }
                                                            params.put("discount_type", discountType.toLowerCase());
                                                            if (invoiceEditInvoiceDiscountAmount.getText().toString().length() == 0) {
                                                                params.put("discount_amount", "0.0");
                                                                params.put("discount_total", "0.0");
                                                            } else {
                                                                params.put("discount_amount", AppUtils.formatNumber(invoiceEditInvoiceDiscountAmount.getText().toString() + ""));
                                                                params.put("discount_total", AppUtils.formatNumber(discountAmount + ""));
                                                            }
                                                            params.put("unique_id", AppUtils.getDeviceUniqueID(getActivity()));
                                                            params.put("device_model", Build.MODEL);
                                                            params.put("device_type", "android");
                                                            params.put("version", "android_6.0.6");
                                                            params.put("paid_status", paidStatus);

                                                            params.put("disclaimer", invoiceEditInvoiceDisclaimer.getText().toString());
                                                            if (invoiceChkAddDisclaimer.isChecked()) {
                                                                params.put("show_bank_details", "1");
                                                            } else {
                                                                params.put("show_bank_details", "0");
                                                            }

                                                            if (!isEdit) {
                                                                params.put("invoice_type", currentSettings.getSequenceType());
                                                            }
                                                            params.put("invoice_type_title", invoiceType);


                                                            setCustomerAddOrNot("AddEditInvoice", params);

                                                        } else {
                                                            UIToast.show(getActivity(), "Please select currency.");
                                                        }
                                                    } else {
                                                        UIToast.show(getActivity(), "Please select currency.");
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Linear search of taxList by id; returns null when no tax has that id.
     */
    private TaxResponse getTaxById(String id) {

        for (int i = 0; i < taxList.size(); i++) {
            if (taxList.get(i).getTaxId().equals(id))
                return taxList.get(i);
        }
        return null;
    }

    private boolean checkPermission() {
        // Grant state of the storage permission the PDF download writes with.
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read, since one permission is requested; a denial does nothing.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (accepted) {
                    sharePDF();
                }
            }
        }
    }

    /*Create PDF Here*/
    private void sharePDF() {
        // Runs the same validation as saving, each failure returning early, then asks the server
        // to generate the PDF from the map and the row lists.
        arrItemNames = new ArrayList<>();
        arrItemDesc = new ArrayList<>();
        arrItemPrice = new ArrayList<>();
        arrItemQty = new ArrayList<>();
        arrItemTotal = new ArrayList<>();
        arrItemTaxID = new ArrayList<>();
        arrItemSubtotal = new ArrayList<>();
        arrItemType = new ArrayList<>();

        Map<String, String> map = new HashMap<>();

        // An empty invoice type stops PDF generation just as it stops saving.
        if(invoiceType.equalsIgnoreCase("")) {
            UIToast.show(getActivity(), "Please select Invoice type.");
            return;
        }

        //Validation For customer details

        if (customerEditName.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer name.");
            return;
        } else if (customerEditName.getText().toString().length() > 0 && !customerEditName.getText().toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Customer name can have characters or numbers only");
            return;
        }
        else if (customerEditEmail.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer email.");
            return;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(customerEditEmail.getText().toString()).matches()) {
            UIToast.show(getActivity(), "Please enter valid email address.");
            return;
        }

        else if (customerEditCompanyName.getText().toString().length() > 0 && !customerEditCompanyName.getText().toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Company name can have characters or numbers only");
            return;
        }
        else if (customerEditBusinessNumber.getText().toString().length() > 0 && !customerEditBusinessNumber.getText().toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Tax no. can have characters or numbers only");
            return;
        }

        // Business numbers go into the map only for a tax invoice; a retail invoice sends them
        // empty.
        if(invoiceType.equalsIgnoreCase("Tax Invoice")) {
            map.put("customer_business_number", customerEditBusinessNumber.getText().toString().trim());
            map.put("business_number", invoiceBusinessNumber.getText().toString().trim());
        }else if(invoiceType.equalsIgnoreCase("Retail Invoice")) {
            map.put("customer_business_number", "");
            map.put("business_number", "");
        }


        //Validation For Items
        if (layItemRoot.getChildCount() == 0) {
            UIToast.show(getActivity(), "Please add minimum one item into invoice.");
            return;
        } else {
            for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                View itemView = layItemRoot.getChildAt(i);
                DelayAutoCompleteTextView item_editName = itemView.findViewById(R.id.item_editName);
                AppCompatEditText item_editItemDesc = itemView.findViewById(R.id.item_editItemDesc);
                AppCompatTextView item_tvTax = itemView.findViewById(R.id.item_tvTax);
                AppCompatTextView tvItemTaxId = itemView.findViewById(R.id.tvItemTaxId);
                AppCompatEditText item_editItemPrice = itemView.findViewById(R.id.item_editItemPrice);
                AppCompatEditText item_editItemQty = itemView.findViewById(R.id.item_editItemQty);
                AppCompatEditText item_editSubtotal = itemView.findViewById(R.id.item_editSubtotal);
                AppCompatEditText item_editTotal = itemView.findViewById(R.id.item_editTotal);

                AppCompatRadioButton rBtnGoods = itemView.findViewById(R.id.rBtnGoods);
                AppCompatRadioButton rBtnServices = itemView.findViewById(R.id.rBtnServices);
                AppCompatTextView tvItemType = itemView.findViewById(R.id.tvItemType);

                // The first row missing name, price or quantity ends the method with a message.
                if (item_editName.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item name.");
                    return;
                } else if (item_editItemPrice.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item price.");
                    return;
                } else if (item_editItemQty.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item quantity.");
                    return;
                } else {
                    if(tvItemTaxId.getText().toString() != null && tvItemTaxId.getText().toString().length() > 0) {
                        arrItemTaxID.add(tvItemTaxId.getText().toString());
                    } else{
                        arrItemTaxID.add("");
                    }
                    arrItemNames.add(item_editName.getText().toString());
                    arrItemDesc.add(item_editItemDesc.getText().toString());
                    arrItemPrice.add(item_editItemPrice.getText().toString());
                    arrItemQty.add(item_editItemQty.getText().toString());
                    arrItemSubtotal.add(item_editSubtotal.getText().toString());
                    arrItemTotal.add(item_editTotal.getText().toString());
                    arrItemType.add(tvItemType.getText().toString());
                }
            }

            if (invoiceEditInvoiceNo.length() == 0) {
                UIToast.show(getActivity(), "Please enter Invoice No.");
                return;
            } else if (invoiceEditInvoiceNo.getText().toString().length() > 0 && invoiceEditInvoiceNo.getText().toString().contains("\\n")) {
                UIToast.show(getActivity(), "Invoice no. cannot contains \\n");
                return;
            }
            else if (invoiceEditInvoiceCreateDate.getText().toString().length() == 0) {
                UIToast.show(getActivity(), "Please select created date.");
                return;
            } else if (invoiceEditInvoiceDueDate.getText().toString().length() == 0) {
                UIToast.show(getActivity(), "Please select due date.");
                return;
            } else if (selectedCurrency == null) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }else if (invoiceEditInvoiceCurrency == null) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }
            else {

                // The discount checks match saving: a flat discount above the total or a
                // percentage of 100 or more stops here.
                if(invoiceEditInvoiceDiscountAmount.getText().toString() != null && invoiceEditInvoiceDiscountAmount.getText().toString().length() > 0){
                    double discountValEntered = Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString());
                    if(discountType.equalsIgnoreCase("amount") && (totalAmount - discountValEntered) < 0.0){
                        UIToast.show(getActivity(), "Discount value cannot be greater or equal to Total amount.");
                        return;
                    }else if(discountType.equalsIgnoreCase("percentage") && discountValEntered >= 100.0){
                        UIToast.show(getActivity(), "Discount value cannot be greater or equal to Total amount.");
                        return;
                    }
                }

                // PDF generation also needs a non-empty paid field.
                if (invoiceEditInvoicePaid.getText().toString().length() == 0) {
                    UIToast.show(getActivity(), "Please enter paid amount.");
                    return;
                }else if(amountPaid > (totalAmount - discountAmount)) {
                    UIToast.show(getActivity(), "Total Paid Amount & Payment Paid Cannot Be More than Total amount.");
                    return;
                }

                map.put("user_id", prefs.getUserId());

                map.put("invoice_number", invoiceEditInvoiceNo.getText().toString());
                // amount is sent unformatted here, for example "160.0".
                map.put("amount", totalAmount + "");

                if (selectedCurrency.getCode() == null || selectedCurrency.getCode().length() <= 0) {
                    UIToast.show(getActivity(), "Please select currency.");
                    return;
                } else {
                    map.put("currency", selectedCurrency.getCode());
                }

                if (selectedCurrency.getSymbol() == null || selectedCurrency.getSymbol().length() <= 0) {
                    UIToast.show(getActivity(), "Please select currency.");
                    return;
                } else {
                    map.put("currency_symbol", selectedCurrency.getSymbol());
                }

                map.put("total", AppUtils.formatNumber(((totalAmount - discountAmount) + "")));
                map.put("name", customerEditName.getText().toString());
                map.put("email", customerEditEmail.getText().toString());
                map.put("company", customerEditCompanyName.getText().toString());

                map.put("date_created", invoiceEditInvoiceCreateDate.getText().toString());
                map.put("due_date", invoiceEditInvoiceDueDate.getText().toString());
                map.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                map.put("due_amount", AppUtils.formatNumber(dueAmount + ""));

                map.put("discount_type", discountType.toLowerCase());
                if (invoiceEditInvoiceDiscountAmount.getText().toString().length() == 0) {
                    map.put("discount_amount", "0.0");
                    map.put("discount_total", "0.0");
                } else {
                    map.put("discount_amount", AppUtils.formatNumber(invoiceEditInvoiceDiscountAmount.getText().toString() + ""));
                    map.put("discount_total", AppUtils.formatNumber(discountAmount + ""));
                }

                map.put("version", "android_6.0.6");
                map.put("paid_status", paidStatus);
                map.put("disclaimer", invoiceEditInvoiceDisclaimer.getText().toString());
                map.put("invoice_type_title", invoiceType);

                if (invoiceChkAddCustomer.isEnabled()) {
                    map.put("customer_add", invoiceChkAddCustomer.isChecked() ? "1" : "0");
                }
                if (invoiceChkUpdateCustomer.isEnabled()) {
                    if(!invoiceChkAddCustomer.isChecked() && invoiceChkUpdateCustomer.isChecked()){
                        map.put("customer_id", customer_id);
                    }
                    map.put("customer_edit", invoiceChkUpdateCustomer.isChecked() ? "1" : "0");
                }


                // These entries replace the paid_amount put earlier: edits send the total paid,
                // new invoices the pay-now amount.
                if (isEdit) {
                    map.put("invoice_id", invoiceId);
                    map.put("paid_amount", AppUtils.formatNumber(amountPaid + ""));
                    map.put("pay_now", AppUtils.formatNumber(amountPayNow + ""));
                    map.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                } else {
                    map.put("paid_amount", AppUtils.formatNumber(amountPayNow + ""));
                    map.put("pay_now", "0.0");
                    map.put("paid_date", invoiceEditInvoicePaymentDate.getText().toString());
                }

                if(invoiceChkAddDisclaimer.isChecked()) {
                    map.put("show_bank_details", "1");
                } else{
                    map.put("show_bank_details", "0");
                }
                // The dialog stays up until the server answers or the call fails.
                dialog.show();
                RetrofitFactory.getServiceInstance(ApiService.class)
                        .generatePDFPreview(map, arrItemNames, arrItemDesc, arrItemPrice, arrItemQty, arrItemTotal, arrItemTaxID, arrItemSubtotal, arrItemType)
                        .enqueue(new Callback<PdfPreviewResponse>() {
                            @Override
                            public void onResponse(Call<PdfPreviewResponse> call, Response<PdfPreviewResponse> response) {
                                dialog.dismiss();
                                if (response.isSuccessful()) {
                                    if (response.body().getSuccess()) {
                                        PdfPreviewModel responseModel = response.body().getData();

                                        // A preview opens the viewer with the link and a file name
                                        // like Invoice-<number>.pdf; a share downloads that file
                                        // first.
                                        if (isPreview) {
                                            Intent intent = new Intent(getActivity(), PDFPreview.class);
                                            intent.putExtra("pdf", responseModel.getLink());
                                            intent.putExtra("outFile", "Invoice-" + invoiceEditInvoiceNo.getText().toString() + ".pdf");
                                            startActivity(intent);
                                        } else {
                                            downloadPDFApi(responseModel.getLink(), "Invoice-" + invoiceEditInvoiceNo.getText().toString() + ".pdf");
                                        }
                                    } else {
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Failure")
                                                .setMessage(response.body().getMessage())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<PdfPreviewResponse> call, Throwable t) {
                                dialog.dismiss();
                            }
                        });

            }
        }


    }

    /**
     * Downloads the generated PDF from Constants.PDF_PREFIX plus the link and offers it through a
     * send intent.
     */
    private void downloadPDFApi(String link, final String filename) {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class)
                .downloadFileWithDynamicUrlAsync(Constants.PDF_PREFIX + link).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    InputStream inputStream = null;
                    OutputStream outputStream = null;
                    String externalStorageState = Environment.getExternalStorageState();

                    /*Path*/
                    String fileDirectory;
                    // The file goes into an InvoiceMaker folder on external storage when it is
                    // mounted, else into the app's files directory.
                    if(externalStorageState.equals(Environment.MEDIA_MOUNTED)){
                        fileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/InvoiceMaker";
                    }else{
                        fileDirectory = getActivity().getFilesDir().getAbsolutePath()+"/InvoiceMaker";
                    }
                    File rootDirectory = new File(fileDirectory);
                    rootDirectory.mkdirs();

                    File file = null;
                    try {
                        file = new File(rootDirectory, filename);
                        // A same-named file from an earlier share is removed first.
                        if(file.exists())
                            file.delete();

                        file.createNewFile();

                        // Copies in 4096-byte chunks; contentLength can be -1 when the server
                        // sends no length, which only affects the progress log.
                        byte[] fileReader = new byte[4096];

                        long fileSize = response.body().contentLength();
                        long fileSizeDownloaded = 0;

                        inputStream = response.body().byteStream();
                        outputStream = new FileOutputStream(file);

                        while (true) {
                            int read = inputStream.read(fileReader);

                            if (read == -1) {
                                break;
                            }

                            outputStream.write(fileReader, 0, read);

                            fileSizeDownloaded += read;

                            Log.d("tag", "file download: " + fileSizeDownloaded + " of " + fileSize);
                        }

                        outputStream.flush();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Any write error drops the file reference so the user sees a failure
                        // message instead of a share sheet.
                        file = null;
                    } finally {
                        // Streams are closed whether copying succeeded or not.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The early return closes the dialog itself, since the final dismiss below is
                    // skipped.
                    if (file == null) {
                        dialog.dismiss();
                        UIToast.show(getActivity(), "Something went wrong! Please try again.");
                        return;
                    }
                    // A file Uri works here because onCreateView installed an empty StrictMode VM
                    // policy.
                    Uri fileUri = Uri.fromFile(file); //Convert to URI

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("application/pdf");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Quick Invoice Maker app, Your invoice generated. Please check pdf file attachement.");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    startActivity(sendIntent);
                } else {
                    Log.d("tag", "server contact failed");
                }

                // The progress dialog closes on both the success and the non-successful response
                // paths.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    // Downloads the PDF into external storage and then offers it through a share intent.
    private void downloadPDF(final String fileName, final String fileTitle) {
        // Fetching and writing happen in doInBackground on a worker thread; the file field carries
        // the result to onPostExecute, which runs on the main thread and shares it.
        AsyncTask task = new AsyncTask<String, String, Void>() {

            public File file;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Void doInBackground(String... f_url) {
                try {
                    String filePath = Environment.getExternalStorageDirectory().getPath() + "/InvoiceMaker";
                    final File myDir = new File(filePath);
                    myDir.mkdirs();

                    // fileTitle names the saved file and fileName is appended to
                    // Constants.PDF_PREFIX to form the URL; the execute arguments are not read.
                    file = new File(myDir, fileTitle);

                    if (file.exists())
                        file.delete();

                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    URL url = new URL(Constants.PDF_PREFIX + fileName);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(true);
                    connection.connect();
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    // Copies 1024-byte chunks until read reports no more data.
                    while ((len1 = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len1);
                    }
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception leaves file null, which onPostExecute reports to the user.
                    file = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                // A null file means the download failed, so no share intent is built.
                if (file == null) {
                    UIToast.show(getActivity(), "Something went wrong! Please try again.");
                    return;
                }

                Uri uri = Uri.fromFile(file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_TEXT, "Quick Invoice Maker app, Your invoice generated. Please check pdf file attachement.");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            }
        };

        task.execute();
    }

    /**
     * Locks the customer, amount, date, currency and paid-status controls of a fully paid invoice,
     * greys the save button and tells the user why.
     */
    private void allFieldDisable() {
        customerEditEmail.setEnabled(false);
        customerEditName.setEnabled(false);
        customerEditCompanyName.setEnabled(false);
        invoiceBtnAddItem.setEnabled(false);
        invoiceEditInvoiceCurrency.setEnabled(false);
        invoiceEditInvoicePaid.setEnabled(false);
        invoiceEditInvoicePayNow.setEnabled(false);
        invoiceBtnCreate.setEnabled(false);
        invoiceBtnCreate.setBackgroundResource(R.drawable.disable_button_background);
        invoiceEditInvoiceCreateDate.setEnabled(false);
        invoiceEditInvoiceDueDate.setEnabled(false);
        invoiceEditInvoiceDueAmount.setEnabled(false);
        invoiceEditInvoiceDiscountAmount.setEnabled(false);
        invoiceEditInvoiceDiscountAmount.setEnabled(false);
        invoiceEditInvoiceDiscountType.setEnabled(false);
        invoiceEditInvoiceNo.setEnabled(false);
        inoivcePaidstatus.setEnabled(false);

        new AlertDialog.Builder(getActivity())
                .setTitle("Quick Invoice Maker")
                .setMessage("This Invoice is fully paid, You will not be able to edit it.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * Fills a new invoice from an estimate: customer, dates, disclaimer, rows, discount and
     * currency. Like getInvoiceDetail it runs only from the tax list callback, because rows
     * resolve their tax from taxList.
     */
    private void getEstimateDetail() {
        f_item_name = "invoice_converted";
        dialog.show();
        ApiService serviceInstance = RetrofitFactory.getServiceInstance(ApiService.class);
        serviceInstance.getEstimateDetailResponse(estimateId, "android_6.0.6").enqueue(new Callback<GetEstimateDetailResponse>() {
            @Override
            public void onResponse(Call<GetEstimateDetailResponse> call, Response<GetEstimateDetailResponse> response) {
                dialog.dismiss();
                if (getView() == null) return;
                // Only a successful body fills the form; otherwise, and on failure, the dialog
                // closes and the form stays as it was.
                if (response.isSuccessful() && response.body().getSuccess()) {
                    estimateDetail = response.body().getData();
                    customerEditName.setText(estimateDetail.getCustomerName());
                    customerEditEmail.setText(estimateDetail.getCustomerEmail());
                    customerEditCompanyName.setText(estimateDetail.getCustomerCompany());
                    customer_id = estimateDetail.getCustomerId();

                    Map<String, String> requestItem = new HashMap<>();
                    // The "bindinformation" trigger only adjusts the customer boxes and id;
                    // nothing is posted.
                    setCustomerAddOrNot("bindinformation", requestItem);

                    createDate = estimateDetail.getDateCreated();
                    dueDate = estimateDetail.getDueDate();
                    invoiceEditInvoiceDisclaimer.setText(estimateDetail.getDisclaimer());
                    try {
                        String fieldCreateDate =
                                createDate;

                        String fieldDueDate =
                                dueDate;

                        // Local names shadow the fields sdf, createDate and dueDate inside this
                        // block.
                        SimpleDateFormat sdf =
                                new SimpleDateFormat("yyyy-MM-dd");

                        Date createDate = sdf.parse(fieldCreateDate);
                        Date dueDate = sdf.parse(fieldDueDate);

                        SimpleDateFormat format =
                                new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                        final String formatedCreateDate = format.format(createDate);
                        final String formatedDueDate = format.format(dueDate);
                        invoiceEditInvoiceCreateDate.setText(formatedCreateDate);
                        invoiceEditInvoiceDueDate.setText(formatedDueDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (estimateDetail.getAmount() != null && estimateDetail.getAmount().length() > 0) {
                        totalAmount = Double.parseDouble(estimateDetail.getAmount());
                    }

                    if (estimateDetail.getDiscountTotal() != null && estimateDetail.getDiscountTotal().length() > 0) {
                        discountAmount = Double.parseDouble(estimateDetail.getDiscountTotal());
                    }

                    layItemRoot.removeAllViews();
                    List<ItemEstimate> items = estimateDetail.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        final ItemEstimate itemResponse = items.get(i);
                        // Each estimate item is copied into an Item so setupItemView can fill the
                        // row the same way as for an invoice.
                        Item item = new Item();
                        item.setItemName(itemResponse.getItemName());
                        item.setTaxName(itemResponse.getTaxName());
                        item.setTaxId(itemResponse.getTaxId());
                        item.setItem_type(itemResponse.getItemType());
                        item.setTotal(itemResponse.getTotal());
                        item.setSubtotal(itemResponse.getSubtotal());
                        item.setQuantity(itemResponse.getQuantity());
                        item.setItemDesc(itemResponse.getItemDesc());
                        item.setUserId(itemResponse.getUserId());
                        item.setPrice(itemResponse.getPrice());

                        View itemView = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);
                        setupItemView(itemView, item);
                        layItemRoot.addView(itemView);

                        final ImageButton btnRemove = itemView.findViewById(R.id.btnItemRemove);
                        btnRemove.setTag(i);
                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                layItemRoot.removeViewAt((Integer) btnRemove.getTag());
                                layItemRoot.invalidate();
                                for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                                    ImageButton btnremove = layItemRoot.getChildAt(i).findViewById(R.id.btnItemRemove);
                                    btnremove.setTag(i);
                                    updateInvoiceAmount();
                                }
                            }
                        });

                        if (layItemRoot.getChildCount() > 1) {
                            btnRemove.setVisibility(View.VISIBLE);
                        } else {
                            btnRemove.setVisibility(View.VISIBLE);
                        }
                    }

                    // The estimate's discount type and amount carry over; editing the amount later
                    // fires the discount watcher.
                    discountType = estimateDetail.getDiscountType();
                    invoiceEditInvoiceDiscountType.setText(discountType);
                    invoiceEditInvoiceDiscountAmount.setText(estimateDetail.getDiscountAmount());
                    invoiceEditInvoiceAmount.setText(estimateDetail.getAmount());
                    // Total and discount total are derived from the parsed amounts, for example
                    // 200 minus 20 shows 180.
                    invoiceTvTotal.setText(AppUtils.formatNumber("" + (totalAmount - discountAmount)));
                    invoiceEditInvoiceDiscountTotal.setText(AppUtils.formatNumber("" + discountAmount));

                    invoiceEditInvoiceCurrency.setText(estimateDetail.getCurrency());
                    selectedCurrency = AppUtils.getCurrencyByCode(estimateDetail.getCurrency());
                }
            }

            @Override
            public void onFailure(Call<GetEstimateDetailResponse> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    // A negative due amount means the discount exceeds the total.
    private void calucalteDue() {
        // Corrects a negative due amount. Example: total 100, discount 30 and paid 80 give -10,
        // which is shown as 0.0 with an error on the discount field.
        if (invoiceEditInvoiceDueAmount.getText().toString().trim().length() > 0) {
            double dueAmount = Double.parseDouble(AppUtils.formatNumber(invoiceEditInvoiceDueAmount.getText().toString()));
            if (dueAmount < 0.0) {
                isDue = true;
                layInputInvoiceDiscountAmount.setErrorEnabled(true);
                layInputInvoiceDiscountAmount.setError("Discount value cannot be greater than total amount.");
                invoiceEditInvoiceDueAmount.setText("0.0");
            } else {
                isDue = false;
                layInputInvoiceDiscountAmount.setErrorEnabled(false);
                layInputInvoiceDiscountAmount.setError("");
            }
        }
    }

    private void setCustomerAddOrNot(String addOrNot, Map<String, String> requestItem) {
        // Searches customers by the current name text; the trigger decides whether the invoice is
        // posted afterwards.
        findCustomers(customerEditName.getText().toString(), addOrNot, requestItem);
    }

    /**
     * Compares each saved customer found for the term with the form. A match needs name, email and
     * company equal ignoring case; a tax invoice also needs the business number to match. A match
     * disables add-customer, enables update-customer and takes that customer's id; no match offers
     * add-customer. Only the AddEditInvoice trigger then posts the invoice, also after a failed
     * search.
     */
    private void findCustomers(String term, final String trigger, final Map<String, String> post) {

        ApiService mApiService = RetrofitFactory.getServiceInstance(ApiService.class);

        Map<String, String> map = new HashMap<>();
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        map.put("term", term);

        Call<BaseResponse<List<CustomerSearchResponse>>> callReq = mApiService.customerSearch(map);
        callReq.enqueue(new Callback<BaseResponse<List<CustomerSearchResponse>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<CustomerSearchResponse>>> call, Response<BaseResponse<List<CustomerSearchResponse>>> response) {
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {

                        listCustomers = response.body().getData();

                        if (listCustomers.size() > 0) {

                            String
                                    _name = customerEditName.getText().toString(),
                                    _email = customerEditEmail.getText().toString(),
                                    _company = customerEditCompanyName.getText().toString(),
                                    _business_no = customerEditBusinessNumber.getText().toString();

                            for (int i = 0; i < listCustomers.size(); i++) {

                                // The loop stops at the first result whose name, email and company
                                // match.
                                if (_name.equalsIgnoreCase(listCustomers.get(i).getName()) &&
                                        _email.equalsIgnoreCase(listCustomers.get(i).getEmail()) &&
                                        _company.equalsIgnoreCase(listCustomers.get(i).getCompany())) {

                                    if (invoiceType.equalsIgnoreCase("Retail Invoice")) {

                                        if (trigger.equalsIgnoreCase("bindinformation")) {
                                            isCustomerExist = true;
                                            // An id of "0" from a bound record is replaced with
                                            // the saved customer's id.
                                            if (customer_id.equalsIgnoreCase("0")) {
                                                customer_id = listCustomers.get(i).getCustomerId();
                                            }
                                        }

                                        isCustomerAvailabe = true;
                                        invoiceChkAddCustomer.setEnabled(false);
                                        invoiceChkUpdateCustomer.setEnabled(true);

                                        if (customer_id != null)
                                            if (!customer_id.equalsIgnoreCase(listCustomers.get(i).getCustomerId()))
                                                customer_id = listCustomers.get(i).getCustomerId();

                                        if (isCustomerExist)
                                            invoiceChkUpdateCustomer.setEnabled(true);

                                        break; // No Business Number Checking if Retail Invoice

                                    } else if (invoiceType.equalsIgnoreCase("Tax Invoice")) {
                                        if (_business_no != null && _business_no.equalsIgnoreCase(listCustomers.get(i).getcBusinessNumber())) {

                                            isCustomerAvailabe = true;
                                            if (trigger.equalsIgnoreCase("bindinformation")) {
                                                isCustomerExist = true;
                                                if (customer_id.equalsIgnoreCase("0")) {
                                                    customer_id = listCustomers.get(i).getCustomerId();
                                                }
                                            }
                                            invoiceChkAddCustomer.setEnabled(false);
                                            invoiceChkUpdateCustomer.setEnabled(true);

                                            if (customer_id != null)
                                                if (!customer_id.equalsIgnoreCase(listCustomers.get(i).getCustomerId()))
                                                    customer_id = listCustomers.get(i).getCustomerId();

                                            if (isCustomerExist)
                                                invoiceChkUpdateCustomer.setEnabled(true);

                                            break;

                                        } else {
                                            // Same name, email and company but a different
                                            // business number counts as a new customer for a tax
                                            // invoice, and the search stops there.
                                            invoiceChkAddCustomer.setEnabled(true);
                                            break;
                                        }
                                    } else {

                                        if (trigger.equalsIgnoreCase("bindinformation")) {
                                            isCustomerExist = true;
                                            if (customer_id.equalsIgnoreCase("0")) {
                                                customer_id = listCustomers.get(i).getCustomerId();
                                            }
                                        }
                                        isCustomerAvailabe = true;
                                        invoiceChkAddCustomer.setEnabled(false);
                                        invoiceChkUpdateCustomer.setEnabled(true);

                                        if (customer_id != null)
                                            if (!customer_id.equalsIgnoreCase(listCustomers.get(i).getCustomerId()))
                                                customer_id = listCustomers.get(i).getCustomerId();

                                        if (isCustomerExist)
                                            invoiceChkUpdateCustomer.setEnabled(true);

                                        break;
                                    }

                                } else {
                                    // A non-matching result offers add-customer; a customer marked
                                    // existing keeps update enabled.
                                    isCustomerAvailabe = false;
                                    invoiceChkAddCustomer.setEnabled(true);
                                    invoiceChkUpdateCustomer.setEnabled(false);

                                    if (isCustomerExist)
                                        invoiceChkUpdateCustomer.setEnabled(true);
                                }
                            }
                            // The CustomerDataSet and bindinformation triggers only check the customer,
                            // they don't go on to the invoice create or edit API
                            if (!(trigger.equalsIgnoreCase("CustomerDataSet") || trigger.equalsIgnoreCase("bindinformation")))
                                apiCallInvoiceCreateOrEditInvoice(post);
                        } else {
                            isCustomerAvailabe = false;
                            invoiceChkAddCustomer.setEnabled(true);
                            invoiceChkUpdateCustomer.setEnabled(false);

                            if (isCustomerExist)
                                invoiceChkUpdateCustomer.setEnabled(true);

                            // The CustomerDataSet and bindinformation triggers only check the customer,
                            // they don't go on to the invoice create or edit API
                            if (!(trigger.equalsIgnoreCase("CustomerDataSet") || trigger.equalsIgnoreCase("bindinformation")))
                                apiCallInvoiceCreateOrEditInvoice(post);
                        }

                    } else {
                        // A body reporting failure is treated as finding no customers.
                        listCustomers = new ArrayList<>();
                        isCustomerAvailabe = false;
                        invoiceChkAddCustomer.setEnabled(true);
                        invoiceChkUpdateCustomer.setEnabled(false);

                        if (isCustomerExist)
                            invoiceChkUpdateCustomer.setEnabled(true);

                        if (!(trigger.equalsIgnoreCase("CustomerDataSet") || trigger.equalsIgnoreCase("bindinformation")))
                            apiCallInvoiceCreateOrEditInvoice(post);
                    }

                } else {
                    // A non-successful HTTP response is handled exactly like a network failure,
                    // including posting for the AddEditInvoice trigger.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<CustomerSearchResponse>>> call, Throwable t) {
                if (getView() == null) return;
                listCustomers = new ArrayList<>();
                isCustomerAvailabe = false;

                invoiceChkAddCustomer.setEnabled(true);
                invoiceChkUpdateCustomer.setEnabled(false);

                if (isCustomerExist)
                    invoiceChkUpdateCustomer.setEnabled(true);

                if (!(trigger.equalsIgnoreCase("CustomerDataSet") || trigger.equalsIgnoreCase("bindinformation")))
                    apiCallInvoiceCreateOrEditInvoice(post);
            }
        });
    }

    /**
     * Posts the invoice map and the parallel row lists to create or update the invoice. On success
     * it logs an analytics event and shows the server's message; a body reporting failure shows
     * that message, and a network or HTTP failure shows an alert.
     */
    private void apiCallInvoiceCreateOrEditInvoice(Map<String, String> post) {

        dialog.show();

        ApiService mApiService = RetrofitFactory.getServiceInstance(ApiService.class);

        Call<BaseResponse> callReq = mApiService.createInvoice(post, arrItemNames, arrItemDesc,
                arrItemPrice, arrItemQty, arrItemTotal, arrItemTaxID, arrItemSubtotal, arrItemType);

        callReq.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # invoice_id-" + invoiceId);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, f_item_name);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");

                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                        // The list is added on top of this form rather than
                                        // replacing it, so both fragments sit in the container.
                                        getFragmentManager().beginTransaction()
                                                .add(R.id.content_frame, new FragmentInvoiceList())
                                                .setCustomAnimations(
                                                        R.anim.enter_from_right,
                                                        R.anim.exit_to_left,
                                                        R.anim.enter_from_left,
                                                        R.anim.exit_to_right
                                                ).commit();
                                    }
                                })
                                .create().show();
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Failure")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                } else {
                    // A non-successful HTTP response takes the network failure path below.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dialog.dismiss();

                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, new FragmentInvoiceList())
                                        .setCustomAnimations(
                                                R.anim.enter_from_right,
                                                R.anim.exit_to_left,
                                                R.anim.enter_from_left,
                                                R.anim.exit_to_right
                                        ).commit();
                            }
                        })
                        .create().show();
            }
        });
    }

    @Override
    public void onFail() {
    }

    /**
     * Takes focus for a view and, if that succeeds, keeps the soft keyboard shown for the window.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
