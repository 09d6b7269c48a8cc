package com.gt.invoicemaker.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {

    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;

    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;

    @BindView(R.id.customer_editBusinessNumber)
    AppCompatEditText customerEditBusinessNumber;

    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;

    @BindView(R.id.invoice_business_number)
    AppCompatEditText invoiceBusinessNumber;

    @BindView(R.id.invoice_chkAddCustomer)
    CheckBox invoiceChkAddCustomer;

    @BindView(R.id.invoice_chkUpdateCustomer)
    CheckBox invoiceChkUpdateCustomer;

    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;

    @BindView(R.id.invoice_editInvoicePaymentDate)
    AppCompatTextView invoiceEditInvoicePaymentDate;

    @BindView(R.id.invoice_editInvoiceDueDate)
    AppCompatTextView invoiceEditInvoiceDueDate;

    @BindView(R.id.invoice_editInvoiceCreateDate)
    AppCompatTextView invoiceEditInvoiceCreateDate;

    @BindView(R.id.invoice_editInvoiceCurrency)
    AppCompatTextView invoiceEditInvoiceCurrency;

    @BindView(R.id.invoice_editInvoiceDisclaimer)
    EditText invoiceEditInvoiceDisclaimer;

    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;

    @BindView(R.id.invoice_chkAddDisclaimer)
    CheckBox invoiceChkAddDisclaimer;

    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;

    private ApplicationPrefs prefs;
    private Calendar calCreate;
    private SettingResponse currentSettings;
    private String invoiceId;

    private String discountType = "Percentage";
    private double totalAmount = 0.0;
    private double discountAmount = 0.0;
    private double amountPaid = 0.0;
    private double dueAmount = 0.0;
    private double amountPayNow = 0.0;

    private CurrencyModel selectedCurrency = null;

    private ArrayList<String> arrItemNames = new ArrayList<String>();
    private ArrayList<String> arrItemDesc = new ArrayList<String>();
    private ArrayList<String> arrItemPrice = new ArrayList<String>();
    private ArrayList<String> arrItemQty = new ArrayList<String>();
    private ArrayList<String> arrItemTotal = new ArrayList<String>();
    private ArrayList<String> arrItemTaxID = new ArrayList<String>();
    private ArrayList<String> arrItemSubtotal = new ArrayList<String>();
    private ArrayList<String> arrItemType = new ArrayList<String>();

    private boolean isEdit = false;

    private int mm3;
    private int mm2;
    private int yy3;
    private int yy2;
    private int dd3;
    private int dd2;
    private String paidStatus = "unpaid";
    private String invoiceType = "";
    private List<TaxResponse> taxList;

    private String customer_id = "";

    String strPattern = "[a-zA-Z0-9 ]+";

    private void openPaymentDatePicker() {

        Constants.hideKeyboard(getActivity());
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), onPaymentDateSet, yy3, mm3, dd3);
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();

    }

    private void openDueDatePicker() {

        Constants.hideKeyboard(getActivity());
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), onDueDateSet, yy2, mm2, dd2);
        datePicker.getDatePicker().setMinDate(calCreate.getTimeInMillis());
        datePicker.show();

    }

    @OnClick(R.id.invoice_create_button)
    public void onViewCreateClicked() {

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

                            for (int i = 0; i < layItemRoot.getChildCount(); i++) {
                                View vItem = layItemRoot.getChildAt(i);
                                DelayAutoCompleteTextView edittextItemName = (DelayAutoCompleteTextView) vItem.findViewById(R.id.item_editName);
                                AppCompatEditText edittextItemDesc = (AppCompatEditText) vItem.findViewById(R.id.item_editItemDesc);
                                AppCompatTextView textTax = (AppCompatTextView) vItem.findViewById(R.id.item_tvTax);
                                AppCompatTextView textItemTaxId = (AppCompatTextView) vItem.findViewById(R.id.tvItemTaxId);
                                AppCompatEditText edittextItemPrice = (AppCompatEditText) vItem.findViewById(R.id.item_editItemPrice);
                                AppCompatEditText edittextItemQty = (AppCompatEditText) vItem.findViewById(R.id.item_editItemQty);
                                AppCompatEditText edittextItemSub = (AppCompatEditText) vItem.findViewById(R.id.item_editSubtotal);
                                AppCompatEditText edittextItemTot = (AppCompatEditText) vItem.findViewById(R.id.item_editTotal);
                                AppCompatTextView tvItemType = (AppCompatTextView) vItem.findViewById(R.id.tvItemType);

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
                                            if (invoiceEditInvoiceDiscountAmount.getText().toString() != null && invoiceEditInvoiceDiscountAmount.getText().toString().length() > 0) {
                                                double discountEnteredBy = Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString());
                                                if (discountType.equalsIgnoreCase("amount")) {
                                                    double dd = totalAmount - discountEnteredBy;

                                                    if (dd < 0) {
                                                        UIToast.show(getActivity(), "Discount value cannot be greater or equal to Total amount.");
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

                                                } else if (discountType.equalsIgnoreCase("percentage")) {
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

    private TaxResponse getTaxById(String id) {

        for (int i = 0; i < taxList.size(); i++) {
            if (taxList.get(i).getTaxId().equals(id))
                return taxList.get(i);
        }
        return null;
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 201) {
            if (grantResults.length > 0) {
                boolean accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (accepted) {
                    sharePDF();
                }
            }
        }
    }


}
