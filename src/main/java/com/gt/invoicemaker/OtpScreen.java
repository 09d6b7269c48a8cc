package com.gt.invoicemaker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.GenerateOtpResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpScreen extends AppCompatActivity {

    AppCompatEditText otpEditCode;
    TextInputLayout inputLayCode;

    MyProgressDialog dialog;
    private ApplicationPrefs appPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);
        Home.setTitleView(this, "Verification");
        appPref = ApplicationPrefs.getInstance(this);
        dialog = new MyProgressDialog(this);
        otpEditCode = findViewById(R.id.otp_editCode);
        inputLayCode = findViewById(R.id.otp_inputLayCode);

        findViewById(R.id.otp_btnVerify).setOnClickListener(v -> verify());
        findViewById(R.id.otp_btnResend).setOnClickListener(v -> sendCode("1"));
        sendCode("0");
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.KEY_USER_ID, appPref.getUserId());
        params.put(Constants.KEY_VERSION, Constants.VALUE_VERSION);
        return params;
    }

    private void sendCode(String resend) {
        Map<String, String> params = userParams();
        params.put(Constants.KEY_RESEND, resend);
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.sendOtpCode(params).enqueue(new Callback<GenerateOtpResponse>() {
            @Override
            public void onResponse(Call<GenerateOtpResponse> call, Response<GenerateOtpResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UIToast.show(OtpScreen.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<GenerateOtpResponse> call, Throwable t) {
                UIToast.show(OtpScreen.this, "Something went wrong! Please try again.");
            }
        });
    }

    private void verify() {
        String code = otpEditCode.getText().toString().trim();
        if (code.isEmpty()) {
            inputLayCode.setError("Enter the verification code");
            return;
        }
        inputLayCode.setErrorEnabled(false);
        dialog.show();
        Map<String, String> params = userParams();
        params.put("code", code);
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.getOtpCode(params).enqueue(new Callback<GenerateOtpResponse>() {
            @Override
            public void onResponse(Call<GenerateOtpResponse> call, Response<GenerateOtpResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    if (Boolean.TRUE.equals(response.body().getSuccess())) {
                        appPref.saveUserStatus("Active");
                        startActivity(new Intent(OtpScreen.this, Home.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        UIToast.show(OtpScreen.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GenerateOtpResponse> call, Throwable t) {
                dialog.dismiss();
                UIToast.show(OtpScreen.this, "Something went wrong! Please try again.");
            }
        });
    }
}
