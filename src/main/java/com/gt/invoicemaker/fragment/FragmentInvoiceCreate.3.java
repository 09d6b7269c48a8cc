package com.gt.invoicemaker.fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.CustomerAutoCompleteAdapter;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.CustomerSearchResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import java.util.HashMap;
import java.util.Map;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {

    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;
    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;
    @BindView(R.id.customer_editBusinessNumber)
    AppCompatEditText customerEditBusinessNumber;
    @BindView(R.id.invoice_chkAddCustomer)
    CheckBox invoiceChkAddCustomer;
    @BindView(R.id.invoice_chkUpdateCustomer)
    CheckBox invoiceChkUpdateCustomer;

    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;
    @BindView(R.id.layInputInvoiceDiscountAmount)
    TextInputLayout layInputInvoiceDiscountAmount;
    @BindView(R.id.invoice_editInvoiceDiscountType)
    AppCompatTextView invoiceEditInvoiceDiscountType;
    @BindView(R.id.invoice_editInvoiceAmount)
    AppCompatTextView invoiceEditInvoiceAmount;
    @BindView(R.id.invoice_editInvoiceDiscountTotal)
    AppCompatTextView invoiceEditInvoiceDiscountTotal;

    @BindView(R.id.invoice_editInvoicePaid)
    AppCompatTextView invoiceEditInvoicePaid;
    @BindView(R.id.inoivce_paidstatus)
    Spinner inoivcePaidstatus;
    @BindView(R.id.invoice_editInvoiceDueAmount)
    AppCompatTextView invoiceEditInvoiceDueAmount;

    @BindView(R.id.layInputInvoicePayNow)
    TextInputLayout layInputInvoicePayNow;

    @BindView(R.id.invoice_editInvoicePayNow)
    AppCompatEditText invoiceEditInvoicePayNow;

    private CustomerSearchResponse customer;

    View rootView;
    private String discountType = "Percentage";
    private double totalAmount = 0, discountAmount = 0, amountPaid = 0, dueAmount = 0;
    private double amountPayNow = 0;
    private boolean isEdit = false;
    private String paidStatus = "unpaid";
    private boolean isCustomerExist = false;
    private String customer_id = "";


    private void setCustomerViews() {

        customerEditName.setThreshold(1);//will start working from first character
        customerEditName.setAdapter(new CustomerAutoCompleteAdapter(getActivity()));//setting the adapter data into the AutoCompleteTextView
        customerEditName.setLoadingIndicator((ProgressBar) rootView.findViewById(R.id.pb_loading_indicator));
        customerEditName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

    private static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();

    }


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

                        if (!invoiceEditInvoicePaid.getText().toString().equalsIgnoreCase("")) {
                            amountPaid = Double.parseDouble(invoiceEditInvoicePaid.getText().toString());
                        }
                        amountPayNow = Double.parseDouble(value.toString());
                        amountPaid = amountPayNow + amountPaid;
                        totalAmount = Double.parseDouble(invoiceEditInvoiceAmount.getText().toString());
                        discountAmount = Double.parseDouble(invoiceEditInvoiceDiscountTotal.getText().toString());
                        invoicestatus(dueAmount, amountPaid);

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

}
