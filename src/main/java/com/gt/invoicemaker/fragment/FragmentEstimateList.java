/*
 * Shows the user's estimates in a list filtered by status, and lets the user open one for editing,
 * start a new one, or share one as a PDF. onViewCreated wires seven filter tabs and
 * pull-to-refresh, and initView does the first load with a progress dialog; later reloads go
 * through getRefreshEstimateList, which uses the swipe spinner instead. Both loaders send the same
 * map of user id, version and estimate_type, then rebuild the adapter, the tab counts and the row
 * click handler from the response. Sharing runs from the adapter's image callback through a
 * one-option dialog, a storage permission check, a PDF download into a file and a send intent,
 * with shareModel, outFile and file carrying state between those steps.
 */
package com.gt.invoicemaker.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.EstimateListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.EstimateCountsModel;
import com.gt.invoicemaker.model.EstimateModel;
import com.gt.invoicemaker.model.GetEstimateListResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements the adapter's callback interface, so the adapter built on each successful load can
 * report an image tap through onImageClick, which opens the share options for that row's estimate.
 */
public class FragmentEstimateList extends Fragment implements EstimateListAdapter.AdapterImagedapter {

    /**
     * First of seven status tabs bound by ButterKnife. A click on any of them sets estimate_type,
     * restyles the tabs in buttonSelection and reloads the list. Each successful load rewrites
     * their text with the counts the server returns.
     */
    @BindView(R.id.btn_estimateAll)
    TextView btnEstimateAll;
    @BindView(R.id.btn_estimateCreate)
    TextView btnEstimateCreate;
    @BindView(R.id.btn_estimateSent)
    TextView btnEstimateSent;
    @BindView(R.id.btn_estimateAccepted)
    TextView btnEstimateAccepted;
    @BindView(R.id.btn_estimateDeclined)
    TextView btnEstimateDeclined;
    @BindView(R.id.btn_estimateExpired)
    TextView btnEstimateExpired;
    @BindView(R.id.btn_estimateConvertToInvoice)
    TextView btnEstimateConvertToInvoice;
    @BindView(R.id.layStatus)
    LinearLayout layStatus;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Shows the spinner for reloads done through getRefreshEstimateList; the first load uses the
     * progress dialog instead.
     */
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    /**
     * Row positions index straight into estimateModelList, as the item click handlers rely on.
     */
    @BindView(R.id.listViewEstimate)
    ListView listViewEstimate;
    /**
     * Made visible when the server answers with success false, and hidden again on the next
     * successful answer.
     */
    @BindView(R.id.layNodata)
    LinearLayout layNodata;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView. After that the bound view fields
     * are null, which is why every network callback checks getView() before touching views.
     */
    Unbinder unbinder;
    /**
     * The status filter sent to the server as estimate_type. It holds one of seven lowercase
     * values, and buttonSelection compares it without regard to case to decide which tab is
     * highlighted.
     */
    private String estimate_type = "all";

    private View rootView;
    private ApplicationPrefs prefs;
    /**
     * Created in initView and shown by getEstimateList and downloadPDF, so neither may run before
     * initView.
     */
    private MyProgressDialog dialog;
    /**
     * The hosting activity, cached in onAttach and used in onStart to set the toolbar.
     */
    private Home activity;
    /**
     * Replaced by a new instance on every successful load; the tab handlers only touch it after a
     * load has set it.
     */
    private EstimateListAdapter adapter;
    /**
     * The list handed to the adapter and read by the row click handler. It stays null until the
     * first successful load, and each later success replaces the reference.
     */
    List<EstimateModel> estimateModelList;
    /**
     * The estimate picked for sharing. It is kept in a field because the permission result and the
     * download callback both need it after samplePopup has returned.
     */
    private EstimateModel shareModel;
    private Dialog dialogShare;
    private ArrayAdapter adapter1;
    private ArrayList<String> alstr;
    /**
     * Set by writeResponseBodyToDisk and read right after by downloadPDF to build the Uri that is
     * shared.
     */
    public File file;
    /**
     * Output file name stored by downloadPDF and read by writeResponseBodyToDisk, which takes only
     * the response body as a parameter.
     */
    private String outFile;
    /**
     * Full PDF address, built in downloadPDF from Constants.PDF_PREFIX and the estimate's PDF
     * name.
     */
    private String pdfURL;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a Home activity; any other host makes this cast throw
        // ClassCastException.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, including when the user comes back from the edit
        // screen, so the title and up button are reset each time.
        activity.toolbar_title.setText("Estimate");
        activity.showUpButton(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_estimate_list, container, false);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Binds the annotated views before onViewCreated attaches listeners to them.
        unbinder = ButterKnife.bind(this, rootView);

