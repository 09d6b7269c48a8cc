package com.gt.invoicemaker.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.MyApp;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.CustomerSearchResponse;
import com.gt.invoicemaker.model.EstimateDetailResponse;
import com.gt.invoicemaker.model.InvoiceDetailResponse;
import com.gt.invoicemaker.model.ItemSearchResponse;
import com.gt.invoicemaker.model.PaymentHistoryModel;
import com.gt.invoicemaker.model.ProfileResponse;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.InvoiceTypePopup;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.gt.invoicemaker.widget.PaymentHistoryPopup;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {
    private static final int PERMISSION_REQUEST_CODE = 201;

    @BindView(R.id.invoice_editInvoiceCreateDate)
    AppCompatTextView invoiceEditInvoiceCreateDate;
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
    @BindView(R.id.inoivce_paidstatus)
    Spinner inoivcePaidstatus;
    @BindView(R.id.invoice_editInvoicePaid)
    AppCompatTextView invoiceEditInvoicePaid;
    @BindView(R.id.invoice_editInvoicePaymentHistory)
    AppCompatTextView invoiceEditInvoicePaymentHistory;
    @BindView(R.id.invoice_editInvoicePayNow)
    AppCompatEditText invoiceEditInvoicePayNow;
    @BindView(R.id.invoice_editInvoiceDisclaimer)
    EditText invoiceEditInvoiceDisclaimer;
    @BindView(R.id.invoice_chkAddDisclaimer)
    CheckBox invoiceChkAddDisclaimer;
    @BindView(R.id.invoice_editInvoiceAmount)
    AppCompatTextView invoiceEditInvoiceAmount;
    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;
    @BindView(R.id.invoice_tvTotal)
    TextView invoiceTvTotal;
    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    @BindView(R.id.invoice_chkAddCustomer)
    CheckBox invoiceChkAddCustomer;
    @BindView(R.id.invoice_editInvoiceDueAmount)
    AppCompatTextView invoiceEditInvoiceDueAmount;
    @BindView(R.id.invoice_editInvoiceDiscountType)
    AppCompatTextView invoiceEditInvoiceDiscountType;
    @BindView(R.id.invoice_editInvoiceDiscountTotal)
    AppCompatTextView invoiceEditInvoiceDiscountTotal;
    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;
    @BindView(R.id.invoice_btnAddItem)
    ImageView invoiceBtnAddItem;
    @BindView(R.id.rBtntax)
    AppCompatRadioButton rBtntax;
    @BindView(R.id.rBtnRetail)
    AppCompatRadioButton rBtnRetail;

    Unbinder unbinder;

    @BindView(R.id.invoice_business_number)
    AppCompatEditText invoiceBusinessNumber;
    @BindView(R.id.layBottonButtons)
    LinearLayout layBottonButtons;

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
    @BindView(R.id.invoice_chkUpdateCustomer)
    CheckBox invoiceChkUpdateCustomer;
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

    private Home activity;
    private MyProgressDialog dialog;
    private SettingResponse currentSettings;
    private EstimateDetailResponse estimateDetail;
    private InvoiceDetailResponse invoiceDetail;
    private String[] discountTypes = {"Percentage", "Amount"};
    private String discountType = "Percentage";
    private double totalAmount = 0.0, discountAmount = 0.0, amountPaid = 0.0, dueAmount = 0.0, amountPayNow = 0.0;
    private CurrencyModel selectedCurrency = null;
    private int which;
    private CharSequence taxStrList[];
    private ArrayList<String> arrItemNames = new ArrayList<>(), arrItemDesc = new ArrayList<>(),
            arrItemPrice = new ArrayList<>(),
            arrItemQty = new ArrayList<>(), arrItemTotal = new ArrayList<>(),
            arrItemTaxID = new ArrayList<>(), arrItemSubtotal = new ArrayList<>(), arrItemType = new ArrayList<>();
    private Calendar calCreate, calDue, calPay;
    private int yy1, mm1, dd1;
    private int yy2, mm2, dd2;
    private int yy3, mm3, dd3;
    private String createDate = null, dueDate = null, payDate = null;
    private boolean isEdit = false, isConvert = false;
    private List<String> arrayList = new ArrayList<>();
    private String paidStatus = "unpaid", invoiceType = "";
    private List<TaxResponse> taxList;
    private boolean isPartial = false, isPaid = false, isFocus = false;
    private ArrayList<String> newId = new ArrayList<>();
    private boolean isInvoice = true;
    private String estimateId = "", invoiceId;
    private List<PaymentHistoryModel> paymentHistoryModels = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    private String totalPaidAmount = "";
    private boolean isDue = false;
    private boolean isCustomerAvailabe = false, isCustomerExist = false;
    private String customer_id = "";
    String strPattern = "[a-zA-Z0-9 ]+";
    private String invoiceNo = "";
    private String f_item_name;
    private boolean isPreview;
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
            calCreate.set(yy1, mm1, dd1);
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
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showUpButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoice_create, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Invoice_create", null);

        initView();

        return rootView;
    }

    private void initView() {
        prefs = ApplicationPrefs.getInstance(getActivity());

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
                invoiceEditInvoicePayNow.setText(amountPayNow + "");
                layPaymentHistory.setVisibility(View.VISIBLE);
                isPartial = getArguments().getBoolean("isPartial");
                isPaid = getArguments().getBoolean("isPaid");

                isFocus = getArguments().getBoolean("isFocus");
                layInputInvoiceNo.setEnabled(false);
                invoiceEditInvoiceNo.setEnabled(false);


                if (isPartial) {
                    invoiceEditInvoicePayNow.setFocusableInTouchMode(true);
                    invoiceEditInvoicePayNow.setFocusable(true);
                    invoiceEditInvoicePayNow.requestFocus();

                }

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
        dialog = new MyProgressDialog(getActivity());
        currentSettings = MyApp.getInstance().getCurrentSettings();
        setupSettings();
        setCustomerViews();
        prepareDatePickers();
        setupPaidStatus();
        setupBankDetails();
        setupDiscountTypes();
        setupAmountPayNow();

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
                invoiceChkAddCustomer.setChecked(false);
            }
        });

        invoiceChkAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceChkUpdateCustomer.setChecked(false);
            }
        });

        if (!isEdit) {
            if (!isConvert)
                invoiceBtnAddItem.performClick();
            setCurrentDateIncreateDate();
        }
        setCurrentDatePaymentDate();

        invoiceTypePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new InvoiceTypePopup(getActivity()).show();
            }
        });
    }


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

}
