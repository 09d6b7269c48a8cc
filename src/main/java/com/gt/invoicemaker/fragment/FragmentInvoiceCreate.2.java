package com.gt.invoicemaker.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.InvoiceDetailResponse;
import com.gt.invoicemaker.model.Item;
import com.gt.invoicemaker.model.PaymentHistoryModel;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.MyProgressDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {

    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;
    @BindView(R.id.invoice_editInvoiceCreateDate)
    AppCompatTextView invoiceEditInvoiceCreateDate;
    @BindView(R.id.invoice_editInvoiceDueDate)
    AppCompatTextView invoiceEditInvoiceDueDate;
    @BindView(R.id.invoice_editInvoiceDiscountType)
    AppCompatTextView invoiceEditInvoiceDiscountType;
    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;

    @BindView(R.id.inoivce_paidstatus)
    Spinner inoivcePaidstatus;


    @BindView(R.id.invoice_business_number)
    AppCompatEditText invoiceBusinessNumber;

    @BindView(R.id.invoice_chkAddDisclaimer)
    CheckBox invoiceChkAddDisclaimer;
    @BindView(R.id.invoice_editInvoiceAmount)
    AppCompatTextView invoiceEditInvoiceAmount;

    @BindView(R.id.invoice_editInvoiceDiscountTotal)
    AppCompatTextView invoiceEditInvoiceDiscountTotal;
    @BindView(R.id.invoice_editInvoicePaid)
    AppCompatTextView invoiceEditInvoicePaid;
    @BindView(R.id.invoice_editInvoiceDueAmount)
    AppCompatTextView invoiceEditInvoiceDueAmount;
    @BindView(R.id.invoice_editInvoiceCurrency)
    AppCompatTextView invoiceEditInvoiceCurrency;

    @BindView(R.id.invoice_editInvoiceDisclaimer)
    EditText invoiceEditInvoiceDisclaimer;
    @BindView(R.id.invoice_tvTotal)
    TextView invoiceTvTotal;


    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;
    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;
    @BindView(R.id.rBtntax)
    AppCompatRadioButton rBtntax;
    @BindView(R.id.rBtnRetail)
    AppCompatRadioButton rBtnRetail;

    @BindView(R.id.layInputCustomerBusinessNumber)
    TextInputLayout layInputCustomerBusinessNumber;

    @BindView(R.id.layInputInvoiceBusinessNo)
    TextInputLayout layInputInvoiceBusinessNo;
    @BindView(R.id.customer_editBusinessNumber)
    AppCompatEditText customerEditBusinessNumber;
    @BindView(R.id.layInputInvoiceNo)
    TextInputLayout layInputInvoiceNo;
    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;
    private MyProgressDialog dialog;
    private Home activity;
    private InvoiceDetailResponse invoiceDetail;
    private String invoiceId;
    private SettingResponse currentSettings;
    private String discountType = "Percentage";

    private double totalAmount = 0, discountAmount = 0, amountPaid = 0, dueAmount = 0;
    private CurrencyModel selectedCurrency = null;
    private String createDate = null, dueDate = null;
    private boolean isEdit = false;
    private List<String> arrayList = new ArrayList<>();
    private String paidStatus = "unpaid";
    private String invoiceType = "";
    private List<PaymentHistoryModel> paymentHistoryModels = new ArrayList<>();
    private String totalPaidAmount = "";
    private String customer_id = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isEdit)
            activity.toolbar_title.setText("Edit Invoice");
        else
            activity.toolbar_title.setText("Create Invoice");
    }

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


    private void getInvoiceDetail() {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Call<BaseResponse<InvoiceDetailResponse>> loadData = service.getInvoiceDetail(invoiceId, "android_6.0.6");

        loadData.enqueue(new Callback<BaseResponse<InvoiceDetailResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<InvoiceDetailResponse>> call, Response<BaseResponse<InvoiceDetailResponse>> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body().isSuccess()) {
                    invoiceDetail = response.body().getData();
                    customerEditName.setText(invoiceDetail.getCustomerName());
                    customerEditEmail.setText(invoiceDetail.getCustomerEmail());
                    customerEditCompanyName.setText(invoiceDetail.getCustomerCompany());
                    customer_id = invoiceDetail.getCustomerId();
                    Map<String, String> map = new HashMap<>();

                    setCustomerAddOrNot("bindinformation", map);

                    invoiceType = invoiceDetail.getInvoiceTypeTitle();

                    paymentHistoryModels = new ArrayList<>();

                    totalPaidAmount = invoiceDetail.getPaidAmount();

                    // First entry holds the part of the paid amount not covered by the recorded payment history
                    PaymentHistoryModel paymentHistoryModel = new PaymentHistoryModel();
                    paymentHistoryModel.setUserId(invoiceDetail.getUserId());
                    paymentHistoryModel.setInvoiceId(invoiceDetail.getInvoiceId());
                    if (invoiceDetail.getPaidDate().equalsIgnoreCase("") || invoiceDetail.getPaidDate().equalsIgnoreCase("0000-00-00"))
                        paymentHistoryModel.setPaidDate(invoiceDetail.getDateCreated());
                    else
                        paymentHistoryModel.setPaidDate(invoiceDetail.getPaidDate());
                    if (invoiceDetail.getPaymentHistoryModels().size() == 0)
                        paymentHistoryModel.setPaidAmount(invoiceDetail.getPaidAmount());
                    else {
                        Double amountSum = 0.00;
                        Double removedAmount = Double.parseDouble(invoiceDetail.getPaidAmount());

                        for (int i = 0; i < invoiceDetail.getPaymentHistoryModels().size(); i++) {
                            amountSum = amountSum + Double.parseDouble(invoiceDetail.getPaymentHistoryModels().get(i).getPaidAmount());
                        }
                        paymentHistoryModel.setPaidAmount(removedAmount - amountSum + "");
                    }


                    paymentHistoryModels.add(paymentHistoryModel);

                    for (int i = 0; i < invoiceDetail.getPaymentHistoryModels().size(); i++) {
                        paymentHistoryModels.add(invoiceDetail.getPaymentHistoryModels().get(i));
                    }

                    for (int i = 0; i < paymentHistoryModels.size(); i++) {
                    }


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


                    if (invoiceDetail.getAmount() != null && invoiceDetail.getAmount().length() > 0)
                        totalAmount = Double.parseDouble(invoiceDetail.getAmount());

                    if (invoiceDetail.getDiscountTotal() != null && invoiceDetail.getDiscountTotal().length() > 0)
                        discountAmount = Double.parseDouble(invoiceDetail.getDiscountTotal());

                    if (invoiceDetail.getPaidAmount() != null && invoiceDetail.getPaidAmount().length() > 0)
                        amountPaid = Double.parseDouble(invoiceDetail.getPaidAmount());

                    if (invoiceDetail.getDueAmount() != null && invoiceDetail.getDueAmount().length() > 0)
                        dueAmount = Double.parseDouble(invoiceDetail.getDueAmount());

                    layItemRoot.removeAllViews();
                    List<Item> items = invoiceDetail.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        Item item = items.get(i);
                        View itemView = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);
                        setupItemView(itemView, item);

                        layItemRoot.addView(itemView);
                        final ImageButton btnRemove = itemView.findViewById(R.id.btnItemRemove);
                        btnRemove.setTag(i);
                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        if (layItemRoot.getChildCount() > 1)
                            btnRemove.setVisibility(View.VISIBLE);
                        else
                            btnRemove.setVisibility(View.VISIBLE);
                    }

                    discountType = invoiceDetail.getDiscountType();
                    invoiceEditInvoiceDiscountType.setText(discountType);
                    invoiceEditInvoiceDiscountAmount.setText(invoiceDetail.getDiscountAmount());
                    invoiceEditInvoiceAmount.setText(invoiceDetail.getAmount());
                    invoiceTvTotal.setText(invoiceDetail.getTotal());
                    invoiceEditInvoiceDiscountTotal.setText(invoiceDetail.getDiscountTotal());
                    invoiceEditInvoicePaid.setText(AppUtils.formatNumber("" + invoiceDetail.getPaidAmount()));
                    invoiceEditInvoiceDueAmount.setText(invoiceDetail.getDueAmount());
                    invoiceEditInvoiceCurrency.setText(invoiceDetail.getCurrency());
                    selectedCurrency = AppUtils.getCurrencyByCode(invoiceDetail.getCurrency());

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
                dialog.dismiss();

                AlertDialog.Builder mdiBuilder = new AlertDialog.Builder(getActivity())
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

                AlertDialog mdi = mdiBuilder.create();
                mdi.show();

            }
        });
    }
}
