/*
 * Lets the user raise a support ticket: choose a category loaded from the server, enter a subject
 * and description, optionally attach up to three images, and submit it all as one multipart
 * request. onCreateView binds the views, creates prefs and the progress dialog, starts the
 * category load and wires up the spinner and buttons. The spinner sets category_id and the picker
 * result sets pathList; submit reads both once isValid passes. Whether any image paths were picked
 * decides which of the two upload calls runs. Each network callback hides the progress dialog and
 * then skips all UI work if the fragment's view is already gone.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.AddTicketResponse;
import com.gt.invoicemaker.model.GetSupportCategoryListResponse;
import com.gt.invoicemaker.model.SupportCategoryModel;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;
import com.nileshp.multiphotopicker.photopicker.activity.PickImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class FragmentAddSupportTicket extends Fragment {

    @BindView(R.id.customer_editName)
    AppCompatEditText customerEditName;
    @BindView(R.id.layInputCustName)
    TextInputLayout layInputCustName;
    @BindView(R.id.edt_description)
    EditText edtDescription;
    @BindView(R.id.btnTicketUpload)
    AppCompatButton btnTicketUpload;
    @BindView(R.id.btnTicketSubmit)
    AppCompatButton btnTicketSubmit;
    @BindView(R.id.tvImageSizes)
    AppCompatTextView tvImageSizes;
    @BindView(R.id.spinner_supportCategory)
    Spinner spinnerSupportCategory;
    /**
     * Host activity, taken in onAttach; onStart uses it for the toolbar title and the up button.
     */
    private Home activity;
    private static final int REQUEST_GALLERY = 1001;
    /**
     * Code matched in onRequestPermissionsResult to recognise this fragment's storage-permission
     * request.
     */
    private final static int PERMISSION_REQUEST_CODE = 201;
    /**
     * Absolute paths of the picked images. Null until a pick succeeds and replaced by each later
     * pick; addTicketApi reads it to choose the upload call.
     */
    private ArrayList<String> pathList;
    private ApplicationPrefs prefs;
    /**
     * Spinner labels: a prompt at index 0, then category names in server order, so label index n
     * maps to supportCategoryModels index n-1.
     */
    private ArrayList<String> arrayListCategory;
    private List<SupportCategoryModel> supportCategoryModels;
    /**
     * Id of the selected category; empty means none is chosen, which isValid rejects.
     */
    private String category_id = "";
    /**
     * Progress dialog shared by both network calls and hidden in each of their callbacks.
     */
    private MyProgressDialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the hosting activity, so this fragment can only be attached to a Home; any other
        // host throws ClassCastException.
        this.activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this fragment sets the title again and passes
        // true to the up-button switch.
        activity.toolbar_title.setText("New Ticket");
        activity.showUpButton(true);
    }

    View rootView;
    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater,
            final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_support_ticket, container, false);
        // Fills the BindView fields; the listeners set below rely on them being bound first.
        ButterKnife.bind(this, rootView);
        // Must run before setSupportCategory, because the category load shows the dialog and reads
        // the user id from prefs, both created in initView.
        initView();

        mFirebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
        // Reports this screen to analytics under a fixed screen name.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Addsupport_ticket", null /* class override */);

        setSupportCategory();

        spinnerSupportCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt label, so it clears the choice. Position 3, for
                // example, maps to supportCategoryModels.get(2), because the prompt shifts every
                // category down by one.
                if (position == 0) {
                    category_id="";
                } else {
                    category_id = supportCategoryModels.get(position-1).getCatId();
                    Log.d("tag","category id:"+category_id);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnTicketUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });

        btnTicketSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticket is sent only after category, subject and description all pass
                // isValid.
                if (isValid()){
                    addTicketApi();
                }
            }
        });
        return rootView;
    }
    /**
     * Opens the image picker only if storage permission is held; otherwise it asks, and
     * onRequestPermissionsResult calls back here once the permission is granted.
     */
    private void openPicker() {
        if (checkPermission()) {
            Intent intent = new Intent(getActivity(), PickImageActivity.class);
            // Picker limits: at least one and at most three images per pick.
            intent.putExtra("KEY_LIMIT_MAX_IMAGE", 3);
            intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            requestPermission();
        }
    }
    private boolean checkPermission() {
        // Returns true only when WRITE_EXTERNAL_STORAGE is already granted.
        int result = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    private void requestPermission() {
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // Ignores other request codes and an empty result array, which is what a cancelled request
        // gives.
        if(requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0)
        {
            // Only the first result is read, since just one permission was requested; a denial
            // does nothing further.
            boolean permissionReadAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionReadAccepted) {
                openPicker();
            }
        }
    }
    /**
     * Builds every text field as a form-data body and sends them with or without image parts. On
     * success it shows the server's message and goes back. When the server answers with success
     * false, it toasts the message. On a network failure it shows an alert and then replaces the
     * content with the invoice list.
     */
    private void addTicketApi(){
        dialog.show();
        ApiService apiService = RetrofitFactory.getServiceInstance(ApiService.class);
        // Fixed client string sent with every ticket; the category request sends the same one.
        final RequestBody apk_version_name = RequestBody.create(MediaType.parse("multipart/form-data"), "android_6.0.6");
        final RequestBody platform = RequestBody.create(MediaType.parse("multipart/form-data"), "android");
        // Sends the id chosen in the spinner; isValid has already rejected the empty value.
        final RequestBody categoryId = RequestBody.create(MediaType.parse("multipart/form-data"), category_id);
        final RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"), prefs.getUserId());
        final RequestBody supportTitle = RequestBody.create(MediaType.parse("multipart/form-data"), customerEditName.getText().toString());
        final RequestBody supportDesc = RequestBody.create(MediaType.parse("multipart/form-data"), edtDescription.getText().toString());
        // A null or empty pathList, as when no images were picked, takes the no-image call in the
        // else branch.
        if (pathList != null && pathList.size() > 0) {

            MultipartBody.Part[] fileToUpload = new MultipartBody.Part[pathList.size()];
            for (int index = 0; index < pathList.size(); index++) {
                Log.d("tag", "requestUploadSurvey: survey image " + index + "  " + pathList.get(index).toString());
                File file = new File(pathList.get(index).toString());
                RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), file);
                // Every image goes under the same array field name, with a file name built from
                // the user id and its 1-based position. For user 42, three images become
                // 42_image1.jpg, 42_image2.jpg and 42_image3.jpg, whatever their real file types.
                fileToUpload[index] = MultipartBody.Part.createFormData("support_image[]", prefs.getUserId() + "_image" + (index + 1) + ".jpg", imageBody);
            }
            apiService.getAddTicketResponse(fileToUpload,apk_version_name, platform,categoryId,userId,supportTitle,supportDesc).enqueue(new Callback<AddTicketResponse>() {
                @Override
                public void onResponse(Call<AddTicketResponse> call, Response<AddTicketResponse> response) {
                    dialog.hide();
                    // The callback can arrive after the view is destroyed; this check stops
                    // dialogs and toasts from being built against a fragment whose views and
                    // activity may be gone.
                    if (getView() == null) return;
                    // An HTTP error status only hides the dialog; a success status whose body says
                    // success false shows the server's message as a toast.
                    if (response.isSuccessful()) {
                        if(response.body().getSuccess()){
                            Bundle params1=new Bundle();
                            params1.putString(FirebaseAnalytics.Param.ITEM_ID, "user_id-" + prefs.getUserId());
                            params1.putString(FirebaseAnalytics.Param.ITEM_NAME, "ticket_created");
                            params1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
                            // Logs ticket creation as a select-content event keyed by user id;
                            // only the branch with images logs it.
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params1);
                            AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                                    .setTitle("Success")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Going back leaves this screen once the user
                                            // acknowledges the success message.
                                            getActivity().onBackPressed();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }else {
                            Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(Call<AddTicketResponse> call, Throwable t) {
                    dialog.hide();
                    if (getView() == null) return;
                    AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                            .setTitle("Alert")
                            .setMessage("Something went wrong! Please try again.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // After a failed request, OK replaces the content frame with
                                    // the invoice list rather than going back to the previous
                                    // screen.
                                    getFragmentManager().beginTransaction().replace(R.id.content_frame,new FragmentInvoiceList())
                                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                            .commit();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }else{
            // The same request without image parts; its success and failure paths match the branch
            // above, minus the analytics event.
            apiService.getAddTicketResponseWithoutImages(apk_version_name, platform,categoryId,userId,supportTitle,supportDesc).enqueue(new Callback<AddTicketResponse>() {
                @Override
                public void onResponse(Call<AddTicketResponse> call, Response<AddTicketResponse> response) {
                    dialog.hide();
                    if (getView() == null) return;
                    if (response.isSuccessful()) {
                        if(response.body().getSuccess()){
                            AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                                    .setTitle("Success")
                                    .setMessage(response.body().getMessage())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getActivity().onBackPressed();
                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }else {
                            Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFailure(Call<AddTicketResponse> call, Throwable t) {
                    dialog.hide();
                    if (getView() == null) return;
                    AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                            .setTitle("Alert")
                            .setMessage("Something went wrong! Please try again.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getFragmentManager().beginTransaction().replace(R.id.content_frame,new FragmentInvoiceList())
                                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                            .commit();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        }
    }
    /**
     * Starts the server request below; the spinner is filled only when it answers.
     */
    private void setSupportCategory() {
        getSuportCategoryApi();

    }
    private void getSuportCategoryApi(){
        dialog.show();
        ApiService apiService = RetrofitFactory.getServiceInstance(ApiService.class);
        // Sends the same fixed client string as the ticket request, plus the user id.
        apiService.getSupportCategoryResponse("android_6.0.6",prefs.getUserId()).enqueue(new Callback<GetSupportCategoryListResponse>() {
            @Override
            public void onResponse(Call<GetSupportCategoryListResponse> call, Response<GetSupportCategoryListResponse> response) {
                dialog.hide();
                if (getView() == null) return;
                // A success with no categories leaves the spinner without an adapter, so
                // category_id stays empty and isValid keeps blocking submission.
                if (response.isSuccessful() && response.body().getSuccess()) {
                    arrayListCategory = new ArrayList<>();
                    // Prompt entry at index 0; the spinner listener treats that position as no
                    // selection.
                    arrayListCategory.add("Select Support Category");
                    supportCategoryModels = response.body().getData();
                    if (supportCategoryModels.size() > 0) {
                        for (int i = 0; i < supportCategoryModels.size(); i++) {
                            arrayListCategory.add(supportCategoryModels.get(i).getCategoryName());
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, arrayListCategory);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerSupportCategory.setPrompt("Select Support Category");
                        spinnerSupportCategory.setAdapter(dataAdapter);
                    }
                }
            }
            @Override
            public void onFailure(Call<GetSupportCategoryListResponse> call, Throwable t) {
                dialog.hide();
                if (getView() == null) return;
                AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A failed category load also ends on the invoice list once OK is
                                // pressed.
                                getFragmentManager().beginTransaction().replace(R.id.content_frame,new FragmentInvoiceList())
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .commit();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }
    private void initView() {
        // Creates prefs and dialog, which both network calls use, so this must run before either
        // of them.
        prefs = ApplicationPrefs.getInstance(getActivity());
        dialog=new MyProgressDialog(getActivity());
    }

    /**
     * Checks category, subject and description in that order and stops at the first failure with a
     * toast. A field holding only spaces has a nonzero length and passes.
     */
    private boolean isValid() {
        if (category_id.equalsIgnoreCase("")) {
            UIToast.show(getActivity(), "Please select support category.");
            return false;
        }
        else if (customerEditName.length() == 0) {
            UIToast.show(getActivity(), "Please enter subject.");
            return false;
        }
        else if (edtDescription.length() == 0) {
            UIToast.show(getActivity(), "Please enter description.");
            return false;
        }
         else {

            return true;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the earlier pathList in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (resultCode) {
            case RESULT_OK:
                // Any OK result is read as the picker's path list under the key it returns. It
                // replaces the earlier selection, and addTicketApi later opens these paths as
                // files.
                pathList = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
                if (pathList != null && !pathList.isEmpty()) {
                    StringBuilder sb = new StringBuilder("");
                    for (int i = 0; i < pathList.size(); i++) {
                        sb.append("Photo" + (i + 1) + ":" + pathList.get(i));
                        sb.append("\n");
                        // The label shows only the count: one image reads "1 file choosed", and
                        // two or three read "2 files choosed" or "3 files choosed".
                        if(pathList.size()==1){
                            tvImageSizes.setText(pathList.size()+" file choosed");
                        }else {
                            tvImageSizes.setText(pathList.size() + " files choosed");
                        }
                    }
                }
                break;
        }
    }
}
