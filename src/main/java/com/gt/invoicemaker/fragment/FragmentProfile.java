/*
 * Loads the user's profile into editable fields, lets the user pick a new picture and country, and
 * sends the edits back as a multipart request. The same screen changes the password through a
 * dialog. It also deletes the account or cancels a pending deletion, depending on the flag read
 * from the profile. Every request carries the stored user id and app version from userParams.
 * Callbacks run on the main thread, so they update views directly. A null unbinder tells the
 * profile callback that the view is gone.
 */
package com.gt.invoicemaker.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.DeleteAccountResponse;
import com.gt.invoicemaker.model.ProfileResponse;
import com.gt.invoicemaker.model.RegisterResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.CurrencyPicker;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.nileshp.multiphotopicker.photopicker.activity.PickImageActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The business profile: shows and updates it with its picture, changes the password, deletes the account or takes that back. */
public class FragmentProfile extends Fragment {

    /**
     * Request code that identifies the picture picker's result in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 301;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and set back to null on
     * unbind.
     */
    CircleImageView profileImgIcon;
    AppCompatEditText profileEditFullName;
    AppCompatEditText profileEditEmail;
    AppCompatEditText profileEditCompany;
    AppCompatEditText profileEditTaxNo;
    AppCompatTextView profileEditCountry;
    AppCompatButton profileBtnUpdate;
    AppCompatButton profileBtnChangePass;
    AppCompatButton profileBtnDeleteAccount;

    /**
     * Non-null only while the view exists; the profile callback checks it before writing to the
     * fields.
     */
    Unbinder unbinder;
    MyProgressDialog dialog;
    ApplicationPrefs prefs;
    /**
     * Local path of a newly picked picture, or null when none is waiting to upload. It is cleared
     * after a successful update so the same file is not sent again.
     */
    private String picturePath;
    /**
     * Mirrors the server's is_deleted flag and decides whether the delete button deletes the
     * account or cancels the deletion.
     */
    private boolean markedForDeletion;

