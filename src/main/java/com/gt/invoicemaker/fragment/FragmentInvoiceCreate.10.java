package com.gt.invoicemaker.fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CustomerSearchResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;
import com.gt.invoicemaker.widget.MyProgressDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInvoiceCreate extends Fragment implements onDialogCallback {

    private ArrayList<String>
            arrItemNames = new ArrayList<>(),
            arrItemDesc = new ArrayList<>(),
            arrItemPrice = new ArrayList<>(),
            arrItemQty = new ArrayList<>(),
            arrItemTotal = new ArrayList<>(),
            arrItemTaxID = new ArrayList<>(),
            arrItemSubtotal = new ArrayList<>(),
            arrItemType = new ArrayList<>();

    private MyProgressDialog dialog;
    private ApplicationPrefs prefs;
    private String invoiceType = "";
    private List<CustomerSearchResponse> listCustomers;
    private boolean isCustomerAvailabe = false, isCustomerExist = false;
    private String customer_id = "";

    // Views
    @BindView(R.id.customer_editName)
    DelayAutoCompleteTextView customerEditName;

    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;

    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;

    @BindView(R.id.customer_editBusinessNumber)
    AppCompatEditText customerEditBusinessNumber;

    @BindView(R.id.invoice_chkAddCustomer)
    CheckBox invoiceChkAddCustomer;

    @BindView(R.id.invoice_chkUpdateCustomer)
    CheckBox invoiceChkUpdateCustomer;

    private String invoiceId;

    private String f_item_name;
    private FirebaseAnalytics mFirebaseAnalytics;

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

                                if (_name.equalsIgnoreCase(listCustomers.get(i).getName()) &&
                                        _email.equalsIgnoreCase(listCustomers.get(i).getEmail()) &&
                                        _company.equalsIgnoreCase(listCustomers.get(i).getCompany())) {

                                    if (invoiceType.equalsIgnoreCase("Retail Invoice")) {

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
                        listCustomers = new ArrayList<>();
                        isCustomerAvailabe = false;
                        invoiceChkAddCustomer.setEnabled(true);
                        invoiceChkUpdateCustomer.setEnabled(false);

                        if (isCustomerExist)
                            invoiceChkUpdateCustomer.setEnabled(true);

                        if (!(trigger.equalsIgnoreCase("CustomerDataSet") || trigger.equalsIgnoreCase("bindinformation")))
                            apiCallInvoiceCreateOrEditInvoice(post);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<CustomerSearchResponse>>> call, Throwable t) {
                listCustomers = new ArrayList<>();
                isCustomerAvailabe = false;

                invoiceChkAddCustomer.setEnabled(true);
                invoiceChkUpdateCustomer.setEnabled(false);

                if (isCustomerExist)
                    invoiceChkUpdateCustomer.setEnabled(true);

                if (!trigger.equalsIgnoreCase("CustomerDataSet"))
                    apiCallInvoiceCreateOrEditInvoice(post);
            }
        });
    }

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

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
