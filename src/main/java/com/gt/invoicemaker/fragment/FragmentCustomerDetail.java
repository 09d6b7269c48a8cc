/*
 * Shows a form that adds a new customer, or edits or deletes an existing one. initView reads the
 * isEdit flag and the serialized customer from the fragment arguments and fills the fields. The
 * add button runs isValid, and then isCustomerAdded searches the server by name; AddCustomerApi is
 * called unless another customer matches all four fields. Saving and deleting go through
 * ApiService via Retrofit, show the shared progress dialog while waiting, log a Firebase event on
 * success and then navigate. Every callback returns early when getView() is null, so results that
 * arrive after the view is gone are ignored.
 */
package com.gt.invoicemaker.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CustomerResponse;
import com.gt.invoicemaker.model.CustomerSearchResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a Home activity, because onAttach casts to it and onStart writes to its
 * toolbar.
 */
public class FragmentCustomerDetail extends Fragment {
    View rootView;
    Unbinder unbinder;
    /**
     * ButterKnife fills these fields in onCreateView, so they are null before that call and must
     * not be used earlier.
     */
    @BindView(R.id.customer_editName)
    AppCompatEditText customerEditName;
    @BindView(R.id.layInputCustName)
    TextInputLayout layInputCustName;
    @BindView(R.id.customer_editEmail)
    AppCompatEditText customerEditEmail;
    @BindView(R.id.layInputCustEmail)
    TextInputLayout layInputCustEmail;
    @BindView(R.id.customer_editCompanyName)
    AppCompatEditText customerEditCompanyName;
    @BindView(R.id.layInputCompanyName)
    TextInputLayout layInputCompanyName;
    @BindView(R.id.customer_btnAdd)
    AppCompatButton customerBtnAdd;
    @BindView(R.id.cusomer_btnDelete)
    AppCompatButton cusomerBtnDelete;
    @BindView(R.id.customer_editBusinessNumber)
    AppCompatEditText customerEditBusinessNumber;
    @BindView(R.id.layInputCustomerBusinessNumber)
    TextInputLayout layInputCustomerBusinessNumber;
    private ApplicationPrefs prefs;
    /**
     * This stays false unless the arguments carry isEdit=true. It chooses update over create,
     * shows the delete button and decides whether customerResponse is set.
     */
    private boolean isEdit;
    /**
     * This is set only in edit mode. Its customer id is sent on update and delete, and it tells
     * the duplicate check which match is the record being edited.
     */
    private CustomerResponse customerResponse;
    private Home activity;
    /**
     * One progress dialog is shared by the save and delete requests. It is shown before a request
     * is enqueued and hidden first thing in each callback.
     */
    private MyProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * f_item_name is set before a request starts and read later in its success callback as the
     * Firebase ITEM_NAME.
     */
    private String f_item_id, f_item_name;
    /**
     * String.matches tests the whole text, so it needs one or more ASCII letters, digits or
     * spaces. "Acme 2" passes, but "O'Neil" or "a-b" fails, and so does any accented letter.
     */
    String strPattern = "[a-zA-Z0-9 ]+";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a Home activity, this cast throws ClassCastException.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every start, including a return from the back stack, so the title and up
        // button are set again each time.
        activity.toolbar_title.setText("Edit Customer");
        activity.showUpButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //      Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_customer_detail, container, false);
        // Binding must come before initView, because initView writes into the bound fields.
        ButterKnife.bind(this, rootView);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Customer_Detail", null);
        initView();
        return rootView;
    }

    private void initView() {
        prefs = ApplicationPrefs.getInstance(getActivity());
        dialog = new MyProgressDialog(getActivity());
        // If there are no arguments, isEdit keeps its default of false and the form opens in add
        // mode.
        if (getArguments() != null) {
            isEdit = getArguments().getBoolean("isEdit");
        }
        if (isEdit) {
            // Edit mode needs a CustomerResponse under the "customer" key, because its getters are
            // called right away.
            customerResponse = (CustomerResponse) getArguments().getSerializable("customer");
            customerEditName.setText(customerResponse.getName());
            customerEditEmail.setText(customerResponse.getEmail());
            customerEditCompanyName.setText(customerResponse.getCompany());
            customerEditBusinessNumber.setText(customerResponse.getCustomerBusinessNumber());
            // The mode sets the button label and whether the delete button takes up space.
            customerBtnAdd.setText("Update");
            cusomerBtnDelete.setVisibility(View.VISIBLE);
        } else {
            customerBtnAdd.setText("Add");
            cusomerBtnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears. Name
     * and email are required. Company and business number may be empty, but when filled they must
     * match strPattern. The text is not trimmed here, so a name of only spaces passes, since
     * strPattern allows spaces.
     */
    private boolean isValid() {
        if (customerEditName.length() == 0) {
            UIToast.show(getActivity(), "Please enter name.");
            return false;
        }
        if (customerEditName.length() > 0 && !customerEditName.getText().
                toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Name can have characters or numbers only");
            return false;
        }
        if (customerEditEmail.length() == 0) {
            UIToast.show(getActivity(), "Please enter Email Id.");
            return false;
        }
        // Patterns.EMAIL_ADDRESS must match the whole untrimmed text, so a trailing space makes
        // the address invalid.
        if (!Patterns.EMAIL_ADDRESS.matcher(customerEditEmail.getText().toString()).matches()) {
            UIToast.show(getActivity(), "Please enter valid Email Id.");
            return false;
        }
        if (customerEditCompanyName.length() > 0 && !customerEditCompanyName.getText().
                toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Company name can have characters or numbers only");
            return false;
        }
        if (customerEditBusinessNumber.length() > 0 && !customerEditBusinessNumber.getText().
                toString().matches(strPattern)) {
            UIToast.show(getActivity(), "Business number can have characters or numbers only");
            return false;
        }
        return true;
    }

    /**
     * check customer already added or not.
     */
    private void isCustomerAdded() {
        // This step runs before every save. The search is by name only; the other fields are
        // compared on the client below.
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        // The term is the trimmed name, matching how the name is later compared and sent.
        map.put("term", customerEditName.getText().toString().trim());
        service.customerSearch(map).enqueue(new Callback<BaseResponse<List<CustomerSearchResponse>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<CustomerSearchResponse>>> call, Response<BaseResponse<List<CustomerSearchResponse>>> response) {
                // The fragment may have lost its view while the request was in flight. In that
                // case getActivity() and the bound fields can no longer be relied on.
                if (getView() == null) return;
                // If the HTTP status is not successful, the code falls through: no toast is shown
                // and nothing is saved.
                if (response.isSuccessful()) {
                    // If the server reports isSuccess false, that is treated like "no match", and
                    // the save goes ahead.
                    if (response.body().isSuccess()) {
                        if (response.body().getData().size() > 0) {
                            List<CustomerSearchResponse> responseList = response.body().getData();
                            int size = responseList.size();
                            boolean isCustomerExist = false;
                            // A result counts only if name, email, company and business number all
                            // equal the trimmed inputs, ignoring case. The loop stops at the first
                            // such full match, whichever way it is judged.
                            for (int i = 0; i < size; i++) {
                                String name = responseList.get(i).getName();
                                String emailId = responseList.get(i).getEmail();
                                String company = responseList.get(i).getCompany();
                                String Customerid = responseList.get(i).getCustomerId();
                                String businessNumber = responseList.get(i).getcBusinessNumber();
                                if (name.equalsIgnoreCase(customerEditName.getText().toString().trim())
                                        && emailId.equalsIgnoreCase(customerEditEmail.getText().toString().trim())
                                        && company.equalsIgnoreCase(customerEditCompanyName.getText().toString().trim())
                                        && businessNumber.equalsIgnoreCase(customerEditBusinessNumber.getText().toString().trim())) {
                                    // In edit mode, a full match that carries the edited
                                    // customer's own id is that same record. For example, saving
                                    // customer id 7 with no changes returns id 7 itself,
                                    // isCustomerExist stays false and the update is sent.
                                    if (isEdit && Customerid.equalsIgnoreCase(customerResponse.getCustomerId())) {
                                        isCustomerExist = false;
                                        break;
                                    } else {
                                        isCustomerExist = true;
                                        break;
                                    }

                                }
                            }
                            // A duplicate only shows a toast, and no request is sent.
                            if (isCustomerExist) {
                                UIToast.show(getActivity(), "Customer is already exist");
                            } else {
                                AddCustomerApi();
                            }
                        } else {
                            // An empty result list means no customer has this name, so the save
                            // goes ahead.
                            AddCustomerApi();
                        }

                    } else {
                        AddCustomerApi();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<CustomerSearchResponse>>> call, Throwable t) {
                // A network or conversion failure shows an alert. Pressing OK on it replaces this
                // screen with the invoice list.
                if (getView() == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).
                                        setCustomAnimations(R.anim.enter_from_right,
                                                R.anim.exit_to_left,
                                                R.anim.enter_from_left,
                                                R.anim.exit_to_right).commit();

                            }
                        });
                Dialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * ButterKnife routes both buttons to this one handler, and the view id selects the branch.
     */
    @OnClick({R.id.customer_btnAdd, R.id.cusomer_btnDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_btnAdd:
                // Local validation must pass before the server duplicate check runs. That check
                // then calls AddCustomerApi itself when no duplicate is found.
                if (isValid()) {
                    isCustomerAdded();
                }

                break;
            case R.id.cusomer_btnDelete:
                // This is set before the confirmation, so the delete success callback logs
                // "customer_deleted".
                f_item_name = "customer_deleted";
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle("Delete")
                        .setMessage("Are you sure, you want to delete this customer?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                // The parameter is named di, so dialog below still refers to the
                                // progress-dialog field.
                                di.dismiss();
                                // The progress dialog is shown only after the user confirms with
                                // YES.
                                dialog.show();
                                ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
                                // The delete button is visible only in edit mode, so
                                // customerResponse is set here.
                                service.deleteCustomer(customerResponse.getCustomerId(), "android_6.0.6").enqueue(new Callback<BaseResponse>() {
                                    @Override
                                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                        // The dialog is hidden before the view check, so the
                                        // progress dialog is not left on screen when the view is
                                        // gone.
                                        dialog.hide();
                                        if (getView() == null) return;
                                        if (response.isSuccessful()) {
                                            if (response.body().isSuccess()) {
                                                Bundle mBundle = new Bundle();
                                                // For a delete, ITEM_ID combines the user id and the
                                                // customer id.
                                                mBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId() + " # cust_id-" + customerResponse.getCustomerId());
                                                mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, f_item_name);
                                                mBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, mBundle);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                                        .setTitle("Success")
                                                        .setMessage(response.body().getMessage())
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int i) {
                                                                dialog.dismiss();
                                                                // After a delete, this returns to the previous
                                                                // back-stack entry instead of opening a new list.
                                                                getFragmentManager().popBackStack();

                                                            }
                                                        });
                                                // This local Dialog hides the progress-dialog field
                                                // only from here to the end of onResponse. The
                                                // earlier dialog.hide() still reached the field.
                                                Dialog dialog = builder.create();
                                                dialog.show();

                                            } else {
                                                // For a failure the server reports, its message is
                                                // shown and the screen stays.
                                                UIToast.show(getActivity(), response.body().getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                                        // On a network failure, the progress dialog is hidden
                                        // first, and then the same alert flow as the search
                                        // failure runs.
                                        dialog.hide();
                                        if (getView() == null) return;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                                .setTitle("Alert")
                                                .setMessage("Something went wrong! Please try again.")
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int i) {
                                                        dialog.dismiss();
                                                        // As in the search failure, OK leads to the invoice
                                                        // list.
                                                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).
                                                                setCustomAnimations(R.anim.enter_from_right,
                                                                        R.anim.exit_to_left,
                                                                        R.anim.enter_from_left,
                                                                        R.anim.exit_to_right).commit();

                                                    }
                                                });
                                        Dialog dialog = builder.create();
                                        dialog.show();
                                    }
                                });


                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // NO only closes the confirmation, and no request is sent.
                                dialog.dismiss();
                            }
                        });
                // This local is declared after the YES listener, so dialog.show() inside that
                // listener still refers to the progress-dialog field.
                Dialog dialog = builder.create();
                dialog.show();

                break;
        }
    }

    /**
     * Create and update use the same updateCustomer call. The only difference in the request is
     * the customer_id entry, which is added in edit mode. Every text field is sent trimmed, and
     * empty optional fields are sent as empty strings.
     */
    private void AddCustomerApi() {
        Map<String, String> map = new HashMap<>();
        // The label defaults to "customer_created" and is replaced only in edit mode.
        f_item_name = "customer_created";
        if (isEdit) {
            map.put("customer_id", customerResponse.getCustomerId());
            f_item_name = "customer_updated";
        }
        map.put("user_id", prefs.getUserId());
        map.put("name", customerEditName.getText().toString().trim());
        map.put("email", customerEditEmail.getText().toString().trim());
        map.put("company", customerEditCompanyName.getText().toString().trim());
        map.put("customer_business_number", customerEditBusinessNumber.getText().toString().trim());
        map.put("version", "android_6.0.6");
        // The progress dialog is shown before the request is enqueued, and each callback below
        // hides it.
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        service.updateCustomer(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The dialog is hidden before the view check, so it is dismissed even when the
                // view is already gone.
                dialog.hide();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Bundle mBundle = new Bundle();
                        // For a save, ITEM_ID holds only the user id.
                        mBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId());
                        mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, f_item_name);
                        mBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, mBundle);
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        dialog.dismiss();

                                        // A successful save replaces this screen with the customer
                                        // list.
                                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new
                                                FragmentCustomerList()).
                                                setCustomAnimations(R.anim.enter_from_right,
                                                        R.anim.exit_to_left,
                                                        R.anim.enter_from_left,
                                                        R.anim.exit_to_right).commit();

                                    }
                                });
                        Dialog dialog = builder.create();
                        dialog.show();

                    } else {
                        // When the server returns isSuccess false, its message is shown and the
                        // form stays so the user can correct it.
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dialog.hide();
                // The progress dialog is already hidden at this point, so a failure after the view
                // is gone leaves nothing on screen.
                if (getView() == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                // A failed save leads to the invoice list, not the customer list.
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).
                                        setCustomAnimations(R.anim.enter_from_right,
                                                R.anim.exit_to_left,
                                                R.anim.enter_from_left,
                                                R.anim.exit_to_right).commit();

                            }
                        });
                Dialog dialog = builder.create();
                dialog.show();
            }
        });
    }


}
