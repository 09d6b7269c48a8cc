/*
 * Shows a feedback form inside the Home activity and posts the entered text to the server.
 * onAttach keeps the host activity, onCreateView inflates and binds the layout and prepares the
 * progress dialog and preferences, and onStart sets the toolbar. On submit, the text, the stored
 * user id and a fixed client tag go out as form fields through the API service. A successful reply,
 * if the screen is still shown, logs an analytics event and shows the server's message in a dialog
 * whose OK button adds the invoice list fragment. onDestroyView releases the bound views.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentFeedback extends Fragment {

    View rootView;

    @BindView(R.id.feedback_editFeedback)
    AppCompatEditText feedbackEditFeedback;
    @BindView(R.id.feedback_btnSubmit)
    AppCompatButton feedbackBtnSubmit;
    Unbinder unbinder;
    MyProgressDialog dialog;
    ApplicationPrefs prefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Home activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be Home. Any other activity makes onAttach throw
        // ClassCastException.
        activity = (Home) getActivity();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title and up-button state are restored when the user returns
        // to this screen.
        activity.toolbar_title.setText("Feedback");
        activity.showUpButton(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The unbinder is kept so onDestroyView can release the bound views. Binding also connects
        // the submit button to onViewClicked.
        unbinder = ButterKnife.bind(this, rootView);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Feedback", null);
        initView();
        return rootView;
    }

    private void initView() {
        // Created once here, so the same dialog instance is shown before the request and dismissed
        // in either callback.
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, so any code that touches them must run
        // while the view exists.
        unbinder.unbind();
    }

    @OnClick(R.id.feedback_btnSubmit)
    public void onViewClicked() {
        // length counts characters, so text made only of spaces passes this check. Only a
        // completely empty field is rejected.
        if (feedbackEditFeedback.length() == 0) {
            UIToast.show(getActivity(), "Please enter feedback");
            return;
        }
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        // All values are sent as strings. The user id comes from stored preferences, and the
        // version entry is a constant tag.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", prefs.getUserId());
        map.put("feedback", feedbackEditFeedback.getText().toString());
        map.put("version", "android_6.0.6");

        // enqueue runs the request in the background and, on Android, Retrofit delivers the
        // callback on the main thread. The dialog, toast and alert can therefore be touched
        // directly.
        service.sendFeedback(map).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dialog.dismiss();
                if (getView() == null) return;
                // The confirmation appears only when the HTTP status is successful and the body's
                // success flag is true. A successful status with a false flag shows the server's
                // message as a toast instead.
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-"+prefs.getUserId());
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "feedback_sent");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Success")
                                .setMessage(response.body().getMessage())
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // add is used rather than replace, so this fragment stays
                                        // in content_frame beneath the invoice list.
                                        getFragmentManager()
                                                .beginTransaction()
                                                .add(R.id.content_frame, new FragmentInvoiceList())
                                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                                .commit();
                                    }
                                }).create().show();
                    } else
                    {
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // On a network or conversion failure the dialog is closed and nothing else is
                // shown.
                dialog.dismiss();
            }
        });
    }
}