    @Override
    public void onStart() {
        super.onStart();
        // The host may be an activity other than Home, as updateProfile also allows for, so the
        // toolbar is only touched under Home.
        if (getActivity() instanceof Home) {
            ((Home) getActivity()).toolbar_title.setText("Profile");
            ((Home) getActivity()).showUpButton(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
        // The picker's choice writes its country into the text view, and updateProfile later sends
        // that text unchanged.
        profileEditCountry.setOnClickListener(v -> new CurrencyPicker(getActivity(), false,
                model -> profileEditCountry.setText(model.getCountry())).show());
        getProfile();
        return rootView;
    }

    /**
     * Returns a fresh map on each call, so callers can add their own keys without affecting other
     * requests.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.KEY_USER_ID, prefs.getUserId());
        params.put(Constants.KEY_VERSION, Constants.VALUE_VERSION);
        return params;
    }

    private void getProfile() {
        dialog.show();
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.getProfile(userParams()).enqueue(new Callback<BaseResponse<ProfileResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<ProfileResponse>> call, Response<BaseResponse<ProfileResponse>> response) {
                dialog.dismiss();
                // The unbinder check skips filling the fields when the view was destroyed while
                // the request ran. A reply with success false only closes the dialog.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess() && unbinder != null) {
                    ProfileResponse profile = response.body().getData();
                    profileEditFullName.setText(profile.getName());
                    profileEditEmail.setText(profile.getEmail());
                    profileEditCompany.setText(profile.getCompany());
                    profileEditTaxNo.setText(profile.getTaxNo());
                    profileEditCountry.setText(profile.getCountry());
                    // The server gives only an image name, which is joined to IMAGE_PREFIX_PATH; a
                    // missing or empty name keeps the current image.
                    if (profile.getImage() != null && profile.getImage().length() > 0) {
                        Picasso.get().load(Constants.IMAGE_PREFIX_PATH + profile.getImage())
                                .placeholder(R.drawable.user_default_image).into(profileImgIcon);
                    }
                    // Only the string "1" counts as marked; any other value, including null, reads
                    // as not marked.
                    setMarkedForDeletion("1".equals(profile.getIs_deleted()));
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ProfileResponse>> call, Throwable t) {
                dialog.dismiss();
                UIToast.show(getActivity(), "Something went wrong! Please try again.");
            }
        });
    }

    private void setMarkedForDeletion(boolean marked) {
        markedForDeletion = marked;
        // The label is set together with the flag, so it names the action the next tap will take.
        profileBtnDeleteAccount.setText(marked ? "Cancel account deletion" : "Delete account");
    }

    /**
     * Tap handler for the picture and the three buttons, dispatched by view id; ids not listed
     * fall through and do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.profile_imgIcon:
                Intent intent = new Intent(getActivity(), PickImageActivity.class);
                // Minimum and maximum are both one, asking the picker for a single image.
                intent.putExtra("KEY_LIMIT_MAX_IMAGE", 1);
                intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
                startActivityForResult(intent, REQUEST_PICTURE);
                break;
            case R.id.profile_btnUpdate:
                updateProfile();
                break;
            case R.id.profile_btnChangePass:
                changePassword();
                break;
            case R.id.profile_btnDeleteAccount:
                // Cancelling a pending deletion needs no confirmation; starting a deletion asks
                // first.
                if (markedForDeletion) {
                    deleteAccount(false);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Delete account")
                            .setMessage("Are you sure you want to delete your account?")
                            .setNegativeButton("No", null)
                            .setPositiveButton("Yes", (dialogInterface, i) -> deleteAccount(true))
                            .create().show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
            // A successful pick is assumed to carry extras. The first returned path becomes the
            // picture to upload and is previewed from the local file at once.
            ArrayList<String> paths = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
            if (paths != null && !paths.isEmpty()) {
                picturePath = paths.get(0);
                Picasso.get().load(new File(picturePath)).into(profileImgIcon);
            }
        }
    }

    /**
     * Wraps a plain string as a multipart body; updateProfile uses it for every field except the
     * picture.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    private void updateProfile() {
        String name = profileEditFullName.getText().toString().trim();
        // Only the name is required; the other fields may be sent empty.
        if (name.isEmpty()) {
            UIToast.show(getActivity(), "Please enter name.");
            return;
        }
        // info starts from userParams, so the user id and version are also sent as multipart
        // fields.
        final Map<String, String> info = userParams();
        info.put("name", name);
        info.put(Constants.KEY_EMAIL, profileEditEmail.getText().toString().trim());
        info.put(Constants.KEY_COMPANY, profileEditCompany.getText().toString().trim());
        info.put(Constants.KEY_TAX_NUMBER, profileEditTaxNo.getText().toString().trim());
        // Country is sent untrimmed because it is set by the picker or the loaded profile, not
        // typed.
        info.put(Constants.KEY_COUNTRY, profileEditCountry.getText().toString());
        Map<String, RequestBody> values = new HashMap<>();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            values.put(entry.getKey(), text(entry.getValue()));
        }
        // The picture part is named image and is built only when a new picture was picked;
        // otherwise null is passed.
        MultipartBody.Part picture = null;
        if (picturePath != null) {
            File file = new File(picturePath);
            picture = MultipartBody.Part.createFormData("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }

        dialog.show();
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.updateProfile(picture, values).enqueue(new Callback<BaseResponse<RegisterResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<RegisterResponse>> call, Response<BaseResponse<RegisterResponse>> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // The server's message is shown whether or not the update succeeded.
                    UIToast.show(getActivity(), response.body().getMessage());
                    if (response.body().isSuccess()) {
                        // The returned user data replaces the stored login data, keeping prefs in
                        // step with the edit.
                        prefs.saveLoginData(response.body().getData());
                        picturePath = null;
                        // Outside Home, a successful save starts Home as a new task, clearing the
                        // current one, and finishes this activity.
                        if (!(getActivity() instanceof Home)) {
                            startActivity(new Intent(getActivity(), Home.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            getActivity().finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<RegisterResponse>> call, Throwable t) {
                dialog.dismiss();
                UIToast.show(getActivity(), "Something went wrong! Please try again.");
            }
        });
    }

    /**
     * Builds the two password fields in code and sends both values trimmed, along with the user id
     * and version. No progress dialog is shown; the server's message or an error toast reports the
     * result.
     */
    private void changePassword() {
        final EditText oldPass = new EditText(getActivity());
        oldPass.setHint("Old password");
        oldPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final EditText newPass = new EditText(getActivity());
        newPass.setHint("New password");
        newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(oldPass);
        layout.addView(newPass);
        new AlertDialog.Builder(getActivity())
                .setTitle("Change password")
                .setView(layout)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Change", (dialogInterface, i) -> {
                    // The dialog closes on either button, so for an empty field the toast appears
                    // after the dialog is gone and the user must open it again.
                    if (oldPass.getText().toString().trim().isEmpty() || newPass.getText().toString().trim().isEmpty()) {
                        UIToast.show(getActivity(), "Please enter the old and the new password.");
                        return;
                    }
                    Map<String, String> params = userParams();
                    params.put(Constants.KEY_OLD_PASS, oldPass.getText().toString().trim());
                    params.put(Constants.KEY_NEW_PASS, newPass.getText().toString().trim());
                    ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
                    api.changePassword(params).enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                UIToast.show(getActivity(), response.body().getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            UIToast.show(getActivity(), "Something went wrong! Please try again.");
                        }
                    });
                })
                .create().show();
    }

    /**
     * delete true starts account deletion and false cancels a pending one; both send only
     * userParams and share one callback.
     */
    private void deleteAccount(final boolean delete) {
        dialog.show();
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        Call<DeleteAccountResponse> call = delete ? api.deleteAccount(userParams()) : api.cancelDeleteAccount(userParams());
        call.enqueue(new Callback<DeleteAccountResponse>() {
            @Override
            public void onResponse(Call<DeleteAccountResponse> call, Response<DeleteAccountResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful() && response.body() != null) {
                    // The flag and label change only when the server reports success, so a refused
                    // request leaves the button as it was. The server's message is shown in either
                    // case.
                    if (Boolean.TRUE.equals(response.body().getSuccess())) {
                        setMarkedForDeletion(delete);
                    }
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.app_name)
                            .setMessage(response.body().getMessage())
                            .setPositiveButton("OK", null)
                            .create().show();
                }
            }

            @Override
            public void onFailure(Call<DeleteAccountResponse> call, Throwable t) {
                dialog.dismiss();
                UIToast.show(getActivity(), "Something went wrong! Please try again.");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, and the null unbinder is what the profile callback
        // tests; a second unbind would throw.
        unbinder.unbind();
        unbinder = null;
    }
}
