/*
 * Shows the terms screen and, when the accept button is tapped, asks the server for the user's
 * status and moves on from there. The request sends the stored user id and the app version. A
 * progress dialog covers the wait and is dismissed in both callbacks. A reply whose success flag
 * is true hands its data to Login.openNextScreen. A false flag shows the server's message, and a
 * failed call shows a generic error toast.
 */
package com.gt.invoicemaker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.UserStatusResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TermsCondition extends AppCompatActivity {

    MyProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        Home.setTitleView(this, "Terms & Conditions");
        dialog = new MyProgressDialog(this);
        findViewById(R.id.terms_btnAccept).setOnClickListener(v -> acceptTerms());
    }

    private void acceptTerms() {
        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put(Constants.KEY_USER_ID, ApplicationPrefs.getInstance(this).getUserId());
        params.put(Constants.KEY_VERSION, Constants.VALUE_VERSION);
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.getUserStatus(params).enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {
                dialog.dismiss();
                // An HTTP error or an empty body only closes the dialog, leaving the user on this
                // screen with no message.
                if (response.isSuccessful() && response.body() != null) {
                    // Boolean.TRUE.equals treats a missing success value as false instead of
                    // failing on unboxing.
                    if (Boolean.TRUE.equals(response.body().getSuccess())) {
                        Login.openNextScreen(TermsCondition.this, response.body().getData());
                    } else {
                        UIToast.show(TermsCondition.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                dialog.dismiss();
                UIToast.show(TermsCondition.this, "Something went wrong! Please try again.");
            }
        });
    }
}
