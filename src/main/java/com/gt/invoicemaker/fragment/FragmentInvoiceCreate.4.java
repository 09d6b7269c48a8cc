package com.gt.invoicemaker.fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;
import com.gt.invoicemaker.MyApp;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.InvoiceNumberResponse;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {


    @BindView(R.id.invoice_chkAddDisclaimer)
    CheckBox invoiceChkAddDisclaimer;
    @BindView(R.id.invoice_editInvoiceCurrency)
    AppCompatTextView invoiceEditInvoiceCurrency;
    @BindView(R.id.invoice_editInvoiceDisclaimer)
    EditText invoiceEditInvoiceDisclaimer;
    @BindView(R.id.invoice_editInvoiceNo)
    AppCompatEditText invoiceEditInvoiceNo;
    @BindView(R.id.layItemRoot)
    LinearLayout layItemRoot;
    Unbinder unbinder;
    private MyProgressDialog dialog;
    private CharSequence[] taxStrList;
    private SettingResponse currentSettings;
    private Calendar calCreate, calDue, calPay;
    private int dd1, dd2, dd3, mm1, mm2, mm3, yy1, yy2, yy3;
    private boolean isEdit = false;
    private List<TaxResponse> taxList;
    private String estimateId = "";
    private String invoiceNo = "";
    private CurrencyModel selectedCurrency = null;

    private ApplicationPrefs prefs;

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

    private void getTaxList(boolean addNew) {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).getTaxList(prefs.getUserId(), "android_6.0.6").enqueue(new Callback<BaseResponse<List<TaxResponse>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<TaxResponse>>> call, Response<BaseResponse<List<TaxResponse>>> response) {
                dialog.dismiss();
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

                        if (isEdit) {

                            if (!addNew) getInvoiceDetail();
                        } else {
                            if (!addNew && !estimateId.equalsIgnoreCase("")) {

                                getEstimateDetail();
                            }
                        }

                    } else {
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

                taxList = new ArrayList<>();

                taxStrList = new CharSequence[1];

                taxStrList[0] = "Add New";


            }
        });


    }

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
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        MyApp.getInstance().setCurrentSettings(response.body().getData());
                        currentSettings = response.body().getData();
                        if (TextUtils.isEmpty(currentSettings.getPayment_details())) {
                            invoiceChkAddDisclaimer.setEnabled(false);
                        } else {
                            invoiceChkAddDisclaimer.setEnabled(true);
                        }
                        if (!TextUtils.isEmpty(currentSettings.getCurrency())) {
                            invoiceEditInvoiceCurrency.setText(currentSettings.getCurrency());
                            selectedCurrency = AppUtils.getCurrencyByCode(currentSettings.getCurrency());
                        }

                        if (!isEdit && !TextUtils.isEmpty(currentSettings.getDesclaimer())) {
                            invoiceEditInvoiceDisclaimer.setText(currentSettings.getDesclaimer());
                        }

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

    private void generateInvoiceNo() {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).generateInvoiceNumber(prefs.getUserId(), "android_6.0.6").enqueue(new Callback<BaseResponse<InvoiceNumberResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<InvoiceNumberResponse>> call, Response<BaseResponse<InvoiceNumberResponse>> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        invoiceNo = response.body().getData().getInvoiceNumber();
                        invoiceEditInvoiceNo.setText(invoiceNo);
                        invoiceEditInvoiceNo.setEnabled(false);
                    } else {
                        UIToast.show(getActivity(), response.body().getMessage());

                    }
                    getTaxList(false);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<InvoiceNumberResponse>> call, Throwable t) {
                dialog.dismiss();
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
        unbinder.unbind();
    }

    @OnClick(R.id.invoice_addItem)
    public void onViewClicked() {
        View item = getActivity().getLayoutInflater().inflate(R.layout.lay_include_item_new, null);
        setupItemView(item);
        layItemRoot.addView(item);
        item.findViewById(R.id.btnItemRemove).setVisibility(View.VISIBLE);
        item.findViewById(R.id.btnItemRemove).setVisibility(View.VISIBLE);

        for (int i = 0; i < layItemRoot.getChildCount(); i++) {
            final ImageButton btnRemove = layItemRoot.getChildAt(i).findViewById(R.id.btnItemRemove);

            btnRemove.setTag(i);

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
}
