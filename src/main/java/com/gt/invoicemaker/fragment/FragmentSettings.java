/*
 * Shows and edits the user's invoice settings on a screen hosted by the Home activity. When the
 * view is created, the fragment binds its widgets, logs the screen to Firebase Analytics and runs
 * initViews. initViews reads the launch arguments, attaches listeners, and calls getSettings,
 * which sends the user id to the settings endpoint and fills the date-format spinner, disclaimer,
 * payment details, currency and sequence controls from the reply. The radio group and spinner
 * listeners keep type and date_format_id in step with the user's choices. The save button sends
 * those values, together with the text fields, through the same apiService.settings call, and a
 * successful reply from either call is cached app-wide with MyApp.setCurrentSettings.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.MyApp;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onCurrencyItemClick;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CurrencyModel;
import com.gt.invoicemaker.model.DateFormatList;
import com.gt.invoicemaker.model.SettingResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.CurrencyPicker;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSettings extends Fragment {

    @BindView(R.id.radioAuto)
    AppCompatRadioButton radioAuto;
    @BindView(R.id.setting_editPrefix)
    AppCompatEditText settingEditPrefix;
    @BindView(R.id.setting_editStartWith)
    AppCompatEditText settingEditStartWith;
    @BindView(R.id.radioMannual)
    AppCompatRadioButton radioMannual;
    @BindView(R.id.groupSequence)
    RadioGroup groupSequence;
    @BindView(R.id.setting_btnSave)
    AppCompatButton settingBtnSave;
    @BindView(R.id.layInputAuto)
    LinearLayout layInputAuto;
    @BindView(R.id.spinner_dateFormate)
    Spinner spinnerDateFormate;
    @BindView(R.id.setting_disclaimer)
    EditText settingDisclaimer;
    @BindView(R.id.setting_paymentDetails)
    EditText settingPaymentDetails;
    @BindView(R.id.tvCurrencySetting)
    AppCompatTextView tvCurrencySetting;
    Unbinder unbinder;
    /**
     * Filled only by a successful getSettings reply, and read later by the spinner listener and by
     * the save dialog, so both of those depend on the load having finished.
     */
    List<DateFormatList> dateFormatList;
    MyProgressDialog dialog;
    private Home activity;
    ApplicationPrefs prefs;
    private SettingResponse settings;
    /**
     * Labels are added in dateFormatList order, so spinner position i always refers to
     * dateFormatList element i.
     */
    private ArrayList<String> arrayListDateFormate;
    /**
     * date_format_id holds the chosen format's id as a string. type holds "auto" or "manual" and
     * stays empty until the radio group or the settings reply sets it.
     */
    private String date_format_id, type = "";
    private boolean redirect = false;
    /**
     * Copied from the "fragment" argument and checked after a successful save. It becomes null if
     * the argument bundle has no such key.
     */
    private String whichFragment = "";
    private FirebaseAnalytics mFirebaseAnalytics;
    View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast to Home because onStart uses Home's toolbar_title and showUpButton; a host of any
        // other type throws ClassCastException here.
        this.activity = (Home) getActivity();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the shared toolbar shows this title and hides the up button
        // again after the user returns from another screen.
        activity.toolbar_title.setText("Settings");
        activity.showUpButton(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragement_settings, container, false);
        // Binding has to come before initViews, which attaches listeners to the bound RadioGroup
        // and Spinner. onDestroyView releases the binding through unbinder.
        unbinder = ButterKnife.bind(this, rootView);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Settings", null);
        initViews();
        return rootView;
    }

    private void initViews() {
        // Arguments are optional. Without them, redirect stays false and whichFragment keeps its
        // empty default.
        if (getArguments() != null) {
            redirect = getArguments().getBoolean("redirect", false);
            whichFragment = getArguments().getString("fragment");
        }

        // prefs and dialog must be created before getSettings, which reads the user id and shows
        // the progress dialog.
        prefs = ApplicationPrefs.getInstance(getActivity());
        dialog = new MyProgressDialog(getActivity());
        getSettings();
        // Choosing "auto" shows and enables the prefix and start-number fields; choosing "manual"
        // disables and hides them. Either choice is recorded in type for the save request.
        groupSequence.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioAuto) {

                    settingEditPrefix.setVisibility(View.VISIBLE);

                    settingEditStartWith.setVisibility(View.VISIBLE);
                    settingEditPrefix.setEnabled(true);
                    settingEditStartWith.setEnabled(true);
                    type = "auto";

                } else if (checkedId == R.id.radioMannual) {
                    settingEditPrefix.setEnabled(false);
                    settingEditStartWith.setEnabled(false);
                    settingEditPrefix.setVisibility(View.GONE);

                    settingEditStartWith.setVisibility(View.GONE);
                    type = "manual";

                }
            }
        });
        spinnerDateFormate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the id of the entry at the chosen position; for example, position 0
                // stores the first format's id.
                date_format_id = dateFormatList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Loads the saved settings by sending only user_id and version. onViewClicked uses the same
     * call with more keys to save.
     */
    private void getSettings() {
        // The progress dialog is shown before the request, and each callback dismisses it first.
        dialog.show();

        ApiService apiService = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", prefs.getUserId());
        params.put("version", "android_6.0.6");
        apiService.settings(params).enqueue(new Callback<BaseResponse<SettingResponse>>() {

            @Override
            public void onResponse(Call<BaseResponse<SettingResponse>> call, Response<BaseResponse<SettingResponse>> response) {
                dialog.dismiss();
                // The reply can arrive after the view is destroyed, when unbind has nulled the
                // widget fields; returning here keeps the code away from them.
                if (getView() == null) return;
                // A non-2xx reply falls through with no message, leaving only the dismissed
                // progress dialog.
                if (response.isSuccessful()) {

                    if (response.body().isSuccess()) {
                        settings = response.body().getData();
                        MyApp.getInstance().setCurrentSettings(response.body().getData());
                        dateFormatList = settings.getDateFormatList();
                        arrayListDateFormate = new ArrayList<>();
                        // With an empty list the spinner gets no adapter, and date_format_id is
                        // not set here.
                        if (dateFormatList.size() > 0) {


                            for (int i = 0; i < dateFormatList.size(); i++) {
                                arrayListDateFormate.add(dateFormatList.get(i).getDateLabel());
                            }

                            // Creating adapter for spinner
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayListDateFormate);
                            dataAdapter.setDropDownViewResource
                                    (android.R.layout.simple_spinner_dropdown_item);
                            spinnerDateFormate.setPrompt("Date Format");

                            spinnerDateFormate.setAdapter(dataAdapter);

                            // The stored format is an id string used as a 1-based position: "3"
                            // sets date_format_id to "3" and selects position 2, the third label.
                            // A non-numeric id makes parseInt throw NumberFormatException. With no
                            // stored id, position 4 (the fifth label) is selected, and the spinner
                            // listener then supplies date_format_id.
                            if (!(settings.getDateFormat().length() == 0)) {
                                date_format_id = settings.getDateFormat();
                                int sel = Integer.parseInt(settings.getDateFormat());
                                spinnerDateFormate.setSelection(sel - 1);
                            } else {
                                spinnerDateFormate.setSelection(4);
                            }
                        }
                        settingDisclaimer.setText(settings.getDesclaimer());
                        settingPaymentDetails.setText(settings.getPayment_details());
                        tvCurrencySetting.setText(settings.getCurrency());
                        // Any sequence type other than "auto" is shown as manual. Prefix and start
                        // number are still loaded into the hidden fields, so switching to auto
                        // shows the saved values.
                        if (settings.getSequenceType().equals("auto")) {
                            settingEditPrefix.setEnabled(true);
                            settingEditStartWith.setEnabled(true);
                            settingEditPrefix.setText(settings.getPrefix());
                            settingEditStartWith.setText(settings.getStartWith());
                            type = settings.getSequenceType();
                            radioAuto.setChecked(true);
                        } else {

                            radioMannual.setChecked(true);
                            settingEditPrefix.setEnabled(false);
                            settingEditStartWith.setEnabled(false);
                            settingEditPrefix.setText(settings.getPrefix());
                            settingEditStartWith.setText(settings.getStartWith());
                            type = settings.getSequenceType();
                            settingEditPrefix.setVisibility(View.GONE);
                            settingEditStartWith.setVisibility(View.GONE);
                        }
                    } else {
                        // The server reported failure; its own message is shown as a toast.
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SettingResponse>> call, Throwable t) {
                // Network or parsing failure. The alert appears only while the view still exists.
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        }).create().show();

            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound widget field and detaches the click listeners. After this, async
        // callbacks are cut off by their getView() checks.
        unbinder.unbind();
    }

    @OnClick(R.id.tvCurrencySetting)
    public void onCurrencyClick() {
        // The picked currency only updates the label's text, and onViewClicked later sends that
        // text as the currency.
        CurrencyPicker picker = new CurrencyPicker(getActivity(), true, new onCurrencyItemClick() {
            @Override
            public void onItemClick(CurrencyModel currencyModel) {
                tvCurrencySetting.setText(currencyModel.getCode());
            }
        });
        picker.show();
    }

    @OnClick(R.id.setting_btnSave)
    public void onViewClicked() {
        final Map<String, String> params = new HashMap<>();


        // If no sequence choice was ever recorded, the settings are saved as manual.
        if (type.equalsIgnoreCase(""))
            type = "manual";

        // In auto mode both fields must be non-empty; otherwise a toast is shown and no request is
        // sent. prefix and start_with are sent only in this mode.
        if (type.equals("auto")) {
            if (settingEditPrefix.length() == 0) {
                UIToast.show(getActivity(), "Please enter prefix for invoice sequencing.");
                return;
            }
            if (settingEditStartWith.length() == 0) {
                UIToast.show(getActivity(), "Please enter start with no. for invoice sequencing.");
                return;
            } else {
                params.put("start_with", settingEditStartWith.getText().toString());
                params.put("prefix", settingEditPrefix.getText().toString());

            }
        }
        if (!(settingDisclaimer.length() == 0)) {
            params.put("desclaimer", settingDisclaimer.getText().toString().trim());
        }
        // The disclaimer key is always present in the request, trimmed and possibly empty.
        params.put("desclaimer", settingDisclaimer.getText().toString().trim());
        params.put("payment_details", settingPaymentDetails.getText().toString().trim());
        params.put("date_format", date_format_id);
        params.put("currency", tvCurrencySetting.getText().toString().trim());

        dialog.show();
        ApiService apiService = RetrofitFactory.getServiceInstance(ApiService.class);
        // These keys are added after validation, so every save request sent carries the user id,
        // the sequence type and the version tag.
        params.put("user_id", prefs.getUserId());
        params.put("sequence_type", type);
        params.put("version", "android_6.0.6");
        apiService.settings(params).enqueue(new Callback<BaseResponse<SettingResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<SettingResponse>> call, Response<BaseResponse<SettingResponse>> response) {
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        // Replaces the app-wide cached settings with the server's updated copy.
                        MyApp.getInstance().setCurrentSettings(response.body().getData());
                        Bundle bundle = new Bundle();
                        // Logs the save as a SELECT_CONTENT analytics event tagged with the user
                        // id.
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId());
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "setting_updated");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // date_format_id is read as a 1-based id again: "5" picks
                                        // dateFormatList index 4, and that entry's Android pattern
                                        // becomes the app-wide Constants.DATE_FORAMTE_SELECTED.
                                        int pos = Integer.parseInt(date_format_id) - 1;
                                        Constants.DATE_FORAMTE_SELECTED = dateFormatList.get(pos).getDateAndroid();
                                        // Only an "invoice" or "estimate" caller (in any letter
                                        // case) is returned to with onBackPressed; otherwise the
                                        // user stays on this screen.
                                        if (whichFragment != null) {
                                            if (whichFragment.equalsIgnoreCase("invoice"))
                                                getActivity().onBackPressed();
                                            else if (whichFragment.equalsIgnoreCase("estimate"))
                                                getActivity().onBackPressed();

                                        }

                                    }
                                }).create().show();

                    } else {
                        // The server rejected the save, and its message is shown. The fields keep
                        // the user's input so they can retry.
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<SettingResponse>> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        }).create().show();

            }
        });
    }
}
