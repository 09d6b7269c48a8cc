/*
 * Drives a screen that creates or edits an estimate, previews or shares its PDF, deletes it and
 * converts it into an invoice through Retrofit calls. In create mode initView adds a blank item
 * row, then fetches an estimate number and the tax list; in edit mode it fetches the tax list,
 * then the estimate detail that rebuilds the rows. Each row is an inflated view in layItemRoot
 * whose watchers recompute it and call updateEstimateAmount. Submitting copies rows into the
 * parallel arr* lists and a query map, then findCustomers runs a customer search and dispatches
 * the save or conversion.
 */
package com.gt.invoicemaker.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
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
import com.gt.invoicemaker.model.EstimateNumberResponse;
import com.gt.invoicemaker.model.GetEstimateDetailResponse;
import com.gt.invoicemaker.model.InvoiceNumberResponse;
import com.gt.invoicemaker.model.ItemEstimate;
import com.gt.invoicemaker.model.ItemSearchResponse;
import com.gt.invoicemaker.model.PdfPreviewModel;
import com.gt.invoicemaker.model.PdfPreviewResponse;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.AddTaxPopup;
import com.gt.invoicemaker.widget.CurrencyPicker;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Implements onDialogCallback so that AddTaxPopup, opened from the "Add New" entry of the tax
 * chooser, can report back through onSuccess or onFail once a tax has been added or the popup has
 * closed.
 */
public class FragmentEstimateCreate extends Fragment implements onDialogCallback {

    /**
     * prefs supplies the user id that every request in this class sends. dialog is the one
     * progress dialog shared by all network calls: each call shows it before enqueueing and
     * dismisses it in both callbacks, so overlapping calls share a single indicator.
     */
    private ApplicationPrefs prefs;
    private MyProgressDialog dialog;

    DelayAutoCompleteTextView editItemName;
    AppCompatEditText editItemDesc;
    AppCompatEditText editTvQty;

    AppCompatEditText editTvSubtotal;
    AppCompatEditText editTvTotal;
    AppCompatEditText editTvTaxValue;
    AppCompatEditText editTvPrice;

    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;

    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    @BindView(R.id.layInputCustName)
    TextInputLayout layInputCustName;
    @BindView(R.id.layInputCustEmail)
    TextInputLayout layInputCustEmail;
    @BindView(R.id.estimate_chkAddCustomer)
    CheckBox estimateChkAddCustomer;
    @BindView(R.id.estimate_chkUpdateCustomer)
    CheckBox estimateChkUpdateCustomer;
    @BindView(R.id.estimate_btnAddItem)
    ImageView estimateBtnAddItem;
    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;

    @BindView(R.id.estimate_editEstimateDiscountAmount)
    AppCompatEditText estimateEditEstimateDiscountAmount;
    @BindView(R.id.layInputEstimateDiscountAmount)
    TextInputLayout layInputEstimateDiscountAmount;

    @BindView(R.id.estimate_editEstimateCreateDate)
    AppCompatTextView estimateEditEstimateCreateDate;
    @BindView(R.id.estimate_editEstimateDueDate)
    AppCompatTextView estimateEditEstimateDueDate;
    @BindView(R.id.estimate_tvTotal)
    TextView estimateTvTotal;
    @BindView(R.id.estimate_editEstimateAmount)
    AppCompatTextView estimateEditEstimateAmount;
    @BindView(R.id.estimate_editEstimateDiscountTotal)
    AppCompatTextView estimateEditEstimateDiscountTotal;
    @BindView(R.id.estimate_editEstimateCurrency)
    AppCompatTextView estimateEditEstimateCurrency;
    @BindView(R.id.estimate_editEstimateDiscountType)
    AppCompatTextView estimateEditEstimateDiscountType;
    @BindView(R.id.estimate_editEstimateDisclaimer)
    EditText estimateEditEstimateDisclaimer;
    @BindView(R.id.estimate_btnDelete)
    AppCompatButton estimateBtnDelete;
    @BindView(R.id.estimate_btnPreview)
    AppCompatButton estimateBtnPreview;
    @BindView(R.id.estimate_btnShare)
    AppCompatButton estimateBtnShare;
    @BindView(R.id.estimate_btnCreate)
    AppCompatButton estimateBtnCreate;
    @BindView(R.id.estimate_editEstimateNo)
    AppCompatTextView estimateEditEstimateNo;
    @BindView(R.id.estimate_status)
    Spinner estimateStatus;
    @BindView(R.id.layInputestimateCreateDate)
    LinearLayout layInputestimateCreateDate;
    @BindView(R.id.pb_loading_indicator)
    ProgressBar pbLoadingIndicator;
    /**
     * Last date chosen in the create-date picker; the month is zero-based as Calendar gives it,
     * and the values reopen the picker on the same day.
     */
    private int yy1, mm1, dd1;
    /**
     * Last date chosen in the due-date picker, kept in the same zero-based month form as the
     * create-date fields.
     */
    private int yy2, mm2, dd2;
    /**
     * calCreate is moved by onCreateDateSet and also serves as the minimum date of the due-date
     * picker; calExpire is moved by onDueDateSet.
     */
    private Calendar calCreate, calExpire;
    private Home activity;
    private View rootView;
    private EstimateDetailResponse estimateDetail;
    /**
     * taxList and taxStrList run in parallel: taxStrList[i] labels taxList.get(i), and taxStrList
     * carries one extra trailing "Add New" entry. A chooser index equal to taxList.size()
     * therefore opens AddTaxPopup instead of picking a tax.
     */
    private List<TaxResponse> taxList;
    private CharSequence[] taxStrList;

    /**
     * The two discount modes offered by openDiscountTypePopup. discountType is compared to
     * "percentage" and "amount" ignoring case, and it is sent lowercased in the request maps.
     */
    private String[] discountTypes = {"Percentage", "Amount"};
    private String discountType = "Percentage";
    /**
     * totalAmount is the sum of every row's taxed total as last computed by updateEstimateAmount;
     * discountAmount is the discount in money derived from it. Both feed the displayed totals and
     * the "amount", "total" and "discount_total" request fields.
     */
    private double totalAmount = 0, discountAmount = 0;
    private boolean isEdit = false;
    private String estimateId;
    /**
     * Raw server dates in yyyy-MM-dd form, filled only by getEstimateDetail. updateEstimateApi and
     * the invoice request send these rather than the displayed text, so they stay null in create
     * mode.
     */
    private String createDate = null;
    private String dueDate = null;
    /**
     * Set from the settings currency, the currency picker or the estimate detail. Every submit
     * path refuses to continue when this is null or its code or symbol is empty.
     */
    private CurrencyModel selectedCurrency = null;
    private ArrayList<String> arrayList;
    /**
     * The status value sent as "estimate_type", set by the spinner listener from the selected
     * position. onViewCreateClicked compares it straight away, so it relies on the spinner having
     * reported a selection.
     */
    private String estimateStatusSelected;
    Unbinder unbinder;

    /**
     * Parallel lists with one entry per item row, all in the order of layItemRoot. Every submit
     * path replaces them with fresh lists before filling them, and they are passed together to the
     * preview, estimate and invoice requests.
     */
    private ArrayList<String> arrItemNames = new ArrayList<>();
    private ArrayList<String> arrItemDesc = new ArrayList<>();
    private ArrayList<String> arrItemPrice = new ArrayList<>();
    private ArrayList<String> arrItemQty = new ArrayList<>();
    private ArrayList<String> arrItemTotal = new ArrayList<>();
    private ArrayList<String> arrItemTaxID = new ArrayList<>();
    private ArrayList<String> arrItemSubtotal = new ArrayList<>();
    private ArrayList<String> arrItemType = new ArrayList<>();
    private ItemSearchResponse itemSearchResponse;
    private CustomerSearchResponse customer;
    /**
     * Passed unchanged to CurrencyPicker when the currency field is tapped.
     */
    private boolean isEstiamate = true;
    /**
     * invoiceType is the sequence type from settings, where "auto" means the invoice number is
     * fetched rather than typed. invoiceNo is filled by generateInvoiceNo or the number dialog,
     * and paid_date by setCurrentDatePaymentDate; all three go into the invoice request.
     */
    private String invoiceType = "", invoiceNo = "", paid_date = "";
    private SettingResponse currentSettings;
    private Dialog invoicedialog;
    /**
     * listCustomers holds the latest customer search result. isCustomerAvailabe becomes true when
     * that result has an exact match, while isCustomerExist becomes true when a suggestion is
     * picked or the detail is bound, and any edit of the name resets it.
     */
    private List<CustomerSearchResponse> listCustomers;
    private boolean isCustomerAvailabe = false, isCustomerExist = false;
    /**
     * Server id of the chosen customer; empty until a suggestion is picked or the detail loads,
     * and replaced by the id of an exact search match.
     */
    private String customer_id = "";

