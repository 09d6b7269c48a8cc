package com.gt.invoicemaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {

    AppCompatEditText loginEditEmail;
    AppCompatEditText loginEditPass;
    TextInputLayout inputLayEmail;
    TextInputLayout inputLayPass;

    MyProgressDialog dialog;
    private ApplicationPrefs appPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = ApplicationPrefs.getInstance(this);
        if (appPref.getLogin()) {
            startActivity(new Intent(this, Home.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        Home.setTitleView(this, "Login");

        loginEditEmail = findViewById(R.id.login_editEmail);
        loginEditPass = findViewById(R.id.login_editPass);
        inputLayEmail = findViewById(R.id.login_inputLayEmail);
        inputLayPass = findViewById(R.id.login_inputLayPass);
        dialog = new MyProgressDialog(this);

        findViewById(R.id.login_btnLogin).setOnClickListener(v -> login());
        findViewById(R.id.login_tvForgot).setOnClickListener(v -> forgotPassword());
        findViewById(R.id.login_btnRegister).setOnClickListener(v -> startActivity(new Intent(Login.this, Register.class)));
    }

    private void login() {
        String email = loginEditEmail.getText().toString().trim();
        String password = loginEditPass.getText().toString().trim();
        if (!isValidEmail(email)) {
            inputLayEmail.setError(getString(R.string.err_msg_email));
            return;
        }
        inputLayEmail.setErrorEnabled(false);
        if (password.isEmpty()) {
            inputLayPass.setError(getString(R.string.err_msg_password));
            return;
        }
        inputLayPass.setErrorEnabled(false);
        if (!MyApp.getInstance().isOnline()) {
            UIToast.show(this, "Please check internet connection.");
            return;
        }

        dialog.show();
        Map<String, String> params = new HashMap<>();
        params.put(Constants.KEY_EMAIL, email);
        params.put(Constants.KEY_PASSWORD, password);
        params.put(Constants.KEY_DEVICE_TOKEN, FirebaseInstanceId.getInstance().getToken());
        params.put(Constants.KEY_DEVICE_TYPE, Constants.DEVICE_TYPE);
        params.put(Constants.KEY_VERSION, Constants.VALUE_VERSION);
        params.put(Constants.KEY_LAST_LOGIN_DEVICE, Constants.DEVICE_TYPE);
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.login(params).enqueue(new Callback<BaseResponse<RegisterResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<RegisterResponse>> call, Response<BaseResponse<RegisterResponse>> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        appPref.saveLoginData(response.body().getData());
                        appPref.saveLogin(true);
                        openNextScreen(Login.this, response.body().getData());
                    } else {
                        UIToast.show(Login.this, response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RegisterResponse>> call, Throwable t) {
                dialog.dismiss();
                UIToast.show(Login.this, "Something went wrong! Please try again.");
            }
        });
    }

    /** Routes a logged-in user as Register does: terms first, then verification, then Home. */
    static void openNextScreen(AppCompatActivity activity, RegisterResponse user) {
        ApplicationPrefs appPref = ApplicationPrefs.getInstance(activity);
        Class<?> next;
        if (user.getStatus().equalsIgnoreCase("0")) {
            appPref.saveStatus(false);
            next = TermsCondition.class;
        } else {
            appPref.saveStatus(true);
            if (user.getUser_status().equalsIgnoreCase("Notverified")) {
                next = OtpScreen.class;
            } else if (user.getUser_status().equalsIgnoreCase("Suspended") || user.getUser_status().equalsIgnoreCase("Active")) {
                next = Home.class;
            } else {
                return;
            }
        }
        activity.startActivity(new Intent(activity, next).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    private void forgotPassword() {
        final EditText editEmail = new EditText(this);
        editEmail.setHint("Email");
        editEmail.setText(loginEditEmail.getText());
        new AlertDialog.Builder(this)
                .setTitle("Forgot password")
                .setView(editEmail)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Submit", (dialogInterface, i) -> {
                    String email = editEmail.getText().toString().trim();
                    if (!isValidEmail(email)) {
                        UIToast.show(Login.this, getString(R.string.err_msg_email));
                        return;
                    }
                    sendForgotPassword(this, email);
                })
                .create().show();
    }

    private static void sendForgotPassword(final Context context, String email) {
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.forgotPassword(email, Constants.VALUE_VERSION).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UIToast.show(context, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                UIToast.show(context, "Something went wrong! Please try again.");
            }
        });
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
