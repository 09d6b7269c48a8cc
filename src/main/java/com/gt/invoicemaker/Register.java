/*
 * Registration screen that binds the form views and validates each field as the user types, then
 * checks all fields again in a fixed order when Register is tapped. Once the terms box is checked
 * and the device is online, it posts the form to the register endpoint. A successful reply stores
 * the returned login data, logs an analytics event and replaces the task with the terms, OTP or
 * home screen, chosen by the returned status fields. A reply with the update flag set shows a
 * blocking dialog that opens the store listing instead. The country can only be chosen from a
 * currency picker dialog, and tapping the terms text fetches a privacy-policy URL into a shared
 * constant before showing it.
 */
package com.gt.invoicemaker;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onCurrencyItemClick;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.PrivacyPolicyResponse;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.CurrencyPicker;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.gt.invoicemaker.widget.PrivacyPolicy;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class Register extends AppCompatActivity {
    @BindView(R.id.reg_editName)
    AppCompatEditText regEditName;
    @BindView(R.id.reg_editEmail)
    AppCompatEditText regEditEmail;
    @BindView(R.id.reg_editPass)
    AppCompatEditText regEditPass;
    @BindView(R.id.reg_editConfirmPass)
    AppCompatEditText regEditConfirmPass;
    @BindView(R.id.reg_editCompany)
    AppCompatEditText regEditCompany;
    @BindView(R.id.reg_btnRegister)
    AppCompatButton regBtnRegister;
    @BindView(R.id.reg_btnAlreadyAccount)
    AppCompatButton regBtnAlreadyAccount;
    @BindView(R.id.reg_tvTerms)
    AppCompatTextView regTvTerms;
    @BindView(R.id.reg_chkTerms)
    AppCompatCheckBox regChkTerms;
    @BindView(R.id.inputLayName)
    TextInputLayout inputLayName;
    @BindView(R.id.inputLayEmail)
    TextInputLayout inputLayEmail;
    @BindView(R.id.inputLayPass)
    TextInputLayout inputLayPass;
    @BindView(R.id.inputLayConfirmPass)
    TextInputLayout inputLayConfirmPass;
    @BindView(R.id.inputLayCompany)
    TextInputLayout inputLayCompany;
    /**
     * Filled only by the CurrencyPicker set up in onCreate; no text watcher is attached, so
     * validateCountry in register is its only check.
     */
    @BindView(R.id.reg_editCountry)
    AppCompatTextView regEditCountry;

    /**
     * Shown while the register call is in flight and hidden in both of its callbacks.
     */
    MyProgressDialog dialog;
    private ApplicationPrefs appPref;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView: ButterKnife fills the @BindView fields and wires the
        // @OnClick methods from the inflated layout, and everything below uses those fields.
        ButterKnife.bind(this);

        // Requires a theme with an action bar; with none, getSupportActionBar returns null and
        // setCustomView below throws.
        ActionBar actionBar = getSupportActionBar();
        View view = getLayoutInflater().inflate(R.layout.toolbar_title, null);
        final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        final TextView title = view.findViewById(R.id.toolbarTitle);
        title.setText("Register");
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // One watcher per field re-runs that field's validator after each edit, so an error clears
        // as soon as the input becomes valid.
        regEditName.addTextChangedListener(new MyTextWatcher(regEditName));
        regEditEmail.addTextChangedListener(new MyTextWatcher(regEditEmail));
        regEditPass.addTextChangedListener(new MyTextWatcher(regEditPass));
        regEditConfirmPass.addTextChangedListener(new MyTextWatcher(regEditConfirmPass));
        regEditCompany.addTextChangedListener(new MyTextWatcher(regEditCompany));
        // Both must exist before a click can reach register or registerApi, which use them.
        dialog = new MyProgressDialog(this);
        appPref = ApplicationPrefs.getInstance(this);

        // The fromHtml overload that takes flags exists only from API 24 (N), so older devices use
        // the one-argument form. The underline tags only style the text; a tap anywhere on the
        // view goes to the no-argument onViewClicked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            regTvTerms.setText(
                    Html.fromHtml("By clicking Register you agree to the <u>Terms of Service</u> and <u>Privacy Policy</u>.",
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
        } else {
            regTvTerms.setText(
                    Html.fromHtml("By clicking Register you agree to the <u>Terms of Service</u> and <u>Privacy Policy</u>."));
        }

        regEditCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the chosen model's country is copied into the field.
                CurrencyPicker picker = new CurrencyPicker(Register.this, false, new onCurrencyItemClick() {
                    @Override
                    public void onItemClick(CurrencyModel model) {
                        regEditCountry.setText(model.getCountry());
                        regEditCountry.setFocusable(true);
                    }
                });
                picker.show();
            }
        });
    }

    /**
     * Two methods share the name onViewClicked: this one takes the view and serves the two
     * buttons, and the no-argument one below serves the terms text.
     */
    @OnClick({R.id.reg_btnRegister, R.id.reg_btnAlreadyAccount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reg_btnRegister:
                register();
                break;
            case R.id.reg_btnAlreadyAccount:
                // NEW_TASK together with CLEAR_TASK discards this activity and everything under
                // it, so pressing Back from Login does not return here.
                startActivity(new Intent(Register.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }

    /**
     * Validators run in a fixed order and the first failure ends the method, so only the first bad
     * field gets the error and focus. Example: with a valid name and an empty email, validateEmail
     * sets the email error and focuses that field, and the password checks never run.
     */
    private void register() {
        if (!validateName()) {
            return;
        }

        if (!validateEmail()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

        if (!validateConfirm()) {
            return;
        }

        // Runs only after both password fields are known to be non-empty; a mismatch is reported
        // on the password layout and focuses the password field.
        if (!validateConfirmPass()) {
            return;
        }
        if (!validateCompany()) {
            return;
        }

        // Country is reported with a toast instead of a field error.
        if (!validateCountry()) {
            return;
        }

        // Terms and connectivity are checked last, only after every field is valid.
        if (regChkTerms.isChecked()) {
            if (MyApp.getInstance().isOnline()) {
                registerApi();
            } else {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setMessage("Please check internet connection.")
                        .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss())
                        .create().show();
            }
        } else {
            UIToast.show(Register.this, "Please agree terms & condition.");
        }

    }

    private void registerApi() {
        // Read synchronously, and the value is put into params unchanged.
        String device_token = FirebaseInstanceId.getInstance().getToken();

        // Shown before the call is queued; Retrofit on Android runs both callbacks on the main
        // thread, where they hide it.
        dialog.show();
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("name", regEditName.getText().toString().trim());
        params.put("email", regEditEmail.getText().toString().trim());
        // Trimmed, matching how validatePassword and validateConfirmPass compare the text, so
        // leading or trailing spaces are not sent.
        params.put("password", regEditPass.getText().toString().trim());
        params.put("company", regEditCompany.getText().toString().trim());
        params.put("device_token", device_token);
        params.put("device_type", "android");
        // Fixed client version string; getPrivacyPolicyApi sends the same value.
        params.put("version", "android_6.0.6");
        // Sent untrimmed, unlike the typed fields above.
        params.put("country", regEditCountry.getText().toString());
        params.put("last_login_device", "android");

        Call<BaseResponse<RegisterResponse>> call = api.register(params);
        // enqueue returns at once and the request runs off the main thread; the form stays behind
        // the progress dialog until a callback fires.
        call.enqueue(new Callback<BaseResponse<RegisterResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<RegisterResponse>> call, Response<BaseResponse<RegisterResponse>> response) {
                dialog.hide();
                // Puts the keyboard back to hidden, undoing the ALWAYS_VISIBLE mode that
                // requestFocus may have set during validation.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                if (response.isSuccessful()) {
                    // The server's success flag is separate from the HTTP status, so a 2xx reply
                    // can still carry success false and fall through to the message branch below.
                    if (response.body().isSuccess()) {
                        // The update flag takes priority over login: nothing is saved, and the
                        // dialog cannot be cancelled, so its only button leads to the store.
                        if (response.body().isupdate()) {
                            new AlertDialog.Builder(Register.this)
                                    .setTitle("Update is Available")
                                    .setMessage("Please update app")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", (dialogInterface, i) -> {
                                        final String appPackageName = getPackageName();
                                        try {
                                            // The market scheme opens the store app; if no
                                            // activity handles it, the catch opens the same
                                            // listing as a web page. finish runs on either path.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            finish();
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            finish();
                                        }
                                    })
                                    .create().show();
                        } else {
                            // Login data is saved before the analytics bundle is built, because
                            // the bundle reads the user id back from the prefs.
                            appPref.saveLoginData(response.body().getData());
                            appPref.saveLogin(true);

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + appPref.getUserId());
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "register");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                            // A status of "0" stores false and opens TermsCondition; any other
                            // value stores true and routes on user_status.
                            if (response.body().getData().getStatus().equalsIgnoreCase("0")) {
                                appPref.saveStatus(false);
                                Intent intent = new Intent(Register.this, TermsCondition.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                appPref.saveStatus(true);
                                // Comparisons ignore case. "Notverified" opens OtpScreen, while
                                // "Suspended" and "Active" both open Home; any other value leaves
                                // this screen open, with the progress dialog already hidden.
                                if (response.body().getData().getUser_status().equalsIgnoreCase("Notverified")) {
                                    Intent intent = new Intent(Register.this, OtpScreen.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if (response.body().getData().getUser_status().equalsIgnoreCase("Suspended")) {
                                    Intent intent = new Intent(Register.this, Home.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else if (response.body().getData().getUser_status().equalsIgnoreCase("Active")) {
                                    Intent intent = new Intent(Register.this, Home.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        // When success is false, the update dialog is still shown if the update
                        // flag is set; otherwise the server's message is shown as a toast.
                        if (response.body().isupdate()) {
                            if (response.body().isupdate()) {
                                new AlertDialog.Builder(Register.this)
                                        .setTitle("Update is Available")
                                        .setMessage("Please update app")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", (dialogInterface, i) -> {
                                            final String appPackageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                finish();
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                finish();
                                            }
                                        })
                                        .create().show();
                            } else {
                                UIToast.show(Register.this, response.body().getMessage());
                            }


                        } else {
                            UIToast.show(Register.this, response.body().getMessage());
                        }
                    }
                } else {
                    // an HTTP error status is shown as a failed request is
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RegisterResponse>> call, Throwable t) {
                // Reached for network errors and, through the call above, for non-2xx replies. It
                // only logs the error and shows a generic alert, leaving the form filled so
                // Register can be tapped again.
                dialog.hide();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                Log.d("tag", "Error:" + t.getMessage());
                new AlertDialog.Builder(Register.this)
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss()).create().show();
            }
        });
    }

    /**
     * Bound to the terms text view; with no connection it shows the same non-cancelable alert that
     * register uses.
     */
    @OnClick(R.id.reg_tvTerms)
    public void onViewClicked() {
        if (MyApp.getInstance().isOnline()) {
            getPrivacyPolicyApi();
        } else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.app_name)
                    .setMessage("Please check internet connection.")
                    .setPositiveButton("OK", (dialogInterface, i) -> dialogInterface.dismiss())
                    .create().show();
        }
    }

    /**
     * On failure, each validator sets the error on its layout and focuses the field; on success it
     * turns the layout's error off.
     */
    private boolean validateName() {
        // Trimming makes a name made only of spaces count as empty.
        if (regEditName.getText().toString().trim().isEmpty()) {
            inputLayName.setError(getString(R.string.err_msg_name));
            requestFocus(regEditName);
            return false;
        } else {
            inputLayName.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateEmail() {
        String email = regEditEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            inputLayEmail.setError(getString(R.string.err_msg_email));
            requestFocus(regEditEmail);
            return false;
        } else {
            inputLayEmail.setErrorEnabled(false);
            return true;
        }


    }

    private boolean validatePassword() {
        if (regEditPass.getText().toString().trim().isEmpty()) {
            inputLayPass.setError(getString(R.string.err_msg_password));
            requestFocus(regEditPass);
            return false;
        } else {
            inputLayPass.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateConfirmPass() {
        // Compares the trimmed texts, so "abc " and "abc" count as matching.
        if (!regEditPass.getText().toString().trim().equals(regEditConfirmPass.getText().toString().trim())) {
            inputLayPass.setError(getString(R.string.err_msg_pass_confirm_password));
            requestFocus(regEditPass);
            return false;
        } else {
            inputLayPass.setErrorEnabled(false);
            return true;
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Forces the keyboard visible only when focus actually moved to the field; the register
     * callbacks reset it to hidden.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks only that the confirmation is non-empty; matching is left to validateConfirmPass,
     * which only register calls.
     */
    private boolean validateConfirm() {
        if (regEditConfirmPass.getText().toString().trim().isEmpty()) {
            inputLayConfirmPass.setError(getString(R.string.err_msg_confirm_password));
            requestFocus(regEditConfirmPass);
            return false;
        } else {
            inputLayConfirmPass.setErrorEnabled(false);
            return true;
        }
    }

    private boolean validateCompany() {
        if (regEditCompany.getText().toString().trim().isEmpty()) {
            inputLayCompany.setError(getString(R.string.err_msg_company_name));
            requestFocus(regEditCompany);
            return false;
        } else {
            inputLayCompany.setErrorEnabled(false);
            return true;
        }
    }


    private boolean validateCountry() {
        // Uses a toast and no focus change, since the field is filled by the picker and not typed.
        if (regEditCountry.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please select country.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The view passed in picks which validator runs, so each field needs its own instance; the two
     * empty callbacks are required by TextWatcher.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, including the first keystroke, so an error can appear while
            // typing; views with other ids are ignored.
            switch (view.getId()) {
                case R.id.reg_editName:
                    validateName();
                    break;
                case R.id.reg_editEmail:
                    validateEmail();
                    break;
                case R.id.reg_editConfirmPass:
                    validateConfirm();
                    break;
                case R.id.reg_editPass:
                    validatePassword();
                    break;
                case R.id.reg_editCompany:
                    validateCompany();
                    break;

            }
        }
    }


    private void getPrivacyPolicyApi() {
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);

        Call<PrivacyPolicyResponse> call = api.getPrivacyPolicy("android_6.0.6");
        call.enqueue(new Callback<PrivacyPolicyResponse>() {
            @Override
            public void onResponse(Call<PrivacyPolicyResponse> call, Response<PrivacyPolicyResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // The message field carries the policy URL, which is written to the static
                        // Constants.PRIVACY_URL before the PrivacyPolicy dialog is built. A reply
                        // with success false or an HTTP error shows nothing.
                        Constants.PRIVACY_URL = response.body().getMessage();
                        PrivacyPolicy policy = new PrivacyPolicy(Register.this);
                        policy.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<PrivacyPolicyResponse> call, Throwable t) {
                // The failure is only logged; the user sees no message.
                dialog.dismiss();
                Log.d("tag", "Error :" + t.toString());
            }
        });
    }
}
