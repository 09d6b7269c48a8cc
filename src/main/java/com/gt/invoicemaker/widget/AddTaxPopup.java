/*
 * Collects a tax name, value and type, then sends an add-or-update or a delete request through the
 * Retrofit ApiService. The constructor wires the two buttons. For an existing tax, setEdit(true)
 * and setTaxResponse must run before Save or Delete is pressed, because both actions read
 * taxResponse. Each request runs asynchronously through enqueue, and one shared handler reports
 * every outcome to the onDialogCallback.
 */
package com.gt.invoicemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Adds a tax, or edits or deletes the one it is given, then tells the caller through onDialogCallback. */
public class AddTaxPopup extends Dialog {

    private final onDialogCallback callback;
    private final EditText editName;
    private final EditText editValue;
    private final RadioButton rbAmount;
    /**
     * This is false by default, so a save then sends no tax_id.
     */
    private boolean isEdit;
    private TaxResponse taxResponse;

    public AddTaxPopup(Context context, onDialogCallback callback) {
        super(context);
        this.callback = callback;
        setTitle("Tax");
        setContentView(R.layout.popup_add_tax);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editName = findViewById(R.id.tax_editName);
        editValue = findViewById(R.id.tax_editValue);
        rbAmount = findViewById(R.id.tax_rbAmount);
        findViewById(R.id.tax_btnSave).setOnClickListener(v -> save());
        findViewById(R.id.tax_btnDelete).setOnClickListener(v -> delete());
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        findViewById(R.id.tax_btnDelete).setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    public void setTaxResponse(TaxResponse taxResponse) {
        this.taxResponse = taxResponse;
        editName.setText(taxResponse.getTaxName());
        editValue.setText(taxResponse.getTaxValue());
        // Any type other than the amount constant, null included, leaves the amount button
        // unchecked, and save() then sends the percentage type for that tax.
        rbAmount.setChecked(Constants.TAX_AMOUNT.equalsIgnoreCase(taxResponse.getTaxType()));
    }

    private void save() {
        String name = editName.getText().toString().trim();
        String value = editValue.getText().toString().trim();
        // Both checks use trimmed text, so a field holding only spaces counts as empty and no
        // request is sent.
        if (name.isEmpty()) {
            UIToast.show(getContext(), "Please enter tax name.");
            return;
        }
        if (value.isEmpty()) {
            UIToast.show(getContext(), "Please enter tax value.");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(Constants.KEY_USER_ID, ApplicationPrefs.getInstance(getContext()).getUserId());
        params.put(Constants.KEY_VERSION, Constants.VALUE_VERSION);
        params.put(Constants.TAX_NAME, name);
        params.put(Constants.TAX_VALUE, value);
        params.put(Constants.TAX_TYPE, rbAmount.isChecked() ? Constants.TAX_AMOUNT : Constants.TAX_PERCENTAGE);
        // An edit reuses the addTax call and differs only by this tax_id entry, so taxResponse
        // must already be set when isEdit is true.
        if (isEdit) {
            params.put("tax_id", taxResponse.getTaxId());
        }
        send(RetrofitFactory.getServiceInstance(ApiService.class).addTax(params));
    }

    private void delete() {
        // Delete sends only the id and the version constant; the form fields are ignored.
        send(RetrofitFactory.getServiceInstance(ApiService.class).deleteTax(taxResponse.getTaxId(), Constants.VALUE_VERSION));
    }

    /**
     * Save and delete share this handler, so both show messages and call the callback in the same
     * way.
     */
    private void send(Call<BaseResponse> call) {
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A non-2xx status or an empty body falls through to onFail with no toast. A 2xx
                // body always shows its message, even when it reports failure.
                if (response.isSuccessful() && response.body() != null) {
                    UIToast.show(getContext(), response.body().getMessage());
                    // Only a reported success closes the dialog, so after a failure the form stays
                    // open for the user to correct it and retry.
                    if (response.body().isSuccess()) {
                        dismiss();
                        callback.onSuccess(true);
                        // Returning here keeps onFail from running after onSuccess.
                        return;
                    }
                }
                callback.onFail();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Network errors and unreadable replies both end up here; the dialog stays open
                // and the caller gets onFail.
                UIToast.show(getContext(), "Something went wrong! Please try again.");
                callback.onFail();
            }
        });
    }
}