    @BindView(R.id.layBottonButtons)
    LinearLayout layBottonButtons;
    @BindView(R.id.layInputCompanyName)
    TextInputLayout layInputCompanyName;
    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;
    /**
     * Names and company names must consist only of letters, digits and spaces, with at least one
     * character: "Shop 24" passes while "Shop-24" fails. The company check is skipped when that
     * field is empty.
     */
    String strPattern = "[a-zA-Z0-9 ]+";
    private String estimateNo = "";
    /**
     * Fixed dd-MM-yyyy format used to turn a Calendar into text and back into a Date before it is
     * reformatted for display with Constants.DATE_FORAMTE_SELECTED.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Name logged with the analytics events; it changes with the action, for example to
     * "estimate_preview" in sharePDF and "estimate_deleted" after a delete.
     */
    private String f_item_name;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onAttach(Context context) {
        // The cast requires the host activity to be Home, which provides the up button and
        // toolbar_title used below; any other host throws ClassCastException here.
        super.onAttach(context);
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the up button each time the fragment becomes visible, since the Home activity is
        // shared with other screens.
        activity.showUpButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before initView runs because initView reads and changes them. The empty
        // VM policy detects nothing, which lets the file Uri share intent built after a PDF
        // download start without the file-URI exposure check.
        rootView = inflater.inflate(R.layout.fragment_estimate_create, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Estimate_Create", null);
        initView();
        return rootView;
    }

    /**
     * Sets up the screen in a fixed order: mode from the arguments, settings, customer fields,
     * pickers, discount and status, and then the first data requests. setupEstimateStatus must run
     * after isEdit is known, because only edit mode offers the convert entry.
     */
    private void initView() {
        f_item_name = "estimate_created";
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
        // With arguments present, "isEdit" chooses the mode and "estimateId" names the estimate to
        // load; the delete button appears only in edit mode.
        if (getArguments() != null) {
            isEdit = getArguments().getBoolean("isEdit", false);
            if (isEdit) {
                estimateId = getArguments().getString("estimateId");
                estimateBtnCreate.setText("Update Estimate");
                activity.toolbar_title.setText("");
                estimateBtnPreview.setVisibility(View.VISIBLE);
                estimateBtnDelete.setVisibility(View.VISIBLE);
            } else {
                estimateBtnCreate.setText("Create Estimate");
                activity.toolbar_title.setText("Create Estimate");
                estimateBtnPreview.setVisibility(View.VISIBLE);
                estimateBtnDelete.setVisibility(View.GONE);
            }
            // Set for both modes whenever arguments exist, so an estimate created with arguments
            // also logs "estimate_updated".
            f_item_name = "estimate_updated";
        } else {
            isEdit = false;
            estimateBtnCreate.setText("Create Estimate");
            estimateBtnPreview.setVisibility(View.VISIBLE);
            estimateBtnDelete.setVisibility(View.GONE);
            // Without arguments there is no known customer to update, so only the add-customer
            // checkbox starts usable.
            estimateChkUpdateCustomer.setEnabled(false);

        }
        // getSettings runs alongside the estimate-number or tax requests below; all share the one
        // progress dialog.
        getSettings();
        setCustomerViews();
        prepareDatePickers();
        setupDiscountTypes();
        setupEstimateStatus();
        // The add and update checkboxes exclude each other: checking one by hand unchecks the
        // other, matching what the submit code expects when it sends customer_add and
        // customer_edit.
        estimateChkUpdateCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estimateChkAddCustomer.setChecked(false);
            }
        });
        estimateChkAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estimateChkUpdateCustomer.setChecked(false);
            }
        });
        // Create mode clicks the add button to get one blank row through onViewClicked, then
        // fetches a number, which in turn loads the tax list. Edit mode loads taxes first, because
        // the detail rows look up their tax in taxList.
        if (!isEdit) {
            estimateBtnAddItem.performClick();
            generateEstimateNo();
            setCurrentDateIncreateDate();
        } else {
            getTaxList(false);
        }

    }

    /**
     * Loads the user's settings. An empty sequence type blocks the screen with the settings
     * prompt; otherwise invoiceType and the default currency are taken from it. A network failure
     * shows an alert that leads to the invoice list.
     */
    private void getSettings() {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        service.settings(map).enqueue(new Callback<BaseResponse<SettingResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<SettingResponse>> call, Response<BaseResponse<SettingResponse>> response) {
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        currentSettings = response.body().getData();
                        if (currentSettings.getSequenceType().equals("")) {
                            gotoSettings();
                        } else {
                            invoiceType = currentSettings.getSequenceType();
                            // Sets the default currency only when settings carry one, so the
                            // estimate detail or the picker can still supply it later.
                            if (!TextUtils.isEmpty(currentSettings.getCurrency())) {
                                estimateEditEstimateCurrency.setText(currentSettings.getCurrency());
                                selectedCurrency = AppUtils.getCurrencyByCode(currentSettings.getCurrency());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SettingResponse>> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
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
     * Fetches the next invoice number and stores it in invoiceNo when the response succeeds, then
     * continues the conversion through updateEstimateApi, so the invoice is never sent before its
     * number has arrived. It shows no progress dialog; a non-2xx response is handled as a network
     * failure.
     */
    private void generateInvoiceNo() {
        RetrofitFactory.getServiceInstance(ApiService.class)
                .generateInvoiceNumber(prefs.getUserId(), "android_6.0.6")
                .enqueue(new Callback<BaseResponse<InvoiceNumberResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<InvoiceNumberResponse>> call, Response<BaseResponse<InvoiceNumberResponse>> response) {
                        if (getView() == null) return;
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                invoiceNo = response.body().getData().getInvoiceNumber();
                                updateEstimateApi();
                            } else {
                                UIToast.show(getActivity(), response.body().getMessage());
                            }
                        } else {
                            onFailure(call, new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<InvoiceNumberResponse>> call, Throwable t) {
                        if (getView() == null) return;
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Alert")
                                .setMessage("Something went wrong! Please try again.")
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
     * Non-cancelable prompt shown when no invoice sequence type is set. "Go to Settings" opens
     * FragmentSettings with "redirect" false and "fragment" "estimate" and keeps this screen on
     * the back stack, while "Cancel" adds the estimate list over the current content.
     */
    private void gotoSettings() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Settings").setCancelable(false)
                .setMessage("Please select invoice sequencing type in settings.")
                .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FragmentSettings settings = new FragmentSettings();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("redirect", false);
                        bundle.putString("fragment", "estimate");
                        settings.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, settings).
                                setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).
                                addToBackStack(null).commit();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentEstimateList()).
                        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
            }
        }).create().show();

    }

    /**
     * Runs after onCreateView, so this title replaces the empty title that initView set for edit
     * mode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isEdit) {
            activity.toolbar_title.setText("Edit Estimate");
        } else {
            activity.toolbar_title.setText("Create Estimate");
        }
    }

    /**
     * Puts today's date into the create-date field. Today is formatted as dd-MM-yyyy and parsed
     * back with the same pattern, which drops the time of day, and is then formatted in the
     * display pattern Constants.DATE_FORAMTE_SELECTED.
     */
    private void setCurrentDateIncreateDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = sdf.format(c.getTime());
        SimpleDateFormat formatterDate = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
        Date dateLocal = null;
        try {
            dateLocal = this.sdf.parse(strDate);
            estimateEditEstimateCreateDate.setText(formatterDate.format(dateLocal));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same round trip as the create date, but the result goes to paid_date for the invoice request
     * instead of a view.
     */
    private void setCurrentDatePaymentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = sdf.format(c.getTime());
        SimpleDateFormat formatterDate = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
        Date dateLocal = null;
        try {
            dateLocal = this.sdf.parse(strDate);
            paid_date = formatterDate.format(dateLocal);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the customer name autocomplete and the watchers that keep the add/update checkboxes
     * matched to whether the typed customer is already known.
     */
    private void setCustomerViews() {
        // Suggestions are requested from the first typed character, and the shared
        // pb_loading_indicator spins while they load.
        customerEditName.setThreshold(1);
        customerEditName.setAdapter(new CustomerAutoCompleteAdapter(getActivity()));
        customerEditName.setLoadingIndicator(
                rootView.findViewById(R.id.pb_loading_indicator));
        customerEditName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is set first because the name watcher below clears email and company
                // and resets the checkboxes; email, company and the checkbox states are applied
                // afterwards so they survive that reset.
                customer = (CustomerSearchResponse) parent.getItemAtPosition(position);
                customerEditName.setText(customer.getName());
                customerEditEmail.setText(customer.getEmail());
                customerEditCompanyName.setText(customer.getCompany());
                customer_id = customer.getCustomerId();
                estimateChkAddCustomer.setEnabled(false);
                estimateChkUpdateCustomer.setEnabled(true);
                isCustomerExist = true;
            }
        });
        // Any edit of the name treats the customer as new: email and company are cleared, only
        // adding is allowed, and isCustomerExist is reset.
        customerEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                customerEditEmail.setText("");
                customerEditCompanyName.setText("");
                estimateChkAddCustomer.setEnabled(true);
                estimateChkUpdateCustomer.setEnabled(false);
                isCustomerExist = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each change of the email, once a name is present, runs a customer search with type
        // "CustomerDataSet". That search only updates the checkboxes and customer_id and sends
        // nothing, so the empty map is never used.
        customerEditEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Map<String, String> queryMap = new HashMap<>();
                if (!customerEditName.getText().toString().trim().equalsIgnoreCase("")) {
                    setCustomerAddOrNot("CustomerDataSet", queryMap);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same as the email watcher: editing the company re-runs the match search so the
        // checkboxes follow the current name, email and company.
        customerEditCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Map<String, String> queryMap = new HashMap<>();
                if (!customerEditName.getText().toString().trim().equalsIgnoreCase("")) {
                    setCustomerAddOrNot("CustomerDataSet", queryMap);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Builds the status spinner. The first five labels are always present; "Convert To Invoice" is
     * added at position 5 only in edit mode.
     */
    private void setupEstimateStatus() {
        arrayList = new ArrayList<>();
        arrayList.add("Created");
        arrayList.add("Sent");
        arrayList.add("Accepted");
        arrayList.add("Declined");
        arrayList.add("Expired");
        if (isEdit == true) {
            arrayList.add("Convert To Invoice");
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arrayList);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        estimateStatus.setAdapter(dataAdapter);
        estimateStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to the values the server receives. Position 0 and position 5 send
                // the lowercase "created" and "converttoinvoice", and getEstimateDetail maps these
                // values back to positions.
                if (position == 0) {
                    estimateStatusSelected = "created";
                } else if (position == 1) {
                    estimateStatusSelected = "Sent";
                } else if (position == 2) {
                    estimateStatusSelected = "Accepted";
                } else if (position == 3) {
                    estimateStatusSelected = "Declined";
                } else if (position == 4) {
                    estimateStatusSelected = "Expired";
                } else if (position == 5) {
                    estimateStatusSelected = "converttoinvoice";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Both pickers start on today. The two Calendars are also what onCreateDateSet and
     * onDueDateSet update.
     */
    private void prepareDatePickers() {
        calCreate = Calendar.getInstance();
        dd1 = calCreate.get(Calendar.DAY_OF_MONTH);
        mm1 = calCreate.get(Calendar.MONTH);
        yy1 = calCreate.get(Calendar.YEAR);

        calExpire = Calendar.getInstance();
        dd2 = calExpire.get(Calendar.DAY_OF_MONTH);
        mm2 = calExpire.get(Calendar.MONTH);
        yy2 = calExpire.get(Calendar.YEAR);
    }

    /**
     * Shows the current discount type and checks each discount entry before totals are refreshed.
     * An entry that fails the check leaves the previous totals on screen.
     */
    private void setupDiscountTypes() {
        estimateEditEstimateDiscountType.setText(discountType);
        estimateEditEstimateDiscountAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence discountValue = estimateEditEstimateDiscountAmount.getText().toString();
                // A lone "." or "," is cleared before parsing, as in the row watchers; clearing fires
                // this watcher again with empty text, and an empty field recomputes the totals with no
                // discount.
                if (discountValue.length() == 1 && (discountValue.toString().contains(".") || discountValue.toString().contains(","))) {
                    estimateEditEstimateDiscountAmount.setText("");
                    return;
                }
                if (discountValue.length() == 0) {
                    updateEstimateAmount();
                }
                // In percentage mode a value above 100 is rejected; exactly 100 passes here,
                // although the submit paths reject 100 or more.
                if (discountType.equalsIgnoreCase("percentage")) {
                    if (discountValue.length() > 0) {
                        double discount = Double.parseDouble(discountValue.toString());
                        if (discount > 100) {
                            layInputEstimateDiscountAmount.setErrorEnabled(true);
                            layInputEstimateDiscountAmount.setError("Discount value cannot be greater than total amount.");
                        } else {
                            layInputEstimateDiscountAmount.setErrorEnabled(false);
                            layInputEstimateDiscountAmount.setError("");
                            updateEstimateAmount();
                        }
                    }
                } else if (discountType.equalsIgnoreCase("amount")) {
                    // In amount mode the discount may not exceed totalAmount: with a total of 200,
                    // entering 250 gives -50 and shows the error, while 200 gives 0 and is
                    // accepted.
                    if (discountValue.length() > 0) {
                        double discount = Double.parseDouble(discountValue.toString());
                        double newTotal = totalAmount - discount;
                        if (newTotal < 0) {
                            layInputEstimateDiscountAmount.setErrorEnabled(true);
                            layInputEstimateDiscountAmount.setError("Discount value cannot be greater than total amount.");
                        } else {
                            layInputEstimateDiscountAmount.setErrorEnabled(false);
                            layInputEstimateDiscountAmount.setError("");
                            updateEstimateAmount();
                        }
                    }
                }
            }
        });

    }

    /**
     * Recomputes totalAmount, discountAmount and the three total views from scratch by reading
     * every row in layItemRoot, so it is safe to call after any row change, removal or discount
     * change.
     */
    private void updateEstimateAmount() {
        double rateTotal = 0, qty = 0, rate = 0;
        totalAmount = 0;
        discountAmount = 0;
        for (int i = 0; i < layItemRoot.getChildCount(); i++) {
            View itemLayout = layItemRoot.getChildAt(i);
            AppCompatTextView tvTax = itemLayout.findViewById(R.id.item_tvTax);
            AppCompatEditText editTvPrice = itemLayout.findViewById(R.id.item_editItemPrice);
            AppCompatEditText editTvQty = itemLayout.findViewById(R.id.item_editItemQty);
            // An empty price or quantity counts as 0, so a half-filled row adds nothing to the
            // total.
            if (editTvPrice.length() > 0) {
                rate = Double.parseDouble(editTvPrice.getText().toString());
            } else {
                rate = 0;
            }
            if (editTvQty.length() > 0) {
                qty = Double.parseDouble(editTvQty.getText().toString());
            } else {
                qty = 0;
            }

            // The row's tax is read from the tag of item_tvTax, set by openTaxDialog or by the
            // detail setup. A percentage tax adds price*value/100 per unit and an amount tax adds
            // its value per unit; price 50 with 10% gives 55, with amount 2 gives 52.
            TaxResponse taxServer = (TaxResponse) tvTax.getTag();
            if (taxServer != null) {
                if (taxServer.getTaxType().equals("percentage")) {
                    if (taxServer.getTaxValue() != null && taxServer.getTaxValue().length() > 0) {
                        double taxValue = Double.parseDouble(taxServer.getTaxValue()) * rate / 100;
                        rate = rate + taxValue;
                    }
                } else if (taxServer.getTaxType().equals("amount")) {
                    if (taxServer.getTaxValue() != null && taxServer.getTaxValue().length() > 0) {
                        double taxValue = Double.parseDouble(taxServer.getTaxValue());
                        rate = rate + taxValue;
                    }
                }
            }
            // The taxed unit price times quantity gives the row total: 55 × 3 adds 165 to
            // totalAmount.
            rateTotal = rate * qty;
            totalAmount = totalAmount + rateTotal;
        }
        // A percentage discount is taken from the taxed total: 10 on a total of 165 gives 16.5 and
        // a net of 148.5. An amount discount is used as it stands, and an empty field means no
        // discount.
        if (estimateEditEstimateDiscountAmount.length() > 0) {
            if (discountType.equalsIgnoreCase("percentage")) {
                discountAmount = totalAmount * Double.parseDouble(estimateEditEstimateDiscountAmount.getText().toString()) / 100;
            } else {
                discountAmount = Double.parseDouble(estimateEditEstimateDiscountAmount.getText().toString());
            }
        } else {
            discountAmount = 0;
        }

        estimateEditEstimateAmount.setText(AppUtils.formatNumber("" + totalAmount));
        estimateEditEstimateDiscountTotal.setText(AppUtils.formatNumber("" + discountAmount));
        estimateTvTotal.setText(AppUtils.formatNumber("" + (totalAmount - discountAmount)));

    }

    /**
     * Fetches the next estimate number and, when present, a default disclaimer. The tax list is
     * requested next whenever the HTTP call succeeds, even when the server reports failure. A
     * network failure leads to the invoice list.
     */
    private void generateEstimateNo() {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class)
                .generateEstimateNumber(prefs.getUserId(), "android_6.0.6")
                .enqueue(new Callback<BaseResponse<EstimateNumberResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<EstimateNumberResponse>> call, Response<BaseResponse<EstimateNumberResponse>> response) {
                        dialog.dismiss();
                        if (getView() == null) return;
                        if (response.isSuccessful()) {
                            if (response.body().isSuccess()) {
                                // The estimate number is read through getInvoiceNumber of the
                                // estimate response and also kept in estimateNo.
                                estimateNo = response.body().getData().getInvoiceNumber();
                                estimateEditEstimateNo.setText(estimateNo);
                                if (!TextUtils.isEmpty(response.body().getData().getDisclaimer())) {
                                    estimateEditEstimateDisclaimer.setText(response.body().getData().getDisclaimer());
                                }
                            } else {
                                UIToast.show(getActivity(), response.body().getMessage());
                            }
                            getTaxList(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<EstimateNumberResponse>> call, Throwable t) {
                        dialog.dismiss();
                        if (getView() == null) return;
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Alert")
                                .setMessage("Something went wrong! Please try again.")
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
     * Opens the currency picker; the picked model becomes selectedCurrency, and its code is shown.
     */
    @OnClick(R.id.estimate_editEstimateCurrency)
    public void onCurrencyClick() {
        new CurrencyPicker(getActivity(), isEstiamate, new onCurrencyItemClick() {
            @Override
            public void onItemClick(CurrencyModel model) {
                selectedCurrency = model;
                estimateEditEstimateCurrency.setText(model.getCode());
            }
        }).show();
    }

    /**
     * Adds a blank item row. After the new view is attached, every row's remove button is tagged
     * with its current index and given a fresh listener, so the tags always match positions in
     * layItemRoot.
     */
    @OnClick(R.id.estimate_btnAddItem)
    public void onViewClicked() {
        View itemLayout = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);

        setupItemView(itemLayout);
        layItemRoot.addView(itemLayout);
        itemLayout.findViewById(R.id.btnItemRemove).setVisibility(View.VISIBLE);
        View delete = itemLayout.findViewById(R.id.btnItemRemove);
        delete.setVisibility(View.VISIBLE);
        for (int i = 0; i < layItemRoot.getChildCount(); i++) {
            View itemLayout1 = layItemRoot.getChildAt(i);
            final ImageButton btnRemove = itemLayout1.findViewById(R.id.btnItemRemove);
            btnRemove.setTag(i);
            btnRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row at the tagged index, then renumbers the remaining buttons:
                    // with rows 0, 1 and 2, removing 1 leaves the former row 2 tagged 1. Totals
                    // are then recomputed without the removed row.
                    layItemRoot.removeViewAt((int) btnRemove.getTag());
                    layItemRoot.invalidate();
                    for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                        View itemLayout1 = layItemRoot.getChildAt(i);
                        final ImageButton btnRemove1 = itemLayout1.findViewById(R.id.btnItemRemove);
                        btnRemove1.setTag(i);
                    }
                    updateEstimateAmount();
                }
            });
        }
    }

    /**
     * Preview and share both go through sharePDF, and isPreview chooses what happens with the
     * returned link. Without storage permission the request is made first and sharePDF runs from
     * onRequestPermissionsResult, which keeps the isPreview value set here.
     */
    @OnClick({R.id.estimate_btnDelete, R.id.estimate_btnPreview, R.id.estimate_btnShare})
    public void onButtonViewClicked(View view) {
        switch (view.getId()) {
            case R.id.estimate_btnDelete:
                deleteEstimate();
                break;
            case R.id.estimate_btnPreview:
                isPreview = true;
                if (checkPermission()) {
                    sharePDF();
                } else {
                    requestPermission();
                }
                break;
            case R.id.estimate_btnShare:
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
     * Asks for confirmation; only "Yes" calls the delete request.
     */
    private void deleteEstimate() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Delete")
                .setMessage("Are you sure, you want to delete this estimate?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteEstimateApi();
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
     * Deletes the estimate named by estimateId. On success it logs an analytics event and then
     * pops the back stack once the success dialog is acknowledged. A server failure shows its
     * message, and a network failure leads to the invoice list.
     */
    private void deleteEstimateApi() {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).deleteEstimate(estimateId, "android_6.0.6").enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        f_item_name = "estimate_deleted";
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # estimate_id-" + estimateId);
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, f_item_name);
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage("Estimate deleted successfully")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getFragmentManager().popBackStack();
                                    }
                                }).create().show();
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
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Request code that onRequestPermissionsResult matches to know the result belongs to the
     * storage request below.
     */
    private final static int PERMISSION_REQUEST_CODE = 201;

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only the first result is read, since only one permission is requested. A denial does
     * nothing, so the preview or share is simply not started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean allowed = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    if (allowed) {
                        sharePDF();
                    }
                }
                break;
        }
    }

    /**
     * Routes taps on the two date fields and the discount type field. The keyboard is hidden
     * before the discount type dialog so it does not cover the list.
     */
    @OnClick({R.id.estimate_editEstimateCreateDate, R.id.estimate_editEstimateDueDate, R.id.estimate_editEstimateDiscountType})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.estimate_editEstimateCreateDate:
                openCreateDatePicker();
                break;
            case R.id.estimate_editEstimateDueDate:
                openDueDatePicker();
                break;
            case R.id.estimate_editEstimateDiscountType:
                Constants.hideKeyboard(getActivity());
                openDiscountTypePopup();
                break;
        }
    }

    /**
     * Picking a discount type clears the discount field and recomputes totals, so a value typed
     * for one mode is never read under the other: 10 as a percentage would otherwise turn into 10
     * in money.
     */
    private void openDiscountTypePopup() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Select Discount Type")
                .setItems(discountTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        discountType = discountTypes[which];
                        estimateEditEstimateDiscountType.setText(discountType);
                        estimateEditEstimateDiscountAmount.setText("");
                        updateEstimateAmount();
                    }
                }).create().show();
    }

    /**
     * The create date cannot be later than today; the picker opens on the last chosen create date.
     */
    private void openCreateDatePicker() {
        Constants.hideKeyboard(getActivity());
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onCreateDateSet, yy1, mm1, dd1);
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * The due date cannot be earlier than calCreate, which only moves when a create date is
     * picked, so in edit mode the minimum stays at today unless the create date is changed.
     */
    private void openDueDatePicker() {
        Constants.hideKeyboard(getActivity());
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), onDueDateSet, yy2, mm2, dd2);
        dialog.getDatePicker().setMinDate(calCreate.getTimeInMillis());
        dialog.show();
    }

    /**
     * Shows the tax chooser for one row. Picking a tax stores its name, id and model on the row
     * and recomputes that row; picking the last entry opens AddTaxPopup, whose result comes back
     * through onSuccess.
     */
    private void openTaxDialog(final View itemLayout) {
        final AppCompatTextView tvItemTax = itemLayout.findViewById(R.id.item_tvTax);
        final AppCompatTextView tvItemTaxId = itemLayout.findViewById(R.id.tvItemTaxId);

        final AppCompatEditText editTvPrice = itemLayout.findViewById(R.id.item_editItemPrice);
        final AppCompatEditText editTvQty = itemLayout.findViewById(R.id.item_editItemQty);
        final AppCompatEditText editTvSubtotal = itemLayout.findViewById(R.id.item_editSubtotal);
        final AppCompatEditText editTvTotal = itemLayout.findViewById(R.id.item_editTotal);
        final AppCompatEditText ediTvTaxValue = itemLayout.findViewById(R.id.item_tax_value);


        new AlertDialog.Builder(getActivity())
                .setItems(taxStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which < taxList.size()) {
                            TaxResponse tax = taxList.get(which);
                            tvItemTax.setText(tax.getTaxName());
                            tvItemTaxId.setText(tax.getTaxId());
                            // The tag is what updateEstimateAmount and the row watchers read,
                            // while the id text is what the submit paths send for the row.
                            tvItemTax.setTag(tax);
                            double price = 0;
                            if (editTvPrice.length() > 0) {
                                price = Double.parseDouble(editTvPrice.getText().toString());
                            }
                            double qty = 0;
                            if (editTvQty.length() > 0) {
                                // The quantity is read as a whole number. The row then gets
                                // subtotal = price*qty and total = qty*(price + tax per unit):
                                // price 20, qty 2 and 5% give subtotal 40, total 42 and a tax
                                // value of 2.
                                qty = Integer.parseInt(editTvQty.getText().toString());
                            }
                            double subtotal = price * qty;
                            double total = subtotal;

                            if (tax != null) {
                                if (tax.getTaxType().equals("percentage")) {
                                    if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                        double taxValue = price * Double.parseDouble(tax.getTaxValue()) / 100;
                                        price = price + taxValue;
                                    }
                                } else if (tax.getTaxType().equals("amount")) {
                                    if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                        double taxValue = Double.parseDouble(tax.getTaxValue());
                                        price = price + taxValue;
                                    }
                                }
                                total = qty * price;
                            }

                            editTvSubtotal.setText(AppUtils.formatNumber("" + subtotal));
                            editTvTotal.setText(AppUtils.formatNumber("" + total));
                            ediTvTaxValue.setText(AppUtils.formatNumber("" + (total - subtotal)));

                            updateEstimateAmount();
                        } else {
                            new AddTaxPopup(getActivity(), FragmentEstimateCreate.this).show();
                        }
                    }
                })
                .setTitle("Select Tax")
                .create().show();
    }

    /**
     * Releases the ButterKnife bindings made in onCreateView, so bound views are not used after
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Stores the picked create date, moves calCreate so the due picker's minimum follows it, and
     * shows the date in the display format. Only the displayed text changes; createDate keeps the
     * server value.
     */
    private DatePickerDialog.OnDateSetListener onCreateDateSet = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker v, int year, int month, int date) {
            yy1 = year;
            mm1 = month;
            dd1 = date;
            calCreate.set(yy1, mm1, dd1);
            String strDate = sdf.format(calCreate.getTime());
            SimpleDateFormat formatterDate = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
            Date dateLocal = null;
            try {
                dateLocal = sdf.parse(strDate);
                estimateEditEstimateCreateDate.setText(formatterDate.format(dateLocal));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Same as the create date listener for the due date: it stores the pick, moves calExpire and
     * shows the formatted date, while dueDate keeps the server value.
     */
    private DatePickerDialog.OnDateSetListener onDueDateSet = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker v, int year, int month, int date) {
            yy2 = year;
            mm2 = month;
            dd2 = date;
            calExpire.set(yy2, mm2, dd2);
            String strDate = sdf.format(calExpire.getTime());
            SimpleDateFormat formatterDate = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
            Date dateLocal = null;
            try {
                dateLocal = sdf.parse(strDate);
                estimateEditEstimateDueDate.setText(formatterDate.format(dateLocal));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Called after a tax is added. Passing added along makes getTaxList skip reloading the
     * estimate detail, which would otherwise rebuild all rows and discard edits.
     */
    @Override
    public void onSuccess(boolean added) {
        getTaxList(added);
    }

    @Override
    public void onFail() {

    }

    /**
     * Loads the user's taxes and builds the chooser labels. A percentage tax named T with value 5
     * becomes "T(5%)", an amount tax becomes "T(5)", and "Add New" always comes last.
     */
    private void getTaxList(final boolean isAdded) {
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
                        // In edit mode the detail is loaded only after taxList exists, because
                        // setupItemView(View, ItemEstimate) searches taxList for each row's tax.
                        if (isEdit && !isAdded) {
                            getEstimateDetail();
                        }
                    } else {
                        // When the server reports failure the list is treated as empty, so only
                        // "Add New" is offered, and the detail is still loaded in edit mode.
                        taxList = new ArrayList<>();
                        taxStrList = new CharSequence[1];
                        taxStrList[0] = "Add New";
                        if (isEdit && !isAdded) {
                            getEstimateDetail();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<TaxResponse>>> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                // A network failure leaves only "Add New", and the detail is still loaded in edit
                // mode, as when the server reports failure.
                taxList = new ArrayList<>();
                taxStrList = new CharSequence[1];
                taxStrList[0] = "Add New";
                if (isEdit && !isAdded) {
                    getEstimateDetail();
                }
            }
        });
    }

    /**
     * Set by the preview and share buttons before sharePDF runs: true opens the PDF viewer, false
     * downloads and shares the file.
     */
    private boolean isPreview;

    /**
     * Loads the saved estimate into the form: customer, number, dates, disclaimer, rows, discount,
     * currency and status. A network failure leads to the invoice list.
     */
    private void getEstimateDetail() {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).getEstimateDetailResponse(estimateId, "android_6.0.6").enqueue(new Callback<GetEstimateDetailResponse>() {
            @Override
            public void onResponse(Call<GetEstimateDetailResponse> call, Response<GetEstimateDetailResponse> response) {
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        estimateDetail = response.body().getData();
                        // The name is set before email and company because the name watcher clears
                        // them. The "bindinformation" search then sets the checkboxes and may
                        // replace customer_id with the id of an exact match.
                        customerEditName.setText(estimateDetail.getCustomerName());
                        customerEditEmail.setText(estimateDetail.getCustomerEmail());
                        customerEditCompanyName.setText(estimateDetail.getCustomerCompany());
                        customer_id = estimateDetail.getCustomerId();
                        Map<String, String> queryMap = new HashMap<>();
                        setCustomerAddOrNot("bindinformation", queryMap);

                        estimateEditEstimateNo.setText(estimateDetail.getEstimateNumber());

                        createDate = estimateDetail.getDateCreated();
                        dueDate = estimateDetail.getDueDate();
                        estimateEditEstimateDisclaimer.setText(estimateDetail.getDisclaimer());
                        // Server dates come as yyyy-MM-dd and are shown in the display pattern;
                        // the raw strings remain in createDate and dueDate for the conversion
                        // requests.
                        try {
                            String strCreateDate = createDate;
                            String strDueDate = dueDate;
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date DateCreate = simpleDateFormat.parse(strCreateDate);
                            Date dueDate = simpleDateFormat.parse(strDueDate);

                            SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                            estimateEditEstimateCreateDate.setText(format.format(DateCreate));
                            estimateEditEstimateDueDate.setText(format.format(dueDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The server's amount and discount total seed the shared totals before the
                        // rows exist; the rows are not summed here.
                        if (estimateDetail.getAmount() != null && estimateDetail.getAmount().length() > 0) {
                            totalAmount = Double.parseDouble(estimateDetail.getAmount());
                        }
                        if (estimateDetail.getDiscountTotal() != null && estimateDetail.getDiscountTotal().length() > 0) {
                            discountAmount = Double.parseDouble(estimateDetail.getDiscountTotal());
                        }

                        // Any blank row is removed before the saved rows are added, so positions
                        // in layItemRoot match the list order and the remove-button tags.
                        layItemRoot.removeAllViews();
                        List<ItemEstimate> list = estimateDetail.getItems();

                        for (int i = 0; i < list.size(); i++) {
                            ItemEstimate item = list.get(i);
                            View itemLayout = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);
                            setupItemView(itemLayout, item);
                            layItemRoot.addView(itemLayout);
                            final ImageButton btnRemove = itemLayout.findViewById(R.id.btnItemRemove);
                            btnRemove.setTag(i);
                            btnRemove.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    layItemRoot.removeViewAt((int) btnRemove.getTag());
                                    layItemRoot.invalidate();
                                    for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                                        View itemLayout = layItemRoot.getChildAt(i);
                                        final ImageButton btnRemove = itemLayout.findViewById(R.id.btnItemRemove);
                                        btnRemove.setTag(i);
                                    }
                                    updateEstimateAmount();
                                }
                            });
                            if (layItemRoot.getChildCount() > 1) {
                                btnRemove.setVisibility(View.VISIBLE);
                            } else {
                                btnRemove.setVisibility(View.VISIBLE);
                            }
                        }
                        // Setting the discount text fires the discount watcher, which can
                        // recompute totals from the rows; the lines after it still show the server
                        // amount on the amount field.
                        discountType = estimateDetail.getDiscountType();
                        estimateEditEstimateDiscountType.setText(discountType);
                        estimateEditEstimateDiscountAmount.setText(estimateDetail.getDiscountAmount());
                        estimateEditEstimateAmount.setText(estimateDetail.getAmount());
                        estimateTvTotal.setText(AppUtils.formatNumber("" + (totalAmount - discountAmount)));
                        estimateEditEstimateDiscountTotal.setText(AppUtils.formatNumber("" + discountAmount));
                        estimateEditEstimateCurrency.setText(estimateDetail.getCurrency());
                        selectedCurrency = AppUtils.getCurrencyByCode(estimateDetail.getCurrency());
                        estimateStatusSelected = estimateDetail.getEstimateType();
                        // The saved status selects the matching spinner position, and the spinner
                        // listener then maps it back to the same value. A converted estimate also
                        // locks the form through allFieldDisable.
                        if (estimateStatusSelected != null) {
                            if (estimateStatusSelected.equalsIgnoreCase("Sent")) {
                                estimateStatus.setSelection(1);
                            } else if (estimateStatusSelected.equalsIgnoreCase("Accepted")) {
                                estimateStatus.setSelection(2);
                            } else if (estimateStatusSelected.equalsIgnoreCase("Declined")) {
                                estimateStatus.setSelection(3);
                            } else if (estimateStatusSelected.equalsIgnoreCase("Expired")) {
                                estimateStatus.setSelection(4);
                            } else if (estimateStatusSelected.equalsIgnoreCase("converttoinvoice")) {
                                estimateStatus.setSelection(5);
                                allFieldDisable();
                            } else if (estimateStatusSelected.equalsIgnoreCase("created")) {
                                estimateStatus.setSelection(0);
                            }

                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<GetEstimateDetailResponse> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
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
     * Builds one row from a saved item. Values are filled before the price and quantity watchers
     * are attached, so loading does not recompute the row and the server's subtotal and total stay
     * as shown.
     */
    private void setupItemView(final View itemLayout, ItemEstimate item) {
        final DelayAutoCompleteTextView editItemName = itemLayout.findViewById(R.id.item_editName);
        final AppCompatEditText editItemDesc = itemLayout.findViewById(R.id.item_editItemDesc);

        final AppCompatTextView tvItemTax = itemLayout.findViewById(R.id.item_tvTax);

        final AppCompatEditText editTvPrice = itemLayout.findViewById(R.id.item_editItemPrice);
        final AppCompatEditText editTvQty = itemLayout.findViewById(R.id.item_editItemQty);

        final AppCompatEditText editTvSubtotal = itemLayout.findViewById(R.id.item_editSubtotal);
        final AppCompatEditText editTvTotal = itemLayout.findViewById(R.id.item_editTotal);
        final AppCompatEditText editTvTaxValue = itemLayout.findViewById(R.id.item_tax_value);

        AppCompatRadioButton rBtngoods = itemLayout.findViewById(R.id.rBtnGoods);
        AppCompatRadioButton rBtnservices = itemLayout.findViewById(R.id.rBtnServices);
        final AppCompatTextView tvItemTaxId = itemLayout.findViewById(R.id.tvItemTaxId);
        final AppCompatTextView tvItemType = itemLayout.findViewById(R.id.tvItemType);

        // An empty item type counts as "Goods". tvItemType holds the text that the submit paths
        // send as the row type.
        if (!TextUtils.isEmpty(item.getItemType())) {
            if (item.getItemType().equalsIgnoreCase("Goods")) {
                rBtngoods.setChecked(true);
                tvItemType.setText("Goods");
            } else {
                rBtnservices.setChecked(true);
                tvItemType.setText("Services");
            }
        } else {
            rBtngoods.setChecked(true);
            tvItemType.setText("Goods");
        }

        // Item suggestions start from the first character, using this row's own loading indicator.
        editItemName.setThreshold(1);
        editItemName.setAdapter(new ItemAutoCompleteAdapter(getActivity()));
        editItemName.setLoadingIndicator(
                itemLayout.findViewById(R.id.pb_loading_indicator));
        editItemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is set before the description and price because the name watcher clears
                // them and the tax value.
                itemSearchResponse = (ItemSearchResponse) parent.getItemAtPosition(position);
                editItemName.setText(itemSearchResponse.getItemName());
                editItemDesc.setText(itemSearchResponse.getItemDesc());
                editTvPrice.setText(itemSearchResponse.getPrice());
            }
        });
        editItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editItemDesc.setText("");
                editTvPrice.setText("");
                editTvTaxValue.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvItemTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.hideKeyboard(getActivity());
                openTaxDialog(itemLayout);
            }
        });
        // Shows the saved tax name and id first; the lookup below replaces the name only when the
        // id is found in taxList.
        tvItemTax.setText(item.getTaxName());
        tvItemTaxId.setText(item.getTaxId());

        rBtngoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvItemType.setText("Goods");
                rBtngoods.setChecked(true);
                rBtnservices.setChecked(false);
            }
        });

        rBtnservices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvItemType.setText("Services");
                rBtngoods.setChecked(false);
                rBtnservices.setChecked(true);
            }
        });


        // The name is set first because its watcher clears description, price and tax value, which
        // are filled right after.
        editItemName.setText(item.getItemName());
        editItemDesc.setText(item.getItemDesc());
        editTvPrice.setText(item.getPrice());
        editTvQty.setText(item.getQuantity());
        editTvSubtotal.setText(item.getSubtotal());
        editTvTotal.setText(item.getTotal());
        // The tax value shown is total minus subtotal as a raw number: 42 and 40 give "2.0", not
        // the formatted text the watchers produce.
        Double subtotal = Double.parseDouble(item.getSubtotal());
        Double total = Double.parseDouble(item.getTotal());
        TaxResponse tax = null;
        editTvTaxValue.setText(total - subtotal + "");
        // Tax id "0" means the row has no tax, so the tag is cleared and updateEstimateAmount adds
        // no tax. An id missing from taxList leaves the tag unset but keeps the saved tax name on
        // screen.
        boolean isZero = item.getTaxId().equals("0");
        if (!isZero) {
            for (int i = 0; i < taxList.size(); i++) {
                if (taxList.get(i).getTaxId().equals(item.getTaxId())) {
                    tax = taxList.get(i);
                    break;
                }
            }
            if (tax != null) {
                tvItemTax.setTag(tax);
                tvItemTax.setText(tax.getTaxName());
            }
        } else {
            tvItemTax.setTag(null);
        }


        // Recomputes this row whenever the price changes, with the same formula as openTaxDialog,
        // then refreshes the estimate totals.
        editTvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TaxResponse tax = (TaxResponse) tvItemTax.getTag();
                // A lone "." or "," is cleared before parsing, so a typed separator never reaches
                // Double.parseDouble; clearing fires this watcher again with empty text.
                if (s.length() == 1 && (s.toString().contains(".") || s.toString().contains(","))) {
                    editTvPrice.setText("");
                    return;
                }
                if (s.length() > 0) {
                    double price = Double.parseDouble(s.toString());
                    double qty = 0;
                    if (editTvQty.length() > 0) {
                        qty = Integer.parseInt(editTvQty.getText().toString());
                    }
                    double subtotal = price * qty;
                    double total = subtotal;

                    if (tax != null) {
                        if (tax.getTaxType().equals("percentage")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = price * Double.parseDouble(tax.getTaxValue()) / 100;
                                price = price + taxValue;
                            }
                        } else if (tax.getTaxType().equals("amount")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = Double.parseDouble(tax.getTaxValue());
                                price = price + taxValue;
                            }
                        }
                        total = qty * price;
                    }

                    editTvSubtotal.setText(AppUtils.formatNumber("" + subtotal));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    editTvTaxValue.setText(AppUtils.formatNumber("" + (total - subtotal)));
                } else {
                    double total = 0;
                    editTvSubtotal.setText(AppUtils.formatNumber("" + total));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    editTvTaxValue.setText(AppUtils.formatNumber("" + (total - total)));
                }
                updateEstimateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes this row whenever the quantity changes, reading it as a whole number and the
        // price from this row's field, then refreshes the estimate totals.
        editTvQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TaxResponse tax = (TaxResponse) tvItemTax.getTag();
                if (s.length() > 0) {
                    int qty = Integer.parseInt(s.toString());
                    double price = 0;
                    if (editTvPrice.length() > 0) {
                        price = Double.parseDouble(editTvPrice.getText().toString());
                    }

                    double subtotal = price * qty;
                    double total = subtotal;

                    if (tax != null) {
                        if (tax.getTaxType().equals("percentage")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = price * Double.parseDouble(tax.getTaxValue()) / 100;
                                price = price + taxValue;
                            }
                        } else if (tax.getTaxType().equals("amount")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = Double.parseDouble(tax.getTaxValue());
                                price = price + taxValue;
                            }
                        }
                        total = qty * price;
                    }

                    editTvSubtotal.setText(AppUtils.formatNumber("" + subtotal));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    editTvTaxValue.setText(AppUtils.formatNumber("" + (total - subtotal)));
                } else {
                    double total = 0;
                    editTvSubtotal.setText(AppUtils.formatNumber("" + total));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    editTvTaxValue.setText(AppUtils.formatNumber("" + (total - total)));
                }
                updateEstimateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a new blank row. All views are local finals, so each row's listeners keep their own
     * row's views; the autocomplete uses the row's own loading indicator.
     */
    private void setupItemView(final View itemLayout) {
        final DelayAutoCompleteTextView editItemName = itemLayout.findViewById(R.id.item_editName);

        final AppCompatTextView tvItemTax = itemLayout.findViewById(R.id.item_tvTax);

        final AppCompatEditText editTvPrice = itemLayout.findViewById(R.id.item_editItemPrice);
        final AppCompatEditText editItemDesc = itemLayout.findViewById(R.id.item_editItemDesc);
        final AppCompatEditText editTvQty = itemLayout.findViewById(R.id.item_editItemQty);
        final AppCompatEditText editTvSubtotal = itemLayout.findViewById(R.id.item_editSubtotal);
        final AppCompatEditText editTvTotal = itemLayout.findViewById(R.id.item_editTotal);

        final AppCompatRadioButton rBtngoods = itemLayout.findViewById(R.id.rBtnGoods);
        final AppCompatRadioButton rBtnservices = itemLayout.findViewById(R.id.rBtnServices);
        final AppCompatTextView tvItemType = itemLayout.findViewById(R.id.tvItemType);
        final AppCompatEditText tv_tax_value = itemLayout.findViewById(R.id.item_tax_value);
        // New rows start as "Goods" with no tax tag, so they add no tax until one is picked.
        rBtngoods.setChecked(true);
        tvItemType.setText("Goods");

        editItemName.setThreshold(1);
        editItemName.setAdapter(new ItemAutoCompleteAdapter(getActivity()));
        editItemName.setLoadingIndicator(
                itemLayout.findViewById(R.id.pb_loading_indicator));
        // The picked suggestion fills name, description and price; the price text then fires the
        // price watcher, which recomputes the row and totals.
        editItemName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemSearchResponse = (ItemSearchResponse) parent.getItemAtPosition(position);
                editItemName.setText(itemSearchResponse.getItemName());
                editItemDesc.setText(itemSearchResponse.getItemDesc());
                editTvPrice.setText(itemSearchResponse.getPrice());
            }
        });

        // Editing the name drops the previous item's description, price and tax value, so they
        // never stay paired with a different item.
        editItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editItemDesc.setText("");
                editTvPrice.setText("");
                tv_tax_value.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvItemTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.hideKeyboard(getActivity());
                openTaxDialog(itemLayout);
            }
        });

        rBtngoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvItemType.setText("Goods");
                rBtngoods.setChecked(true);
                rBtnservices.setChecked(false);
            }
        });

        rBtnservices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvItemType.setText("Services");
                rBtngoods.setChecked(false);
                rBtnservices.setChecked(true);
            }
        });

        // Recomputes the row on every price change: subtotal = price*qty and total = qty*(price +
        // tax per unit), then refreshes the estimate totals.
        editTvPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TaxResponse tax = (TaxResponse) tvItemTax.getTag();
                if (s.length() == 1 && (s.toString().contains(".") || s.toString().contains(","))) {
                    editTvPrice.setText("");
                    return;
                }
                if (s.length() > 0) {
                    double price = Double.parseDouble(s.toString());
                    double qty = 0;
                    if (editTvQty.length() > 0) {
                        qty = Integer.parseInt(editTvQty.getText().toString());
                    }

                    double subtotal = price * qty;
                    double total = subtotal;

                    if (tax != null) {
                        if (tax.getTaxType().equals("percentage")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = price * Double.parseDouble(tax.getTaxValue()) / 100;
                                price = price + taxValue;
                            }
                        } else if (tax.getTaxType().equals("amount")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = Double.parseDouble(tax.getTaxValue());
                                price = price + taxValue;
                            }
                        }
                        total = qty * price;
                    }

                    editTvSubtotal.setText(AppUtils.formatNumber("" + subtotal));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    tv_tax_value.setText(AppUtils.formatNumber("" + (total - subtotal)));
                } else {
                    double total = 0;
                    editTvSubtotal.setText(AppUtils.formatNumber("" + total));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    tv_tax_value.setText(AppUtils.formatNumber("" + (total - total)));
                }
                updateEstimateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes the row on every quantity change with the same formula, reading the price
        // from this row, then refreshes the estimate totals.
        editTvQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TaxResponse tax = (TaxResponse) tvItemTax.getTag();
                if (s.length() > 0) {
                    int qty = Integer.parseInt(s.toString());
                    double price = 0;
                    if (editTvPrice.length() > 0) {
                        price = Double.parseDouble(editTvPrice.getText().toString());
                    }

                    double subtotal = price * qty;
                    double total = subtotal;

                    if (tax != null) {
                        if (tax.getTaxType().equals("percentage")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = price * Double.parseDouble(tax.getTaxValue()) / 100;
                                price = price + taxValue;
                            }
                        } else if (tax.getTaxType().equals("amount")) {
                            if (tax.getTaxValue() != null && tax.getTaxValue().length() > 0) {
                                double taxValue = Double.parseDouble(tax.getTaxValue());
                                price = price + taxValue;
                            }
                        }
                        total = qty * price;
                    }

                    editTvSubtotal.setText(AppUtils.formatNumber("" + subtotal));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    tv_tax_value.setText(AppUtils.formatNumber("" + (total - subtotal)));
                } else {
                    double total = 0;
                    editTvSubtotal.setText(AppUtils.formatNumber("" + total));
                    editTvTotal.setText(AppUtils.formatNumber("" + total));
                    tv_tax_value.setText(AppUtils.formatNumber("" + (total - total)));
                }
                updateEstimateAmount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the form, copies the rows into the arr* lists, builds the request map and asks the
     * server for a PDF link. Any failed check shows a message and returns before a request is
     * sent.
     */
    private void sharePDF() {
        f_item_name = "estimate_preview";
        arrItemNames = new ArrayList<>();
        arrItemDesc = new ArrayList<>();
        arrItemPrice = new ArrayList<>();
        arrItemQty = new ArrayList<>();
        arrItemTotal = new ArrayList<>();
        arrItemTaxID = new ArrayList<>();
        arrItemSubtotal = new ArrayList<>();
        arrItemType = new ArrayList<>();
        Map<String, String> queryMap = new HashMap<>();

        // Checks run in a fixed order: customer name, email and company, then each row, then
        // number, dates, currency and discount. The first failure is the only message shown.
        if (customerEditName.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer name.");
            return;
        }
        if (customerEditName.getText().toString().length() > 0) {
            if (!customerEditName.getText().toString().matches(strPattern)) {
                UIToast.show(getActivity(), "Customer name can have characters or numbers only");
                return;
            }
        }
        if (customerEditEmail.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer Email Id.");
            return;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(customerEditEmail.getText().toString()).matches()) {
            UIToast.show(getActivity(), "Please enter valid Email Id.");
            return;
        }
        if (customerEditCompanyName.getText().toString().length() > 0) {
            if (!customerEditCompanyName.getText().toString().matches(strPattern)) {
                UIToast.show(getActivity(), "Company name can have characters or numbers only");
                return;
            }
        }
        if (layItemRoot.getChildCount() == 0) {
            UIToast.show(getActivity(), "Please add minimum one item into estimate.");
            return;
        }
        // Each row must have a name, price and quantity. Its values are added to the lists at the
        // same index, so row i is element i of every list.
        for (int i = 0; i < layItemRoot.getChildCount(); i++) {
            View itemLayout = layItemRoot.getChildAt(i);
            DelayAutoCompleteTextView editName = itemLayout.findViewById(R.id.item_editName);

            final AppCompatEditText editItemDesc = itemLayout.findViewById(R.id.item_editItemDesc);
            final AppCompatTextView tvItemTax = itemLayout.findViewById(R.id.item_tvTax);
            final AppCompatTextView tvItemTaxId = itemLayout.findViewById(R.id.tvItemTaxId);

            final AppCompatEditText editTvPrice = itemLayout.findViewById(R.id.item_editItemPrice);
            final AppCompatEditText editTvQty = itemLayout.findViewById(R.id.item_editItemQty);
            final AppCompatEditText editTvSubtotal = itemLayout.findViewById(R.id.item_editSubtotal);
            final AppCompatEditText editTvTotal = itemLayout.findViewById(R.id.item_editTotal);

            final AppCompatRadioButton rBtngoods = itemLayout.findViewById(R.id.rBtnGoods);
            final AppCompatRadioButton rBtnservices = itemLayout.findViewById(R.id.rBtnServices);
            final AppCompatTextView tvItemType = itemLayout.findViewById(R.id.tvItemType);

            if (editName.length() == 0) {
                UIToast.show(getActivity(), "Please enter item name.");
                return;
            }
            if (editTvPrice.length() == 0) {
                UIToast.show(getActivity(), "Please enter item price.");
                return;
            }
            if (editTvQty.length() == 0) {
                UIToast.show(getActivity(), "Please enter item quantity.");
                return;
            }
            // A row without a tax id sends an empty string, which keeps the tax list as long as
            // the others.
            if (tvItemTaxId.getText().toString() != null && tvItemTaxId.getText().toString().length() > 0) {
                arrItemTaxID.add(tvItemTaxId.getText().toString());
            } else {
                arrItemTaxID.add("");
            }

            arrItemNames.add(editName.getText().toString());
            arrItemDesc.add(editItemDesc.getText().toString());
            arrItemPrice.add(editTvPrice.getText().toString());
            arrItemQty.add(editTvQty.getText().toString());
            arrItemSubtotal.add(editTvSubtotal.getText().toString());
            arrItemTotal.add(editTvTotal.getText().toString());
            arrItemType.add(tvItemType.getText().toString());
        }
        if (estimateEditEstimateNo.length() == 0) {
            UIToast.show(getActivity(), "Please enter estimate number.");
            return;
        }
        if (estimateEditEstimateCreateDate.getText().toString().length() == 0) {
            UIToast.show(getActivity(), "Please select create date.");
            return;
        }
        if (estimateEditEstimateDueDate.getText().toString().length() == 0) {
            UIToast.show(getActivity(), "Please select expire date.");
            return;
        }
        if (selectedCurrency == null) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }
        if (estimateEditEstimateCurrency == null) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }
        // The submit check is stricter than the field watcher: a percentage of 100 passes while
        // typing but is rejected here; an amount discount may still equal the total.
        if (estimateEditEstimateDiscountAmount.getText().toString() != null && estimateEditEstimateDiscountAmount.getText().toString().length() > 0) {
            double discountValue = Double.parseDouble(estimateEditEstimateDiscountAmount.getText().toString());
            if (discountType.equalsIgnoreCase("amount")) {
                if ((totalAmount - discountValue) < 0) {
                    UIToast.show(getActivity(), "Discount value cannot be greater or equal to total amount.");
                    return;
                }
            } else if (discountType.equalsIgnoreCase("percentage")) {
                if (discountValue >= 100) {
                    UIToast.show(getActivity(), "Discount value cannot be greater or equal to total amount.");
                    return;
                }
            }
        }

        // customer_add is sent only while the add checkbox is enabled. customer_id goes along only
        // when the update box is checked, add is unchecked and an id is known; customer_edit is
        // sent whenever the update box is enabled.
        if (estimateChkAddCustomer.isEnabled()) {
            queryMap.put("customer_add", estimateChkAddCustomer.isChecked() ? "1" : "0");
        }
        if (estimateChkUpdateCustomer.isEnabled()) {
            if (!customer_id.equalsIgnoreCase("")) {
                if (!estimateChkAddCustomer.isChecked() && estimateChkUpdateCustomer.isChecked()) {
                    queryMap.put("customer_id", customer_id);
                }
            }
            queryMap.put("customer_edit", estimateChkUpdateCustomer.isChecked() ? "1" : "0");
        }

        if (isEdit) {
            queryMap.put("estimate_id", estimateId);
        }
        queryMap.put("user_id", prefs.getUserId());

        queryMap.put("estimate_number", estimateEditEstimateNo.getText().toString());
        queryMap.put("amount", AppUtils.formatNumber("" + totalAmount));
        // The currency must carry both a code and a symbol; a return here drops the partly built
        // map.
        if (selectedCurrency.getCode() == null || selectedCurrency.getCode().length() <= 0) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }
        queryMap.put("currency", selectedCurrency.getCode());
        if (selectedCurrency.getSymbol() == null || selectedCurrency.getSymbol().length() <= 0) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }
        queryMap.put("currency_symbol", selectedCurrency.getSymbol());
        queryMap.put("total", AppUtils.formatNumber("" + (totalAmount - discountAmount)));
        queryMap.put("name", customerEditName.getText().toString());
        queryMap.put("email", customerEditEmail.getText().toString());
        queryMap.put("company", customerEditCompanyName.getText().toString());
        queryMap.put("date_created", estimateEditEstimateCreateDate.getText().toString());
        queryMap.put("due_date", estimateEditEstimateDueDate.getText().toString());
        queryMap.put("discount_type", discountType.toLowerCase());
        queryMap.put("discount_amount", AppUtils.formatNumber("" + estimateEditEstimateDiscountAmount.getText().toString()));
        queryMap.put("discount_total", AppUtils.formatNumber("" + discountAmount));
        queryMap.put("disclaimer", estimateEditEstimateDisclaimer.getText().toString());
        queryMap.put("estimate_type", estimateStatusSelected);
        queryMap.put("version", "android_6.0.6");
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class)
                .estimatePreview(queryMap, arrItemNames, arrItemDesc, arrItemPrice, arrItemQty, arrItemTotal, arrItemTaxID, arrItemSubtotal, arrItemType)
                .enqueue(new Callback<PdfPreviewResponse>() {
                    @Override
                    public void onResponse(Call<PdfPreviewResponse> call, Response<PdfPreviewResponse> response) {
                        dialog.dismiss();
                        if (response.isSuccessful()) {
                            // On success an analytics event is logged, and then the link is opened
                            // in PDFPreview or downloaded for sharing. Both use the file name
                            // "Estimate-" plus the estimate number plus ".pdf", so number E-7
                            // gives "Estimate-E-7.pdf".
                            if (response.body().getSuccess()) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # estimate_id-" + estimateId);
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, f_item_name);
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                                PdfPreviewModel model = response.body().getData();

                                if (isPreview) {
                                    Intent intent = new Intent(getActivity(), PDFPreview.class);
                                    intent.putExtra("pdf", model.getLink());
                                    intent.putExtra("outFile", "Estimate-" + estimateEditEstimateNo.getText().toString() + ".pdf");
                                    startActivity(intent);
                                } else {
                                    downloadPDFApi(model.getLink(), "Estimate-" + estimateEditEstimateNo.getText().toString() + ".pdf");
                                }
                            } else {
                                // A server-side failure shows its message in a dialog; a network
                                // failure only hides the progress dialog.
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Failure")
                                        .setMessage(response.body().getMessage())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PdfPreviewResponse> call, Throwable t) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Downloads the PDF from Constants.PDF_PREFIX plus the returned link and opens a share chooser
     * with it. The progress dialog is dismissed after either branch of the response.
     */
    private void downloadPDFApi(String pdf, final String outFile) {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Call<ResponseBody> call = service.downloadFileWithDynamicUrlAsync(Constants.PDF_PREFIX + pdf);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    InputStream input = null;
                    OutputStream output = null;

                    File file = null;

                    try {
                        String directory = null;
                        // fall back to app storage when external storage is not mounted
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/InvoiceMaker";
                        } else {
                            directory = getActivity().getFilesDir().getAbsolutePath() + "/InvoiceMaker";
                        }

                        File dir = new File(directory);
                        dir.mkdirs();
                        file = new File(dir, outFile);

                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();

                        try {

                            // Copies the body in 4096-byte chunks until read returns -1. The
                            // logged total may be shown against -1 when the server does not give a
                            // length.
                            byte[] fileReader = new byte[4096];

                            long fileSize = response.body().contentLength();
                            long fileSizeDownloaded = 0;

                            input = response.body().byteStream();
                            output = new FileOutputStream(file);

                            while (true) {
                                int read = input.read(fileReader);
                                if (read == -1) {
                                    break;
                                }

                                output.write(fileReader, 0, read);
                                fileSizeDownloaded += read;
                                Log.d("tag", "file download: " + fileSizeDownloaded + " of " + fileSize);
                            }

                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            file = null;
                        } finally {
                            if (input != null) {
                                input.close();
                            }
                            if (output != null) {
                                output.close();
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        file = null;
                    }
                    if (file == null) {
                        dialog.dismiss();
                        UIToast.show(getActivity(), "Something went wrong! Please try again.");
                        return;
                    }
                    // The file is shared as a file Uri with the PDF type and a fixed subject and
                    // text; this relies on the empty VM policy set in onCreateView.
                    Uri uri = Uri.fromFile(file);
                    Intent mailIntentShare = new Intent();

                    mailIntentShare.setAction(Intent.ACTION_SEND);
                    mailIntentShare.setType("application/pdf");
                    // Build the intent
                    mailIntentShare.putExtra(Intent.EXTRA_TEXT, "Quick Invoice Maker app, Your estimate generated. Please check pdf file attachement.");
                    mailIntentShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    mailIntentShare.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(mailIntentShare);

                } else {
                    // An unsuccessful download is only logged, so no share sheet appears.
                    Log.d("tag", "server contact failed");
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Downloads and shares the PDF on a background thread with HttpURLConnection rather than
     * Retrofit, always into external storage, and shares the file from onPostExecute on the main
     * thread.
     */
    private void downloadPDF(final String pdf, final String outFile) {
        new AsyncTask<String, String, Void>() {
            // Set in doInBackground and read in onPostExecute, which is how the file reaches the
            // share intent.
            public File file;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Void doInBackground(String... strings) {
                try {
                    String directory = Environment.getExternalStorageDirectory().getPath() + "/InvoiceMaker";
                    File dir = new File(directory);
                    dir.mkdirs();
                    file = new File(dir, outFile);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    FileOutputStream fileOutput = new FileOutputStream(file);
                    URL url = new URL(Constants.PDF_PREFIX + pdf);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setDoOutput(true);
                    con.connect();
                    InputStream inputStream = con.getInputStream();

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    // Copies in 1024-byte chunks while read returns a positive count; any
                    // exception is printed and clears file, so nothing is shared.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                    fileOutput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    file = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                if (file == null) {
                    UIToast.show(getActivity(), "Something went wrong! Please try again.");
                    return;
                }
                Uri uri = Uri.fromFile(file);
                Intent mailIntentShare = new Intent();

                mailIntentShare.setAction(Intent.ACTION_SEND);
                mailIntentShare.setType("application/pdf");
                // Build the intent
                mailIntentShare.putExtra(Intent.EXTRA_TEXT, "Quick Invoice Maker app, Your estimate generated. Please check pdf file attachement.");
                mailIntentShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                mailIntentShare.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(mailIntentShare);
            }
        }.execute();
    }

    /**
     * Handles the main button. With "converttoinvoice" selected it sets today as the paid date and
     * continues through updateEstimateApi, using a fetched number for the "auto" sequence and a
     * typed one otherwise; any other status saves the estimate after the same checks as sharePDF.
     */
    @OnClick(R.id.estimate_btnCreate)
    public void onViewCreateClicked() {
        if (estimateStatusSelected.equalsIgnoreCase("converttoinvoice")) {
            setCurrentDatePaymentDate();
            // invoice number is either generated or entered by the user
            if (invoiceType.equalsIgnoreCase("auto")) {
                generateInvoiceNo();
            } else {
                openInvoiceNumberPopup();
            }
        } else {
            arrItemNames = new ArrayList<>();
            arrItemDesc = new ArrayList<>();
            arrItemPrice = new ArrayList<>();
            arrItemQty = new ArrayList<>();
            arrItemTotal = new ArrayList<>();
            arrItemTaxID = new ArrayList<>();
            arrItemSubtotal = new ArrayList<>();
            arrItemType = new ArrayList<>();
            Map<String, String> queryMap = new HashMap<>();

            if (customerEditName.length() == 0) {
                UIToast.show(getActivity(), "Please enter customer name.");
                return;
            }
            if (customerEditName.getText().toString().length() > 0) {
                if (!customerEditName.getText().toString().matches(strPattern)) {
                    UIToast.show(getActivity(), "Customer name can have characters or numbers only");
                    return;
                }
            }
            if (customerEditEmail.length() == 0) {
                UIToast.show(getActivity(), "Please enter customer email.");
                return;
            }
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(customerEditEmail.getText().toString()).matches()) {
                UIToast.show(getActivity(), "Please enter valid email address.");
                return;
            }
            if (customerEditCompanyName.getText().toString().length() > 0) {
                if (!customerEditCompanyName.getText().toString().matches(strPattern)) {
                    UIToast.show(getActivity(), "Company name can have characters or numbers only");
                    return;
                }
            }
            if (layItemRoot.getChildCount() == 0) {
                UIToast.show(getActivity(), "Please add minimum one item into estimate.");
                return;
            }
            // Rows are checked and copied exactly as in sharePDF, so each list holds one entry per
            // row in screen order.
            for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                View itemLayout = layItemRoot.getChildAt(i);
                DelayAutoCompleteTextView editName = itemLayout.findViewById(R.id.item_editName);
                final AppCompatEditText editItemDesc = itemLayout.findViewById(R.id.item_editItemDesc);
                final AppCompatTextView tvItemTax = itemLayout.findViewById(R.id.item_tvTax);
                final AppCompatTextView tvItemTaxId = itemLayout.findViewById(R.id.tvItemTaxId);
                final AppCompatEditText editTvPrice = itemLayout.findViewById(R.id.item_editItemPrice);
                final AppCompatEditText editTvQty = itemLayout.findViewById(R.id.item_editItemQty);
                final AppCompatEditText editTvSubtotal = itemLayout.findViewById(R.id.item_editSubtotal);
                final AppCompatEditText editTvTotal = itemLayout.findViewById(R.id.item_editTotal);
                final AppCompatTextView tvItemType = itemLayout.findViewById(R.id.tvItemType);

                if (editName.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item name.");
                    return;
                }
                if (editTvPrice.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item price.");
                    return;
                }
                if (editTvQty.length() == 0) {
                    UIToast.show(getActivity(), "Please enter item quantity.");
                    return;
                }
                if (tvItemTaxId.getText().toString() != null && tvItemTaxId.getText().toString().length() > 0) {
                    arrItemTaxID.add(tvItemTaxId.getText().toString());
                } else {
                    arrItemTaxID.add("");
                }
                arrItemNames.add(editName.getText().toString());
                arrItemDesc.add(editItemDesc.getText().toString());
                arrItemPrice.add(editTvPrice.getText().toString());
                arrItemQty.add(editTvQty.getText().toString());
                arrItemSubtotal.add(editTvSubtotal.getText().toString());
                arrItemTotal.add(editTvTotal.getText().toString());
                arrItemType.add(tvItemType.getText().toString());
            }
            if (estimateEditEstimateCreateDate.getText().toString().length() == 0) {
                UIToast.show(getActivity(), "Please select create date.");
                return;
            }
            if (estimateEditEstimateDueDate.getText().toString().length() == 0) {
                UIToast.show(getActivity(), "Please select expire date.");
                return;
            }
            if (selectedCurrency == null) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }
            if (estimateEditEstimateCurrency == null) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }

            // Same discount rule as sharePDF: an amount may not exceed the total and a percentage
            // must be below 100.
            if (estimateEditEstimateDiscountAmount.getText().toString() != null && estimateEditEstimateDiscountAmount.getText().toString().length() > 0) {
                double discountValue = Double.parseDouble(estimateEditEstimateDiscountAmount.getText().toString());
                if (discountType.equalsIgnoreCase("amount")) {
                    if ((totalAmount - discountValue) < 0) {
                        UIToast.show(getActivity(), "Discount cannot be greater or equal to Total Price.");
                        return;
                    }
                } else if (discountType.equalsIgnoreCase("percentage")) {
                    if (discountValue >= 100) {
                        UIToast.show(getActivity(), "Discount cannot be greater or equal to Total Price");
                        return;
                    }
                }
            }

            if (isEdit) {
                queryMap.put("estimate_id", estimateId);
            }
            queryMap.put("user_id", prefs.getUserId());
            queryMap.put("estimate_number", estimateEditEstimateNo.getText().toString());
            queryMap.put("amount", AppUtils.formatNumber("" + totalAmount));
            if (selectedCurrency.getCode() == null || selectedCurrency.getCode().length() <= 0) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }
            queryMap.put("currency", selectedCurrency.getCode());
            if (selectedCurrency.getSymbol() == null || selectedCurrency.getSymbol().length() <= 0) {
                UIToast.show(getActivity(), "Please select currency.");
                return;
            }
            queryMap.put("currency_symbol", selectedCurrency.getSymbol());
            queryMap.put("total", AppUtils.formatNumber("" + (totalAmount - discountAmount)));
            queryMap.put("name", customerEditName.getText().toString());
            queryMap.put("email", customerEditEmail.getText().toString());
            queryMap.put("company", customerEditCompanyName.getText().toString());
            queryMap.put("date_created", estimateEditEstimateCreateDate.getText().toString());
            queryMap.put("due_date", estimateEditEstimateDueDate.getText().toString());

            if (estimateChkAddCustomer.isEnabled()) {
                queryMap.put("customer_add", estimateChkAddCustomer.isChecked() ? "1" : "0");
            }
            // Here customer_id is compared with "0" rather than with an empty string, and it is
            // sent whenever the update box is checked.
            if (estimateChkUpdateCustomer.isEnabled()) {
                if (!customer_id.equalsIgnoreCase("0")) {
                    if (estimateChkUpdateCustomer.isChecked()) {
                        queryMap.put("customer_id", customer_id);
                    }
                }
                queryMap.put("customer_edit", estimateChkUpdateCustomer.isChecked() ? "1" : "0");
            }
            queryMap.put("discount_type", discountType.toLowerCase());
            // An empty discount is sent as "0.0" for both the discount amount and the discount
            // total.
            if (estimateEditEstimateDiscountAmount.getText().toString().length() == 0) {
                queryMap.put("discount_amount", "0.0");
                queryMap.put("discount_total", "0.0");
            } else {
                queryMap.put("discount_amount", AppUtils.formatNumber("" + estimateEditEstimateDiscountAmount.getText().toString()));
                queryMap.put("discount_total", AppUtils.formatNumber("" + discountAmount));
            }
            // Device id, model and type are sent only by the save and conversion requests, not by
            // the preview.
            queryMap.put("unique_id", AppUtils.getDeviceUniqueID(getActivity()));
            queryMap.put("device_model", Build.MODEL);
            queryMap.put("device_type", "android");
            queryMap.put("version", "android_6.0.6");
            queryMap.put("estimate_type", estimateStatusSelected);
            queryMap.put("disclaimer", estimateEditEstimateDisclaimer.getText().toString());

            // The save request is sent only after the customer search finishes, so the checkbox
            // states that search sets are the ones in effect by then.
            setCustomerAddOrNot("AddEdit", queryMap);
        }
    }

    private void openInvoiceNumberPopup() {


        customdialog();
    }

    /**
     * Shows a full-width, untitled dialog asking for the invoice number. requestWindowFeature has
     * to come before setContentView, as Android requires window features to be requested before
     * content is added.
     */
    private void customdialog() {
        invoicedialog = new Dialog(getActivity());
        Window window = invoicedialog.getWindow();
        invoicedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        invoicedialog.setContentView(R.layout.dialog_invoicenuber);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppCompatButton btnSubmit = invoicedialog.findViewById(R.id.btnSubmit);
        AppCompatButton btnCancel = invoicedialog.findViewById(R.id.btnCancel);
        AppCompatEditText invoicenoEdt = invoicedialog.findViewById(R.id.invoiceNumberEditext);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number containing the two characters backslash and n closes the dialog with a
                // message; any other non-empty text becomes invoiceNo and starts the conversion.
                // Empty text keeps the dialog open with a prompt.
                if (invoicenoEdt.length() > 0) {
                    if (invoicenoEdt.getText().toString().contains("\\n")) {
                        invoicedialog.dismiss();
                        UIToast.show(getActivity(), "Invoice no. cannot contains \\n");
                    } else {
                        invoiceNo = invoicenoEdt.getText().toString();
                        invoicedialog.dismiss();
                        updateEstimateApi();
                    }
                } else {
                    if (invoicenoEdt.getText().toString().equals("")) {
                        Toast.makeText(getContext(), "Please enter invoice number.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoicedialog.dismiss();
            }
        });
        invoicedialog.show();
    }

    /**
     * Dialog subclass that sets up the same number layout full-width, without a title and with the
     * slide animation.
     */
    public class InvoiceNumberPopup extends Dialog {
        private AppCompatEditText invoiceNumberEditext;

        public InvoiceNumberPopup(Context context) {
            super(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_invoicenuber);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
            AppCompatButton btnSubmit = findViewById(R.id.forgot_btnSubmit);
        }
    }

    /**
     * Prepares the conversion request. Unlike the save path it requires a company name and skips
     * the name patterns, sends the raw server dates and forces "converttoinvoice" as the status.
     */
    private void updateEstimateApi() {
        arrItemNames = new ArrayList<>();
        arrItemDesc = new ArrayList<>();
        arrItemPrice = new ArrayList<>();
        arrItemQty = new ArrayList<>();
        arrItemTotal = new ArrayList<>();
        arrItemTaxID = new ArrayList<>();
        arrItemSubtotal = new ArrayList<>();
        arrItemType = new ArrayList<>();
        Map<String, String> queryMap = new HashMap<>();

        if (customerEditName.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer name.");
            return;
        }
        if (customerEditEmail.length() == 0) {
            UIToast.show(getActivity(), "Please enter customer email.");
            return;
        }
        if (customerEditCompanyName.length() == 0) {
            UIToast.show(getActivity(), "Please enter company name.");
            return;
        }
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(customerEditEmail.getText().toString()).matches()) {
            UIToast.show(getActivity(), "Please enter valid email address.");
            return;
        }
        if (layItemRoot.getChildCount() == 0) {
            UIToast.show(getActivity(), "Please add minimum one item into estimate.");
            return;
        }
        // Rows are checked and copied into the parallel lists the same way as in the save path;
        // the conversion sends these lists first as the estimate and then as the invoice.
        for (int i = 0; i < layItemRoot.getChildCount(); i++) {
            View itemLayout = layItemRoot.getChildAt(i);
            DelayAutoCompleteTextView editName = itemLayout.findViewById(R.id.item_editName);
            final AppCompatEditText editItemDesc = itemLayout.findViewById(R.id.item_editItemDesc);
            final AppCompatTextView tvItemTax = itemLayout.findViewById(R.id.item_tvTax);
            final AppCompatTextView tvItemTaxId = itemLayout.findViewById(R.id.tvItemTaxId);
            final AppCompatEditText editTvPrice = itemLayout.findViewById(R.id.item_editItemPrice);
            final AppCompatEditText editTvQty = itemLayout.findViewById(R.id.item_editItemQty);
            final AppCompatEditText editTvSubtotal = itemLayout.findViewById(R.id.item_editSubtotal);
            final AppCompatEditText editTvTotal = itemLayout.findViewById(R.id.item_editTotal);
            final AppCompatTextView tvItemType = itemLayout.findViewById(R.id.tvItemType);

            if (editName.length() == 0) {
                UIToast.show(getActivity(), "Please enter item name.");
                return;
            }
            if (editTvPrice.length() == 0) {
                UIToast.show(getActivity(), "Please enter item price.");
                return;
            }
            if (editTvQty.length() == 0) {
                UIToast.show(getActivity(), "Please enter item quantity.");
                return;
            }
            if (tvItemTaxId.getText().toString() != null && tvItemTaxId.getText().toString().length() > 0) {
                arrItemTaxID.add(tvItemTaxId.getText().toString());
            } else {
                arrItemTaxID.add("");
            }

            arrItemNames.add(editName.getText().toString());
            arrItemDesc.add(editItemDesc.getText().toString());
            arrItemPrice.add(editTvPrice.getText().toString());
            arrItemQty.add(editTvQty.getText().toString());
            arrItemSubtotal.add(editTvSubtotal.getText().toString());
            arrItemTotal.add(editTvTotal.getText().toString());
            arrItemType.add(tvItemType.getText().toString());
        }
        if (estimateEditEstimateCreateDate.getText().toString().length() == 0) {
            UIToast.show(getActivity(), "Please select create date.");
            return;
        }
        if (estimateEditEstimateDueDate.getText().toString().length() == 0) {
            UIToast.show(getActivity(), "Please select expire date.");
            return;
        }
        if (selectedCurrency == null) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }
        if (estimateEditEstimateCurrency == null) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }

        if (estimateEditEstimateDiscountAmount.getText().toString() != null && estimateEditEstimateDiscountAmount.getText().toString().length() > 0) {
            double discountValue = Double.parseDouble(estimateEditEstimateDiscountAmount.getText().toString());
            if (discountType.equalsIgnoreCase("amount")) {
                if ((totalAmount - discountValue) < 0) {
                    UIToast.show(getActivity(), "Discount cannot be greater or equal to Total Price.");
                    return;
                }
            } else if (discountType.equalsIgnoreCase("percentage")) {
                if (discountValue >= 100) {
                    UIToast.show(getActivity(), "Discount cannot be greater or equal to Total Price");
                    return;
                }
            }
        }
        if (estimateChkAddCustomer.isEnabled()) {
            queryMap.put("customer_add", estimateChkAddCustomer.isChecked() ? "1" : "0");
        }
        if (estimateChkUpdateCustomer.isEnabled()) {
            if (!customer_id.equalsIgnoreCase("")) {
                if (!estimateChkAddCustomer.isChecked() && estimateChkUpdateCustomer.isChecked()) {
                    queryMap.put("customer_id", customer_id);
                }
            }
            queryMap.put("customer_edit", estimateChkUpdateCustomer.isChecked() ? "1" : "0");
        }

        if (isEdit) {
            queryMap.put("estimate_id", estimateId);
        }
        queryMap.put("user_id", prefs.getUserId());

        queryMap.put("estimate_number", estimateEditEstimateNo.getText().toString());
        queryMap.put("amount", AppUtils.formatNumber("" + totalAmount));
        if (selectedCurrency.getCode() == null || selectedCurrency.getCode().length() <= 0) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }
        queryMap.put("currency", selectedCurrency.getCode());
        if (selectedCurrency.getSymbol() == null || selectedCurrency.getSymbol().length() <= 0) {
            UIToast.show(getActivity(), "Please select currency.");
            return;
        }
        queryMap.put("currency_symbol", selectedCurrency.getSymbol());
        queryMap.put("total", AppUtils.formatNumber("" + (totalAmount - discountAmount)));
        queryMap.put("name", customerEditName.getText().toString());
        queryMap.put("email", customerEditEmail.getText().toString());
        queryMap.put("company", customerEditCompanyName.getText().toString());
        // createDate and dueDate are the server strings loaded by getEstimateDetail; picked dates
        // on screen are not sent by this path.
        queryMap.put("date_created", createDate);
        queryMap.put("due_date", dueDate);
        queryMap.put("discount_type", discountType.toLowerCase());
        if (estimateEditEstimateDiscountAmount.getText().toString().length() == 0) {
            queryMap.put("discount_amount", "0.0");
            queryMap.put("discount_total", "0.0");
        } else {
            queryMap.put("discount_amount", AppUtils.formatNumber("" + estimateEditEstimateDiscountAmount.getText().toString()));
            queryMap.put("discount_total", AppUtils.formatNumber("" + discountAmount));
        }
        queryMap.put("unique_id", AppUtils.getDeviceUniqueID(getActivity()));
        queryMap.put("device_model", Build.MODEL);
        queryMap.put("device_type", "android");
        queryMap.put("version", "android_6.0.6");
        queryMap.put("estimate_type", "converttoinvoice");
        queryMap.put("disclaimer", estimateEditEstimateDisclaimer.getText().toString());
        // The type "ConvertInoive" must match the string findCustomers compares against, or the
        // conversion is never sent.
        setCustomerAddOrNot("ConvertInoive", queryMap);
    }

    /**
     * Locks the customer fields, add button, currency, dates, discount, number, status and main
     * button, and tells the user the estimate is already converted.
     */
    private void allFieldDisable() {
        customerEditEmail.setEnabled(false);
        customerEditName.setEnabled(false);
        customerEditCompanyName.setEnabled(false);
        estimateBtnAddItem.setEnabled(false);
        estimateEditEstimateCurrency.setEnabled(false);
        estimateBtnCreate.setEnabled(false);
        estimateBtnCreate.setBackgroundResource(R.drawable.disable_button_background);
        estimateEditEstimateCreateDate.setEnabled(false);
        estimateEditEstimateDueDate.setEnabled(false);
        estimateEditEstimateDiscountAmount.setEnabled(false);
        estimateEditEstimateDiscountAmount.setEnabled(false);
        estimateEditEstimateDiscountType.setEnabled(false);
        estimateEditEstimateNo.setEnabled(false);
        estimateStatus.setEnabled(false);

        new AlertDialog.Builder(getActivity())
                .setTitle("Quick Invoice Maker")
                .setMessage("This Estimate is Converted to Invoice, You will not be able to edit it.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Searches customers by the name currently typed and hands the type and request map on, so the
     * checkboxes are settled before any save.
     */
    private void setCustomerAddOrNot(String type, Map<String, String> requestMap) {
        findCustomers(customerEditName.getText().toString(), type, requestMap);
    }

    /**
     * Runs the customer search, sets the checkboxes and customer_id from it, then acts on type:
     * "AddEdit" saves the estimate, "ConvertInoive" converts it, and "CustomerDataSet" and
     * "bindinformation" only update state. A non-2xx response is handled as a network failure.
     */
    private void findCustomers(String term, final String type, final Map<String, String> requestMap) {
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        map.put("term", term);
        service.customerSearch(map).enqueue(new Callback<BaseResponse<List<CustomerSearchResponse>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<CustomerSearchResponse>>> call, Response<BaseResponse<List<CustomerSearchResponse>>> response) {
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        listCustomers = response.body().getData();
                        if (listCustomers.size() > 0) {
                            String name = customerEditName.getText().toString();
                            String email = customerEditEmail.getText().toString();
                            String company = customerEditCompanyName.getText().toString();
                            // A match needs name, email and company all equal, ignoring case.
                            // Earlier non-matching entries re-enable adding, but the first match
                            // disables it and stops the loop: with results A and B where only B
                            // matches, B's state is the one kept.
                            for (int i = 0; i < listCustomers.size(); i++) {
                                if (name.equalsIgnoreCase(listCustomers.get(i).getName()) && email.equalsIgnoreCase(listCustomers.get(i).getEmail()) &&
                                        company.equalsIgnoreCase(listCustomers.get(i).getCompany())) {
                                    // When binding a loaded estimate, a customer id of "0" is
                                    // replaced by the match's id, and the customer counts as known
                                    // so updating stays allowed.
                                    if (type.equalsIgnoreCase("bindinformation")) {
                                        if (customer_id.equalsIgnoreCase("0")) {
                                            customer_id = listCustomers.get(i).getCustomerId();
                                        }
                                        isCustomerExist = true;
                                    }
                                    isCustomerAvailabe = true;
                                    estimateChkAddCustomer.setEnabled(false);
                                    estimateChkUpdateCustomer.setEnabled(true);
                                    // The match's id always wins over a different stored id, so
                                    // later saves refer to the matched customer.
                                    if (customer_id != null) {
                                        if (!customer_id.equalsIgnoreCase(listCustomers.get(i).getCustomerId())) {
                                            customer_id = listCustomers.get(i).getCustomerId();
                                        }
                                    }
                                    // A customer picked or bound earlier keeps the update checkbox
                                    // usable even when no exact match exists.
                                    if (isCustomerExist) {
                                        estimateChkUpdateCustomer.setEnabled(true);
                                    }
                                    break;
                                } else {
                                    isCustomerAvailabe = false;
                                    estimateChkAddCustomer.setEnabled(true);
                                    estimateChkUpdateCustomer.setEnabled(false);

                                    if (isCustomerExist) {
                                        estimateChkUpdateCustomer.setEnabled(true);
                                    }
                                }
                            }

                            if (type.equalsIgnoreCase("CustomerDataSet")) {

                            } else if (type.equalsIgnoreCase("AddEdit")) {
                                apiCallEstimateCreateOrEditInvoice(requestMap);
                            } else if (type.equalsIgnoreCase("ConvertInoive")) {
                                EstimateToInvoiceApi(requestMap);
                            } else if (type.equalsIgnoreCase("bindinformation")) {

                            }
                        } else {
                            // An empty result means a new customer: adding is enabled and updating
                            // is disabled unless the customer was picked or bound earlier.
                            isCustomerAvailabe = false;
                            estimateChkAddCustomer.setEnabled(true);
                            estimateChkUpdateCustomer.setEnabled(false);
                            if (isCustomerExist) {
                                estimateChkUpdateCustomer.setEnabled(true);
                            }
                            if (type.equalsIgnoreCase("CustomerDataSet")) {

                            } else if (type.equalsIgnoreCase("AddEdit")) {
                                apiCallEstimateCreateOrEditInvoice(requestMap);
                            } else if (type.equalsIgnoreCase("ConvertInoive")) {
                                EstimateToInvoiceApi(requestMap);
                            } else if (type.equalsIgnoreCase("bindinformation")) {

                            }
                        }

                    } else {
                        // A server-reported failure is treated like an empty result, and the
                        // pending save or conversion is still sent.
                        listCustomers = new ArrayList<>();
                        isCustomerAvailabe = false;
                        estimateChkAddCustomer.setEnabled(true);
                        estimateChkUpdateCustomer.setEnabled(false);
                        if (isCustomerExist) {
                            estimateChkUpdateCustomer.setEnabled(true);
                        }
                        if (type.equalsIgnoreCase("CustomerDataSet")) {

                        } else if (type.equalsIgnoreCase("AddEdit")) {
                            apiCallEstimateCreateOrEditInvoice(requestMap);
                        } else if (type.equalsIgnoreCase("ConvertInoive")) {
                            EstimateToInvoiceApi(requestMap);
                        } else if (type.equalsIgnoreCase("bindinformation")) {

                        }
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<CustomerSearchResponse>>> call, Throwable t) {
                if (getView() == null) return;
                // A network failure is handled like an empty result, so the pending save or
                // conversion still goes out.
                listCustomers = new ArrayList<>();
                isCustomerAvailabe = false;
                estimateChkAddCustomer.setEnabled(true);
                estimateChkUpdateCustomer.setEnabled(false);
                if (isCustomerExist) {
                    estimateChkUpdateCustomer.setEnabled(true);
                }
                if (type.equalsIgnoreCase("CustomerDataSet")) {

                } else if (type.equalsIgnoreCase("AddEdit")) {
                    apiCallEstimateCreateOrEditInvoice(requestMap);
                } else if (type.equalsIgnoreCase("ConvertInoive")) {
                    EstimateToInvoiceApi(requestMap);
                } else if (type.equalsIgnoreCase("bindinformation")) {

                }
            }
        });
    }

    /**
     * Sends the estimate map with the parallel row lists. Any HTTP success logs an analytics
     * event; server success returns to the estimate list, server failure shows its message, and a
     * non-2xx response or a network failure leads to the invoice list.
     */
    private void apiCallEstimateCreateOrEditInvoice(Map<String, String> queryMap) {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class)
                .createEstimate(queryMap, arrItemNames, arrItemDesc, arrItemPrice, arrItemQty, arrItemTotal, arrItemTaxID, arrItemSubtotal, arrItemType).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # estimate_id-" + estimateId);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, f_item_name);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    if (response.body().isSuccess()) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentEstimateList())
                                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                                    }
                                }).create().show();
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Failure")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                } else {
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
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Converts in two steps: the estimate is saved first with the "converttoinvoice" status, and
     * only on success is the invoice created from the same fields and row lists. A total of 165
     * with a discount of 15 gives 150 for both "total" and "due_amount". A non-2xx response to
     * either request is handled as a network failure.
     */
    private void EstimateToInvoiceApi(final Map<String, String> map) {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class)
                .createEstimate(map, arrItemNames, arrItemDesc, arrItemPrice, arrItemQty, arrItemTotal, arrItemTaxID, arrItemSubtotal, arrItemType)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dialog.dismiss();
                        if (response.isSuccessful()) {
                            // The invoice starts unpaid with nothing paid, and the whole net total
                            // due. paid_date is today, as set in onViewCreateClicked, and
                            // invoiceNo comes from the fetched number or the dialog.
                            Map<String, String> invoiceMap = new HashMap<>();
                            if (response.body().isSuccess()) {
                                invoiceMap.put("user_id", prefs.getUserId());
                                invoiceMap.put("invoice_number", invoiceNo);
                                invoiceMap.put("amount", AppUtils.formatNumber("" + totalAmount));
                                invoiceMap.put("currency", selectedCurrency.getCode());
                                invoiceMap.put("currency_symbol", selectedCurrency.getSymbol());
                                invoiceMap.put("total", AppUtils.formatNumber("" + (totalAmount - discountAmount)));
                                invoiceMap.put("name", customerEditName.getText().toString());
                                invoiceMap.put("email", customerEditEmail.getText().toString());
                                invoiceMap.put("company", customerEditCompanyName.getText().toString());
                                invoiceMap.put("date_created", createDate);
                                invoiceMap.put("due_date", dueDate);
                                if (estimateChkAddCustomer.isEnabled()) {
                                    invoiceMap.put("customer_add", estimateChkAddCustomer.isChecked() ? "1" : "0");
                                }
                                if (estimateChkUpdateCustomer.isEnabled()) {
                                    invoiceMap.put("customer_edit", estimateChkUpdateCustomer.isChecked() ? "1" : "0");
                                }
                                invoiceMap.put("discount_type", discountType.toLowerCase());
                                invoiceMap.put("discount_amount", AppUtils.formatNumber("" + estimateEditEstimateDiscountAmount.getText().toString()));
                                invoiceMap.put("discount_total", AppUtils.formatNumber("" + discountAmount));
                                invoiceMap.put("unique_id", AppUtils.getDeviceUniqueID(getActivity()));
                                invoiceMap.put("device_model", Build.MODEL);
                                invoiceMap.put("device_type", "android");
                                invoiceMap.put("version", "android_6.0.6");
                                invoiceMap.put("disclaimer", estimateEditEstimateDisclaimer.getText().toString());
                                invoiceMap.put("show_bank_details", "0");
                                invoiceMap.put("invoice_type", invoiceType);
                                invoiceMap.put("paid_status", "unpaid");
                                invoiceMap.put("paid_amount", "0.0");
                                invoiceMap.put("due_amount", AppUtils.formatNumber("" + (totalAmount - discountAmount)));
                                invoiceMap.put("invoice_type_title", "Retail Invoice");
                                invoiceMap.put("paid_date", paid_date);
                                // The progress dialog is shown again because it was dismissed when
                                // the first response arrived.
                                dialog.show();
                                RetrofitFactory.getServiceInstance(ApiService.class)
                                        .createInvoice(invoiceMap, arrItemNames, arrItemDesc, arrItemPrice, arrItemQty, arrItemTotal, arrItemTaxID, arrItemSubtotal, arrItemType).enqueue(new Callback<BaseResponse>() {
                                    @Override
                                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                        dialog.dismiss();
                                        if (response.isSuccessful()) {
                                            if (response.body().isSuccess()) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # estimate_id-" + estimateId);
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
                                                                // After the invoice is created, the invoice list is
                                                                // added over the current content rather than
                                                                // replacing it.
                                                                getFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentInvoiceList())
                                                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                                                            }
                                                        }).create().show();
                                            } else {
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle("Failure")
                                                        .setMessage(response.body().getMessage())
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        } else {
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
                                                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                                                    }
                                                }).create().show();
                                    }
                                });
                            } else {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("Failure")
                                        .setMessage(response.body().getMessage())
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                            }
                        } else {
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
                                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                                    }
                                }).create().show();
                    }
                });
    }
}