        setHasOptionsMenu(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The All tab clears the current list and asks the adapter to redraw before reloading, so
        // old rows vanish while the request runs. The null check covers clicks made before the
        // first successful load. The adapter is non-null whenever the list is, because both are
        // set in the same success branch.
        btnEstimateAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estimate_type = "all";
                buttonSelection();
                if (estimateModelList != null) {
                    estimateModelList.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshEstimateList();
            }
        });
        // The remaining six tabs repeat the All tab's steps and differ only in the value stored in
        // estimate_type, which the server receives as the filter.
        btnEstimateCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estimate_type = "created";
                buttonSelection();
                if (estimateModelList != null) {
                    estimateModelList.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshEstimateList();
            }
        });
        btnEstimateSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estimate_type = "sent";
                buttonSelection();
                if (estimateModelList != null) {
                    estimateModelList.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshEstimateList();
            }
        });
        btnEstimateAccepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estimate_type = "accepted";
                buttonSelection();
                if (estimateModelList != null) {
                    estimateModelList.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshEstimateList();
            }
        });
        btnEstimateDeclined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estimate_type = "declined";
                buttonSelection();
                if (estimateModelList != null) {
                    estimateModelList.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshEstimateList();
            }
        });
        btnEstimateExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                estimate_type = "expired";
                buttonSelection();
                if (estimateModelList != null) {
                    estimateModelList.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshEstimateList();
            }
        });
        btnEstimateConvertToInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The server value for this tab is converttoinvoice, while its label, set after
                // each load, reads Invoiced.
                estimate_type = "converttoinvoice";
                buttonSelection();
                if (estimateModelList != null) {
                    estimateModelList.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshEstimateList();
            }
        });
        // Pull-to-refresh reloads with whatever filter is currently selected, without changing
        // estimate_type.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRefreshEstimateList();
            }
        });

        // Runs after the listeners are attached and starts the first load.
        initView();
    }

    private void initView() {

        dialog = new MyProgressDialog(getActivity());
        // prefs has to be ready before either loader runs, since both read the user id from it.
        prefs = ApplicationPrefs.getInstance(getActivity());
        // Resets the filter to all, so a recreated view always starts on the All tab with matching
        // styling.
        estimate_type = "all";
        buttonSelection();
        getEstimateList();
    }

    private void getEstimateList() {
        // Shown here and hidden in both callbacks, so the progress dialog covers exactly the time
        // the request is in flight.
        dialog.show();
        ApiService request = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<String, String>();
        // Request parameters: the user id from preferences, a fixed client version string, and the
        // current filter.
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        map.put("estimate_type", estimate_type);

        Call<GetEstimateListResponse> responseBodyCall = request.getEstimateListResponse(map);
        // enqueue runs the request off the main thread and delivers the callbacks on the main
        // thread, where the views can be updated.
        responseBodyCall.enqueue(new Callback<GetEstimateListResponse>() {
            @Override
            public void onResponse(Call<GetEstimateListResponse> call, Response<GetEstimateListResponse> response) {
                // The dialog is hidden before the view check because it belongs to the activity
                // window, not to the fragment view, so it must close even if the view is gone.
                dialog.hide();
                if (getView() == null) return;
                // A response outside the success range falls through with no message; the dialog
                // is already hidden and the list stays as it was.
                if (response.isSuccessful()) {
                    // A success flag of false shows the no-data layout and the server's message,
                    // and keeps the current list and counts.
                    if (response.body().getSuccess()) {
                        layNodata.setVisibility(View.GONE);
                        // Replaces the list reference; the list cleared by a tab click is dropped
                        // here.
                        estimateModelList = response.body().getData().getEstimates();
                        EstimateCountsModel countsModel = response.body().getData().getCounts();
                        // Each label is the tab name plus the server count in brackets, so an
                        // all-estimate count of 12 gives the text All (12).
                        btnEstimateAll.setText("All (" + countsModel.getAllEstimateCount() + ")");
                        btnEstimateCreate.setText("Created (" + countsModel.getCreatedEstimateCount() + ")");
                        btnEstimateSent.setText("Sent (" + countsModel.getSentEstimateCount() + ")");
                        btnEstimateAccepted.setText("Accepted (" + countsModel.getAcceptedEstimateCount() + ")");
                        btnEstimateDeclined.setText("Declined (" + countsModel.getDeclinedEstimateCount() + ")");
                        btnEstimateExpired.setText("Expired (" + countsModel.getExpiredEstimateCount() + ")");
                        btnEstimateConvertToInvoice.setText("Invoiced (" + countsModel.getConvertToInvoice() + ")");
                        // Passes this fragment as the callback, so image taps in the new rows
                        // reach onImageClick.
                        adapter = new EstimateListAdapter(getActivity(), estimateModelList, FragmentEstimateList.this);
                        listViewEstimate.setAdapter(adapter);

                        // The click listener is attached again on each load. It reads the field
                        // estimateModelList when a row is clicked, so it always uses the list from
                        // the latest load.
                        listViewEstimate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                EstimateModel model = estimateModelList.get(i);
                                Bundle args = new Bundle();
                                // isEdit true together with the estimate id puts
                                // FragmentEstimateCreate in edit mode for that estimate, unlike
                                // the add button, which passes no arguments.
                                args.putBoolean("isEdit", true);
                                args.putString("estimateId", model.getEstimateId());
                                FragmentEstimateCreate fragmentEditInvoice = new FragmentEstimateCreate();
                                fragmentEditInvoice.setArguments(args);
                                // Added to the back stack, so Back returns to this list, which
                                // then loads again when its view is recreated.
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, fragmentEditInvoice)
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .addToBackStack(null)
                                        .commit();
                            }
                        });
                    } else {
                        layNodata.setVisibility(View.VISIBLE);
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetEstimateListResponse> call, Throwable t) {
                dialog.hide();
                if (getView() == null) return;
                // Any network failure shows an alert. Its OK button swaps in the invoice list
                // without adding to the back stack, so Back does not return to this screen.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, new FragmentInvoiceList())
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .commit();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Same request and response handling as getEstimateList, except that progress is shown by the
     * swipe spinner and not by the progress dialog.
     */
    private void getRefreshEstimateList() {

        // Starting the spinner is queued on the view's message queue, so it runs on the UI thread
        // after the current work, whether this method was called from a tab click or from a swipe.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });

        ApiService request = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        map.put("estimate_type", estimate_type);

        Call<GetEstimateListResponse> responseBodyCall = request.getEstimateListResponse(map);
        responseBodyCall.enqueue(new Callback<GetEstimateListResponse>() {
            @Override
            public void onResponse(Call<GetEstimateListResponse> call, Response<GetEstimateListResponse> response) {
                // The view check comes before stopping the spinner here, because swipeLayout is a
                // bound view and is null once the view has been destroyed.
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                // A response outside the success range only stops the spinner and leaves the list
                // unchanged.
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        layNodata.setVisibility(View.GONE);
                        estimateModelList = response.body().getData().getEstimates();
                        EstimateCountsModel countsModel = response.body().getData().getCounts();
                        btnEstimateAll.setText("All (" + countsModel.getAllEstimateCount() + ")");
                        btnEstimateCreate.setText("Created (" + countsModel.getCreatedEstimateCount() + ")");
                        btnEstimateSent.setText("Sent (" + countsModel.getSentEstimateCount() + ")");
                        btnEstimateAccepted.setText("Accepted (" + countsModel.getAcceptedEstimateCount() + ")");
                        btnEstimateDeclined.setText("Declined (" + countsModel.getDeclinedEstimateCount() + ")");
                        btnEstimateExpired.setText("Expired (" + countsModel.getExpiredEstimateCount() + ")");
                        btnEstimateConvertToInvoice.setText("Invoiced (" + countsModel.getConvertToInvoice() + ")");
                        adapter = new EstimateListAdapter(getActivity(), estimateModelList, FragmentEstimateList.this);
                        listViewEstimate.setAdapter(adapter);

                        // Re-attached after each reload, in the same way as in getEstimateList.
                        listViewEstimate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                EstimateModel model = estimateModelList.get(i);
                                Bundle args = new Bundle();
                                args.putBoolean("isEdit", true);
                                args.putString("estimateId", model.getEstimateId());
                                FragmentEstimateCreate fragmentEditInvoice = new FragmentEstimateCreate();
                                fragmentEditInvoice.setArguments(args);
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, fragmentEditInvoice)
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .addToBackStack(null)
                                        .commit();
                            }
                        });
                    } else {
                        layNodata.setVisibility(View.VISIBLE);
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetEstimateListResponse> call, Throwable t) {
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                // Same alert and fallback to the invoice list as in the first load.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, new FragmentInvoiceList())
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .commit();
                            }
                        })
                        .create().show();
            }
        });
    }

    /**
     * Highlights the tab that matches estimate_type. The selected tab gets white text on the
     * accent background colour; every other tab gets accent text and the layout_corner_black
     * drawable.
     */
    private void buttonSelection() {
        if (estimate_type.equalsIgnoreCase("all")) {
            btnEstimateAll.setTextColor(Color.parseColor("#FFFFFF"));
            btnEstimateAll.setBackgroundColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setTextColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // Setting the drawable resource replaces the plain background colour set just above,
            // so unselected tabs end up with the cornered drawable.
            btnEstimateCreate.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateSent.setTextColor(Color.parseColor("#025bae"));
            btnEstimateSent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateSent.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAccepted.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAccepted.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAccepted.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateDeclined.setTextColor(Color.parseColor("#025bae"));
            btnEstimateDeclined.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateDeclined.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateExpired.setTextColor(Color.parseColor("#025bae"));
            btnEstimateExpired.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateExpired.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateConvertToInvoice.setTextColor(Color.parseColor("#025bae"));
            btnEstimateConvertToInvoice.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateConvertToInvoice.setBackgroundResource(R.drawable.layout_corner_black);

        } else if (estimate_type.equalsIgnoreCase("created")) {
            btnEstimateCreate.setTextColor(Color.parseColor("#FFFFFF"));
            btnEstimateCreate.setBackgroundColor(Color.parseColor("#025bae"));
            btnEstimateSent.setTextColor(Color.parseColor("#025bae"));
            btnEstimateSent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateSent.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAll.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAll.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAccepted.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAccepted.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAccepted.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateDeclined.setTextColor(Color.parseColor("#025bae"));
            btnEstimateDeclined.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateDeclined.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateExpired.setTextColor(Color.parseColor("#025bae"));
            btnEstimateExpired.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateExpired.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateConvertToInvoice.setTextColor(Color.parseColor("#025bae"));
            btnEstimateConvertToInvoice.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateConvertToInvoice.setBackgroundResource(R.drawable.layout_corner_black);


        } else if (estimate_type.equalsIgnoreCase("sent")) {
            btnEstimateSent.setTextColor(Color.parseColor("#FFFFFF"));
            btnEstimateSent.setBackgroundColor(Color.parseColor("#025bae"));
            btnEstimateAll.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAll.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateCreate.setTextColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateCreate.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAccepted.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAccepted.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAccepted.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateDeclined.setTextColor(Color.parseColor("#025bae"));
            btnEstimateDeclined.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateDeclined.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateExpired.setTextColor(Color.parseColor("#025bae"));
            btnEstimateExpired.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateExpired.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateConvertToInvoice.setTextColor(Color.parseColor("#025bae"));
            btnEstimateConvertToInvoice.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateConvertToInvoice.setBackgroundResource(R.drawable.layout_corner_black);

        } else if (estimate_type.equalsIgnoreCase("accepted")) {

            btnEstimateAccepted.setTextColor(Color.parseColor("#FFFFFF"));
            btnEstimateAccepted.setBackgroundColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setTextColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateCreate.setBackgroundResource(R.drawable.layout_corner_black);

            btnEstimateSent.setTextColor(Color.parseColor("#025bae"));
            btnEstimateSent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateSent.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAll.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAll.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateDeclined.setTextColor(Color.parseColor("#025bae"));
            btnEstimateDeclined.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateDeclined.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateExpired.setTextColor(Color.parseColor("#025bae"));
            btnEstimateExpired.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateExpired.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateConvertToInvoice.setTextColor(Color.parseColor("#025bae"));
            btnEstimateConvertToInvoice.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateConvertToInvoice.setBackgroundResource(R.drawable.layout_corner_black);

        } else if (estimate_type.equalsIgnoreCase("declined")) {
            btnEstimateDeclined.setTextColor(Color.parseColor("#FFFFFF"));
            btnEstimateDeclined.setBackgroundColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setTextColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateCreate.setBackgroundResource(R.drawable.layout_corner_black);

            btnEstimateSent.setTextColor(Color.parseColor("#025bae"));
            btnEstimateSent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateSent.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAccepted.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAccepted.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAccepted.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAll.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAll.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateExpired.setTextColor(Color.parseColor("#025bae"));
            btnEstimateExpired.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateExpired.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateConvertToInvoice.setTextColor(Color.parseColor("#025bae"));
            btnEstimateConvertToInvoice.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateConvertToInvoice.setBackgroundResource(R.drawable.layout_corner_black);

        } else if (estimate_type.equalsIgnoreCase("expired")) {
            btnEstimateExpired.setTextColor(Color.parseColor("#FFFFFF"));
            btnEstimateExpired.setBackgroundColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setTextColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateCreate.setBackgroundResource(R.drawable.layout_corner_black);

            btnEstimateAll.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAll.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateSent.setTextColor(Color.parseColor("#025bae"));
            btnEstimateSent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateSent.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAccepted.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAccepted.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAccepted.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateDeclined.setTextColor(Color.parseColor("#025bae"));
            btnEstimateDeclined.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateDeclined.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateConvertToInvoice.setTextColor(Color.parseColor("#025bae"));
            btnEstimateConvertToInvoice.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateConvertToInvoice.setBackgroundResource(R.drawable.layout_corner_black);


        } else if (estimate_type.equalsIgnoreCase("converttoinvoice")) {
            btnEstimateConvertToInvoice.setTextColor(Color.parseColor("#FFFFFF"));
            btnEstimateConvertToInvoice.setBackgroundColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setTextColor(Color.parseColor("#025bae"));
            btnEstimateCreate.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateCreate.setBackgroundResource(R.drawable.layout_corner_black);

            btnEstimateAll.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAll.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateSent.setTextColor(Color.parseColor("#025bae"));
            btnEstimateSent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateSent.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateAccepted.setTextColor(Color.parseColor("#025bae"));
            btnEstimateAccepted.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateAccepted.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateDeclined.setTextColor(Color.parseColor("#025bae"));
            btnEstimateDeclined.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateDeclined.setBackgroundResource(R.drawable.layout_corner_black);
            btnEstimateExpired.setTextColor(Color.parseColor("#025bae"));
            btnEstimateExpired.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnEstimateExpired.setBackgroundResource(R.drawable.layout_corner_black);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound views; any callback that arrives later sees getView() as null and
        // returns early.
        unbinder.unbind();
    }

    /**
     * Decides what the add button does. A suspended account is checked first, so a suspended user
     * with plan 0 sees only the suspension alert.
     */
    @OnClick(R.id.fab)
    public void onViewClicked() {
        // The status comparison ignores case, so Suspended and suspended both block creation.
        if (prefs.getUserStatus().equalsIgnoreCase("Suspended")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Alert")
                    .setMessage("Your account has been Suspended. You cannot create any Invoice or Estimate. Please contact support team for your queries.")
                    .setPositiveButton("Contact to support", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the support list on the back stack, so Back returns to the
                            // estimate list.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, new FragmentSupportList())
                                    .addToBackStack(null)
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .commit();

                        }
                    })
                    .create().show();
        } else if (prefs.getUserPlan().equalsIgnoreCase("0")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Alert")
                    .setMessage("You don't have any active plan, so you won't be able to create new invoice. Please purchase any plan to create new invoices.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .create().show();
        } else {
            // Opens the create screen with no arguments, so it starts a new estimate rather than
            // editing one.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new FragmentEstimateCreate())
                    .addToBackStack(null)
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .commit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onImageClick(int position, final EstimateModel model) {
        samplePopup(model);
    }


    private void samplePopup(final EstimateModel model) {
        dialogShare = new Dialog(getActivity());
        dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShare.setContentView(R.layout.popup_shareoption);
        dialogShare.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        // Stored here so the permission result can still share this estimate after samplePopup has
        // returned.
        shareModel = model;
        // The option dialog uses a plain ListView as its content. Cancel has no listener, so
        // pressing it just closes the dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder1.setTitle("Please select option");
        ListView modeList = new ListView(getActivity());
        builder1.setView(modeList);
        builder1.setNegativeButton("Cancel", null);
        final AlertDialog dialog1 = builder1.create();
        // There is only one option, so index 0, Share, is the only position the click handler acts
        // on.
        alstr = new ArrayList<>();
        alstr.add("Share");
        adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, alstr);

        modeList.setAdapter(adapter1);
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Both dialogs are closed before the download starts, so the progress dialog is
                // the only one left on screen.
                if (dialogShare != null)
                    dialogShare.dismiss();
                if (dialog1 != null)
                    dialog1.dismiss();

                if (i == 0) {
                    // With write permission already granted the PDF downloads at once; otherwise
                    // the request is made and onRequestPermissionsResult continues the share.
                    if (checkPermission()) {
                        // The saved file name is built from the estimate number, so estimate
                        // number 42 becomes Estimate-42.pdf.
                        downloadPDF(model.getPdfName(), "Estimate-" + model.getEstimateNumber() + ".pdf");
                    } else {
                        requestPermission();
                    }
                }
            }
        });
        dialog1.show();
    }

    private boolean checkPermission() {
        // Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to the app.
        int result = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    private void requestPermission() {
        // Requesting through the fragment sends the result to this fragment's
        // onRequestPermissionsResult, tagged with PERMISSION_REQUEST_CODE.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Tags the storage request so the result handler can tell it apart from other permission
     * results.
     */
    private static final int PERMISSION_REQUEST_CODE = 201;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with other codes are ignored. grantResults can be empty when the request is
        // interrupted, which the length check covers.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                // Only one permission is requested, so only the first result is checked; a denial
                // simply ends the share with no message.
                boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (write) {
                    // Uses shareModel because the permission result carries no estimate; it is the
                    // one saved by the last samplePopup.
                    downloadPDF(shareModel.getPdfName(), "Estimate-" + shareModel.getEstimateNumber() + ".pdf");
                }
            }

        }
    }

    private void downloadPDF(final String pdfName, String outFileName) {
        // The fields are written before the request because writeResponseBodyToDisk reads outFile,
        // and the callback reads the file it produces.
        final ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        // Plain concatenation with no separator added, so any slash must already be part of
        // PDF_PREFIX or pdfName.
        pdfURL = Constants.PDF_PREFIX+pdfName;
        outFile = outFileName;
        dialog.show();
        // The request uses the full URL built above rather than a fixed endpoint path.
        Call<ResponseBody> call = service.downloadFileWithDynamicUrlAsync(pdfURL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the view check so it closes even if the
                // fragment's view is gone.
                dialog.dismiss();
                if (getView() == null) return;
                if (response.isSuccessful()) {

                    Log.d("tag", "server contacted and has file");

                    // The body is written to disk before the Uri is built, because
                    // writeResponseBodyToDisk is what sets the file field. If writing fails, a
                    // toast is shown and nothing is shared.
                    if (!writeResponseBodyToDisk(response.body())) {
                        UIToast.show(getActivity(), "Something went wrong! Please try again.");
                        return;
                    }

                    Uri uri = Uri.fromFile(file);

                    String body, subject;

                    // An empty company name selects the shorter text. With estimate number 42 and
                    // user name Sam, the subject becomes Estimate No. 42 has been sent by Sam.
                    if (!prefs.getCompanyname().isEmpty()) {
                        body = "Dear " + shareModel.getCustomerName() + ", \n \n" + prefs.getUsername() + " from " + prefs.getCompanyname() + " has sent you an Estimate. Please find the attached copy.\n \nThanks ,\n" + prefs.getUsername() + "\n" + prefs.getCompanyname();
                        subject = "Estimate No. " + shareModel.getEstimateNumber() + " has been sent by " + prefs.getUsername() + " from " + prefs.getCompanyname();

                    } else {
                        body = "Dear " + shareModel.getCustomerName() + ", \n \n has sent you an Estimate. Please find attached copy. \n \nThanks ,\n" + prefs.getUsername();
                        subject = "Estimate No. " + shareModel.getEstimateNumber() + " has been sent by " + prefs.getUsername();
                    }
                    // An ACTION_SEND intent with a PDF type that attaches the saved file through
                    // EXTRA_STREAM and fills the subject and body for mail-style apps.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("application/pdf");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The send intent is started directly, without a chooser wrapper.
                    startActivity(sendIntent);

                } else {
                    // A response outside the success range only logs, and the user sees no
                    // message.
                    Log.d("tag", "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only closes the dialog; no message is shown and nothing is
                // shared.
                dialog.dismiss();
            }
        });
    }

    /**
     * Streams the body into file and returns true when the whole stream was copied. It returns
     * false when creating, writing or closing the file raises IOException.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            final String root;
            // Use external storage when mounted, otherwise the app's private files directory
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Both roots use the same InvoiceMaker folder name, so only the parent directory
                // differs.
                root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/InvoiceMaker";

            } else {
                root = getActivity().getFilesDir().getAbsolutePath() + "/InvoiceMaker";

            }

            File myDir = new File(root);
            // mkdirs also creates any missing parent folders and does nothing when the folder
            // already exists.
            myDir.mkdirs();


            // Sets the shared file field that downloadPDF turns into a Uri once this method
            // returns.
            file = new File(myDir, outFile);

            // An earlier file with the same name, such as a previous share of the same estimate,
            // is removed so the new download replaces it.
            if (file.exists())
                file.delete();

            // An IOException here skips the copy entirely and is turned into false by the outer
            // catch.
            file.createNewFile();

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {

                // Copies in chunks of at most 4096 bytes, so the whole PDF is never held in memory
                // at once.
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the server sends no length; the value only appears in
                // the progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();

                outputStream = new FileOutputStream(file);

                // Each read returns up to 4096 bytes and only the bytes read are written. A
                // 10000-byte body could arrive as reads of 4096, 4096 and 1808, logging 4096, 8192
                // and then 10000 of 10000.
                while (true) {
                    int read = inputStream.read(fileReader);
                    // A read of -1 marks the end of the stream; the output is flushed before
                    // leaving the loop.
                    if (read == -1) {
                        outputStream.flush();
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d("tag", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                // If closing a stream in the finally block throws, that exception replaces this
                // true result and the outer catch returns false.
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
