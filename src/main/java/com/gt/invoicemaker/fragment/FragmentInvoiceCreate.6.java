package com.gt.invoicemaker.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.PDFPreview;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onCurrencyItemClick;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.InvoiceDetailResponse;
import com.gt.invoicemaker.model.Item;
import com.gt.invoicemaker.model.ProfileResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.AddTaxPopup;
import com.gt.invoicemaker.widget.CurrencyPicker;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.MyProgressDialog;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {

    @BindView(R.id.invoice_editInvoiceAmount)
    AppCompatTextView invoiceEditInvoiceAmount;
    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;
    @BindView(R.id.invoice_editInvoiceCreateDate)
    AppCompatTextView invoiceEditInvoiceCreateDate;
    @BindView(R.id.invoice_editInvoiceDueDate)
    AppCompatTextView invoiceEditInvoiceDueDate;
    @BindView(R.id.invoice_editInvoiceDueAmount)
    AppCompatTextView invoiceEditInvoiceDueAmount;
    @BindView(R.id.invoice_editInvoicePaid)
    AppCompatTextView invoiceEditInvoicePaid;
    @BindView(R.id.invoice_tvTotal)
    TextView invoiceTvTotal;
    @BindView(R.id.invoice_editInvoiceDiscountAmount)
    AppCompatEditText invoiceEditInvoiceDiscountAmount;
    @BindView(R.id.invoice_editInvoiceDiscountTotal)
    AppCompatTextView invoiceEditInvoiceDiscountTotal;
    @BindView(R.id.invoice_editInvoiceCurrency)
    AppCompatTextView invoiceEditInvoiceCurrency;

    private String[] discountTypes = new String[]{"Percentage", "Amount"};
    private String discountType = "Percentage";
    private MyProgressDialog dialog;

    @BindView(R.id.invoice_editInvoiceDiscountType)
    AppCompatTextView invoiceEditInvoiceDiscountType;
    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;
    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;
    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;

    private int yy1, mm1, dd1;
    private ApplicationPrefs prefs;
    private FirebaseAnalytics mFirebaseAnalytics;

    private List<TaxResponse> taxList;
    private CharSequence[] taxStrList;
    private String invoiceId;
    private InvoiceDetailResponse invoiceDetail;
    private ProfileResponse profileResponse;
    private boolean isPreview;

    private double totalAmount = 0;
    private double discountAmount = 0;
    private double amountPaid = 0;
    private double dueAmount = 0;

    private CurrencyModel selectedCurrency = null;
    private boolean isInvoice = true;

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


        discountAmount = invoiceEditInvoiceDiscountAmount.length() > 0 ? discountType.equalsIgnoreCase("percentage") ? totalAmount * Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString()) / 100 : Double.parseDouble(invoiceEditInvoiceDiscountAmount.getText().toString()) : 0;

        invoiceEditInvoiceAmount.setText(AppUtils.formatNumber(totalAmount + ""));
        invoiceEditInvoiceDiscountTotal.setText(AppUtils.formatNumber(discountAmount + ""));
        invoiceTvTotal.setText(AppUtils.formatNumber("" + (totalAmount - discountAmount)));

        if (invoiceEditInvoicePaid.length() > 0) {
            amountPaid = Double.parseDouble(invoiceEditInvoicePaid.getText().toString());
            dueAmount = (totalAmount - discountAmount) - amountPaid;
        } else {
            amountPaid = 0;
            dueAmount = (totalAmount - discountAmount) - amountPaid;
        }

        invoiceEditInvoiceDueAmount.setText(AppUtils.formatNumber("" + dueAmount));

    }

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
        getTaxList(isAdded);
    }

    @OnClick(R.id.invoice_editInvoiceCurrency)
    public void onCurrencyClick() {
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

                                if (editItemName.length() == 0) {
                                    UIToast.show(getActivity(), "Please enter item name.");
                                    return;
                                }
                                TaxResponse taxResponse = (TaxResponse) tvItemTax.getTag();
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

    private void openCreateDatePicker() {
        Constants.hideKeyboard(getActivity());
        DatePickerDialog datePickerDialogCreate = new DatePickerDialog(getActivity(), onCreateDateSet, yy1, mm1, dd1);
        datePickerDialogCreate.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialogCreate.show();
    }

    private String f_item_name;

}
