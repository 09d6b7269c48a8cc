/*
 * Shows the signed-in user's invoices in a list, filtered by payment status, and lets the user
 * open, create, share or re-mark an invoice. When the view is created, getNote asks the server for
 * account state. Its answer can force an app update, log a deleted user out, or route the user to
 * verification or business details. Only for a suspended user, or an active user with a country
 * set, does it load the list and enable pull-to-refresh. The paidStatus field is the filter that
 * every list request sends. The listInvoices/adapter pair is replaced on each successful load.
 * Tapping a row's image opens an options menu, whose Share choice downloads the invoice PDF to
 * storage and hands it to a share intent.
 */
package com.gt.invoicemaker.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.gt.invoicemaker.InstructionActivity;
import com.gt.invoicemaker.Login;
import com.gt.invoicemaker.OtpScreen;
import com.gt.invoicemaker.ProfileActivity;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.InvoiceListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.Counts;
import com.gt.invoicemaker.model.DateFormatList;
import com.gt.invoicemaker.model.InstructionModel;
import com.gt.invoicemaker.model.InstructionResponse;
import com.gt.invoicemaker.model.InvoiceListingResponse;
import com.gt.invoicemaker.model.InvoiceModel;
import com.gt.invoicemaker.model.NoteData;
import com.gt.invoicemaker.model.NoteResponse;
import com.gt.invoicemaker.model.NotesResponse;
import com.gt.invoicemaker.model.PaidStatusResponse;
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
 * Implements the adapter's callback so a tap on a row's image in InvoiceListAdapter reaches
 * onImageClick with that row's InvoiceModel.
 */
public class FragmentInvoiceList extends Fragment implements InvoiceListAdapter.AdapterImagedapter {
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.listViewInvoice)
    ListView listViewInvoice;
    @BindView(R.id.layNote)
    RelativeLayout layNote;
    @BindView(R.id.tvNote)
    TextView tvNote;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it, after which
     * the bound view fields must not be touched.
     */
    Unbinder unbinder;
    @BindView(R.id.layNodata)
    LinearLayout layNodata;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.btn_paidAll)
    TextView btnPaidAll;
    @BindView(R.id.btn_paid)
    TextView btnPaid;
    @BindView(R.id.btn_unPaid)
    TextView btnUnPaid;
    @BindView(R.id.btn_partial)
    TextView btnPartial;

    /**
     * Rebuilt from scratch on every successful list response, in the same block that assigns
     * listInvoices, so whenever listInvoices is non-null this adapter is set too.
     */
    private InvoiceListAdapter adapter;
    /**
     * Host activity, used for the toolbar title and up button in onStart.
     */
    private Home activity;
    /**
     * Invoices returned by the last successful list request. The filter buttons, pull-to-refresh
     * and status updates clear it in place before fetching again, so the ListView empties at once.
     */
    private List<InvoiceModel> listInvoices;
    private MyProgressDialog dialog;
    private ApplicationPrefs prefs;
    /**
     * Filter sent as the third argument of every getInvoiceList request; the buttons set it to
     * "all", "paid", "unpaid" or "partial", and buttonSelection styles the buttons from it.
     */
    private String paidStatus = "all";
    /**
     * Whole note response kept from getNote; onForwardClicked reads its link flag and note text,
     * so it is only filled after a successful note call.
     */
    private NotesResponse notes;
    private Dialog dialogShare;
    private ListView listShareItem;
    private ArrayAdapter adapter1;
    private ArrayList<String> alstr;
    /**
     * Text of the option last picked in samplePopup, compared by label to choose the action.
     */
    private String paidStatus1;
    private String pdfURL;
    /**
     * Target file name for the PDF being downloaded, stored by downloadPDF and read by
     * writeResponseBodyToDisk.
     */
    private String outFile;
    /**
     * Set when Share is chosen, so that a permission grant arriving later in
     * onRequestPermissionsResult resumes the download.
     */
    private boolean isFile = false;
    /**
     * Invoice last opened in samplePopup; the permission callback and the share message both read
     * it, because they run after the popup is gone.
     */
    InvoiceModel shareModel;
    /**
     * PDF file written by writeResponseBodyToDisk; the download callback turns it into the shared
     * URI.
     */
    public File file;
    /**
     * Identifies this fragment's storage permission request in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 201;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if this fragment is attached to any activity
        // other than Home.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the shared toolbar every time the fragment becomes visible, including on return
        // from the invoice editor through the back stack.
        activity.toolbar_title.setText("Invoice");
        activity.showUpButton(false);
    }

    public FragmentInvoiceList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invoice_list, container, false);
        // Binding must happen before onViewCreated, because every listener there and in getNote
        // uses these injected views.
        unbinder = ButterKnife.bind(this, view);
        // Default (empty) VM policy so file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The note banner starts hidden; only a note response whose status is "1" shows it again.
        layNote.setVisibility(View.GONE);

        // initView must run before the button listeners can fire, because getRefreshInvoiceList
        // reads prefs, which initView creates.
        initView();
        // Each of the four filter buttons follows the same sequence: set paidStatus, restyle the
        // buttons, empty the current list, then fetch again with the new filter via the
        // swipe-spinner variant.
        btnPaidAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paidStatus = "all";
                buttonSelection();
                // The null check covers taps made before any list has loaded; listInvoices and
                // adapter are assigned together, so a non-null list means the adapter exists.
                if (listInvoices != null) {
                    listInvoices.clear();
                    adapter.notifyDataSetChanged();

                }
                getRefreshInvoiceList();
            }
        });
        btnPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paidStatus = "paid";
                buttonSelection();
                if (listInvoices != null) {
                    listInvoices.clear();
                    adapter.notifyDataSetChanged();

                }
                getRefreshInvoiceList();

            }
        });
        btnUnPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paidStatus = "unpaid";
                buttonSelection();
                if (listInvoices != null) {
                    listInvoices.clear();
                    adapter.notifyDataSetChanged();

                }
                getRefreshInvoiceList();

            }
        });
        btnPartial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paidStatus = "partial";
                buttonSelection();
                if (listInvoices != null) {
                    listInvoices.clear();
                    adapter.notifyDataSetChanged();

                }
                getRefreshInvoiceList();

            }
        });

    }

    /**
     * Creates the progress dialog and preferences handle shared by every request in this class,
     * then starts the note call, which drives the rest of the loading.
     */
    private void initView() {
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
        getNote();
    }

    /**
     * Highlights the button matching paidStatus with white text on the highlight colour and resets
     * the other three to the normal text colour and bordered background; a value other than the
     * four known filters leaves all styles unchanged.
     */
    private void buttonSelection() {
        if (paidStatus.equalsIgnoreCase("all")) {

            btnPaidAll.setTextColor(Color.parseColor("#FFFFFF"));
            btnPaidAll.setBackgroundColor(Color.parseColor("#025bae"));

            btnPaid.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPaid.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The drawable background set here replaces the plain colour set on the line before.
            btnPaid.setBackgroundResource(R.drawable.layout_corner_black);

            btnUnPaid.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnUnPaid.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnUnPaid.setBackgroundResource(R.drawable.layout_corner_black);

            btnPartial.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPartial.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPartial.setBackgroundResource(R.drawable.layout_corner_black);

        } else if (paidStatus.equalsIgnoreCase("paid")) {

            btnPaid.setTextColor(Color.parseColor("#FFFFFF"));
            btnPaid.setBackgroundColor(Color.parseColor("#025bae"));

            btnPaidAll.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPaidAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPaidAll.setBackgroundResource(R.drawable.layout_corner_black);

            btnUnPaid.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnUnPaid.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnUnPaid.setBackgroundResource(R.drawable.layout_corner_black);

            btnPartial.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPartial.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPartial.setBackgroundResource(R.drawable.layout_corner_black);
        } else if (paidStatus.equalsIgnoreCase("unpaid")) {

            btnUnPaid.setTextColor(Color.parseColor("#FFFFFF"));
            btnUnPaid.setBackgroundColor(Color.parseColor("#025bae"));

            btnPaid.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPaid.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPaid.setBackgroundResource(R.drawable.layout_corner_black);

            btnPaidAll.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPaidAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPaidAll.setBackgroundResource(R.drawable.layout_corner_black);

            btnPartial.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPartial.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPartial.setBackgroundResource(R.drawable.layout_corner_black);

        } else if (paidStatus.equalsIgnoreCase("partial")) {

            btnPartial.setTextColor(Color.parseColor("#FFFFFF"));
            btnPartial.setBackgroundColor(Color.parseColor("#025bae"));

            btnPaid.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPaid.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPaid.setBackgroundResource(R.drawable.layout_corner_black);

            btnUnPaid.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnUnPaid.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnUnPaid.setBackgroundResource(R.drawable.layout_corner_black);

            btnPaidAll.setTextColor(getResources().getColor(R.color.menu_item_text));
            btnPaidAll.setBackgroundColor(Color.parseColor("#FFFFFF"));
            btnPaidAll.setBackgroundResource(R.drawable.layout_corner_black);

        }
    }

    private NoteResponse note;

    /**
     * Central start-up check: one note request decides whether the list loads at all. A success
     * flag with update=true shows only the update dialog. Otherwise, is_deleted "1" logs out.
     * Otherwise settings are cached and the user status picks the path. A failed call shows a
     * retry dialog.
     */
    private void getNote() {
        // Sends the fixed client version string with the user id; the server can answer with an
        // update flag based on it.
        RetrofitFactory.getServiceInstance(ApiService.class).note("android_6.0.6",
                prefs.getUserId()).enqueue(new Callback<NotesResponse>() {
            @Override
            public void onResponse(@NonNull Call<NotesResponse> call, @NonNull Response<NotesResponse> response) {


                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {

                        notes = response.body();
                        NoteData data = response.body().getData();
                        // An available update takes priority: no settings are stored, no list is
                        // loaded and the dialog cannot be cancelled.
                        if (response.body().getUpdate()) {

                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Update is Available")
                                    .setMessage("Please update app")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            String appPackageName = getActivity().getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                getActivity().finish();
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                getActivity().finish();
                                            }
                                        }
                                    }).create().show();

                        } else {
                            // A deleted account clears stored login data and starts Login with
                            // NEW_TASK|CLEAR_TASK, so the back button cannot return to this
                            // screen.
                            if (response.body().getIs_deleted().equalsIgnoreCase("1")) {
                                ApplicationPrefs.getInstance(getActivity()).logout();
                                Intent intent = new Intent(getActivity(), Login.class);
                                // Closing all the Activities
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                getActivity().finish();
                            } else {


                                // The coming-soon flag and link URL are kept both in static
                                // Constants, for other screens, and in prefs.
                                Constants.IS_COMING_SOON = response.body().getData().getComingSoon();
                                prefs.SetComingSoon(response.body().getData().getComingSoon());
                                prefs.saveUserStatus(response.body().getUserStatus());
                                prefs.saveUserPlan(response.body().getCurrentPlan());


                                // Shows the expired-subscription alert only once: the subAlert
                                // pref goes from "0" to "1" before showing, so later note calls
                                // with plan "0" skip it.
                                if (response.body().getCurrentPlan().equalsIgnoreCase("0") && prefs.getSubAlert().equalsIgnoreCase("0")) {
                                    prefs.setSubAlert("1");
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Subscription Expired!")
                                            .setMessage("Please purchase a new subscription plan to access unlimited Invoices & Estimates.")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();

                                                }
                                            }).create().show();
                                }


                                Constants.IS_LINK_URL = response.body().getData().getLink();
                                DateFormatList dateFormatList = response.body().getDateFormatList();
                                if (dateFormatList != null) {
                                    // The server's date format is only applied when the list
                                    // object is present; otherwise the previous Constants value
                                    // stays.
                                    Constants.DATE_FORAMTE_SELECTED = dateFormatList.getDateAndroid();
                                }
                                // The banner is only shown for status "1" and hidden for any other
                                // non-empty status. A null or empty status leaves it in its
                                // current state, hidden after onViewCreated.
                                if (data.getStatus() != null && data.getStatus().length() > 0) {
                                    if (data.getStatus().equalsIgnoreCase("1")) {
                                        layNote.setVisibility(View.VISIBLE);
                                        tvNote.setText(response.body().getMessage());
                                        Constants.IS_COMING_SOON = response.body().getData().getComingSoon();
                                        Constants.IS_LINK_URL = response.body().getData().getLink();

                                    } else {
                                        layNote.setVisibility(View.GONE);
                                        Constants.IS_COMING_SOON = response.body().getData().getComingSoon();
                                        Constants.IS_LINK_URL = response.body().getData().getLink();

                                    }
                                }

                                // User status decides the next step. "Notverified" goes to the OTP
                                // screen. "Suspended" and "Active" with a country load the list.
                                // "Active" without a country goes to business details. Any other
                                // status loads nothing.
                                if (response.body().getUserStatus().equalsIgnoreCase("Notverified")) {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("Verification")
                                            .setMessage(getString(R.string.email_verification_message))
                                            .setCancelable(false)
                                            .setPositiveButton("Verify", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Intent intent = new Intent(getActivity(), OtpScreen.class);
                                                    startActivity(intent);
                                                    getActivity().finish();
                                                }
                                            }).create().show();

                                } else if (response.body().getUserStatus().equalsIgnoreCase("Suspended")) {
                                    prefs.saveUserStatus("Suspended");

                                    // The list is loaded here with the blocking progress dialog;
                                    // later reloads use getRefreshInvoiceList. The swipe listener
                                    // is attached only on this path, so pull-to-refresh does
                                    // nothing until the note call reaches it.
                                    getInvoiceList();
                                    buttonSelection();

                                    swipeLayout.setColorSchemeColors(Color.RED, Color.parseColor("#44dd44"), Color.BLUE,
                                            Color.BLACK);
                                    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                        @Override
                                        public void onRefresh() {
                                            if (listInvoices != null) {
                                                listInvoices.clear();
                                                adapter.notifyDataSetChanged();

                                            }
                                            getRefreshInvoiceList();

                                        }
                                    });
                                } else if (response.body().getUserStatus().equalsIgnoreCase("Active")) {
                                    // getCountry is a boolean telling whether the business profile
                                    // has a country; without one the invoice list is never
                                    // requested.
                                    if (response.body().getCountry()) {
                                        getInvoiceList();
                                        buttonSelection();
                                        swipeLayout.setColorSchemeColors(Color.RED, Color.parseColor("#44dd44"), Color.BLUE,
                                                Color.BLACK);
                                        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                            @Override
                                            public void onRefresh() {
                                                if (listInvoices != null) {
                                                    listInvoices.clear();
                                                    adapter.notifyDataSetChanged();

                                                }
                                                getRefreshInvoiceList();

                                            }
                                        });

                                    } else {
                                        // Not cancellable: the only way out is the button, which
                                        // finishes the host activity and opens ProfileActivity.
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("Business Details")
                                                .setMessage("Please enter country")
                                                .setCancelable(false)
                                                .setPositiveButton("Go To Business Details", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        dialogInterface.dismiss();
                                                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                                                        startActivity(intent);
                                                        getActivity().finish();
                                                    }
                                                }).create().show();

                                    }
                                }


                            }
                        }


                    } else {
                        // A response without the success flag can still carry an update flag,
                        // which triggers the same forced-update dialog as above.
                        if (response.body().getUpdate()) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Update is Available")
                                    .setMessage("Please update app")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            String appPackageName = getActivity().getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                getActivity().finish();
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                getActivity().finish();
                                            }
                                        }
                                    }).create().show();
                        } else {
                            layNote.setVisibility(View.GONE);
                        }
                    }
                } else {
                    layNote.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotesResponse> call, @NonNull Throwable t) {
                // On a network failure the banner is hidden and the OK button replaces this
                // fragment with a fresh instance, so the whole note flow starts again.
                layNote.setVisibility(View.GONE);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                                // No addToBackStack here, so the replaced instance is discarded
                                // rather than kept behind the new one.
                                getFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, new FragmentInvoiceList())
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .commit();

                            }
                        }).create().show();
            }
        });
    }

    /**
     * First-load variant of the list request, showing the modal progress dialog while the call
     * runs. It differs from getRefreshInvoiceList in null-checking the counts, in how the row tap
     * sets the paid flag, and in showing a retry dialog on HTTP errors.
     */
    private void getInvoiceList() {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).getInvoiceList(prefs.getUserId(), "android_6.0.6", paidStatus)
                .enqueue(new Callback<InvoiceListingResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<InvoiceListingResponse> call, @NonNull Response<InvoiceListingResponse> response) {
                        dialog.hide();
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                // The server's list becomes the backing list directly; later
                                // clear() calls empty this same object.
                                listInvoices = response.body().getData().getInvoices();
                                Counts counts = response.body().getData().getCounts();
                                // Each label is only rewritten when its count is non-null,
                                // otherwise it keeps its previous text; an all-count of 12 gives
                                // "All (12)".
                                if (counts.getAllInvoicesCount() != null)
                                    btnPaidAll.setText("All (" + counts.getAllInvoicesCount() + ")");
                                if (counts.getPaidInvoicesCount() != null)
                                    btnPaid.setText("Paid (" + counts.getPaidInvoicesCount() + ")");
                                if (counts.getUnpaidInvoicesCount() != null)
                                    btnUnPaid.setText("Unpaid (" + counts.getUnpaidInvoicesCount() + ")");
                                if (counts.getPartialInvoicesCount() != null)
                                    btnPartial.setText("Partial (" + counts.getPartialInvoicesCount() + ")");
                                layNodata.setVisibility(View.GONE);
                                // Passing this fragment as the callback is what routes row image
                                // taps to onImageClick.
                                adapter = new InvoiceListAdapter(getActivity(), listInvoices, FragmentInvoiceList.this);
                                listViewInvoice.setAdapter(adapter);
                                listViewInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Reads from listInvoices at tap time, so the index
                                        // matches the list the adapter was built with until the
                                        // next reload replaces both.
                                        InvoiceModel model = listInvoices.get(i);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isEdit", true);
                                        bundle.putString("invoiceId", model.getInvoiceId());
                                        // Here the editor's isPaid flag comes from the tapped
                                        // invoice's own status; isPartial is never set on this
                                        // path.
                                        if (model.getPaidStatus().equalsIgnoreCase("paid")) {
                                            bundle.putBoolean("isPaid", true);
                                        }
                                        FragmentInvoiceCreate fragmentInvoiceCreate = new FragmentInvoiceCreate();
                                        fragmentInvoiceCreate.setArguments(bundle);
                                        // Added to the back stack under the tag "MY_FRAGMENT", so
                                        // Back returns to this list and re-runs onStart.
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.content_frame, fragmentInvoiceCreate, "MY_FRAGMENT")
                                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });

                            } else {
                                // A response with the success flag false shows the empty-state
                                // layout and the server's message, and leaves the previous list
                                // and adapter in place.
                                layNodata.setVisibility(View.VISIBLE);
                                UIToast.show(getActivity(), response.body().getMessage());
                            }

                        } else {
                            // An HTTP error status offers a retry that rebuilds this fragment from
                            // scratch.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Alert")
                                    .setMessage("Something went wrong! Please try again.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();

                                            getFragmentManager().beginTransaction()
                                                    .replace(R.id.content_frame, new FragmentInvoiceList())
                                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                                    .commit();

                                        }
                                    }).create().show();
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<InvoiceListingResponse> call, @NonNull Throwable t) {
                        // A network failure only hides the progress dialog; no message is shown
                        // and the list stays as it was.
                        dialog.hide();
                    }
                });
    }

    /**
     * Reload used by the filter buttons, pull-to-refresh and status changes; it shows the swipe
     * spinner instead of the modal dialog and ignores responses that arrive after the view is
     * gone.
     */
    private void getRefreshInvoiceList() {
        // Posted to the view's queue so the spinner is turned on after any pending layout pass
        // rather than inside the current one.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        RetrofitFactory.getServiceInstance(ApiService.class).getInvoiceList(prefs.getUserId(), "android_6.0.6", paidStatus)
                .enqueue(new Callback<InvoiceListingResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<InvoiceListingResponse> call, @NonNull Response<InvoiceListingResponse> response) {
                        // After onDestroyView the ButterKnife fields are unbound, so a late
                        // response must stop here before touching swipeLayout.
                        if (getView() == null) return;
                        swipeLayout.setRefreshing(false);
                        if (response.isSuccessful()) {
                            if (response.body().getSuccess()) {
                                listInvoices = response.body().getData().getInvoices();
                                Counts counts = response.body().getData().getCounts();

                                // Unlike getInvoiceList, these labels are written without a null
                                // check; string concatenation renders a null count as the text
                                // "null".
                                btnPaidAll.setText("All (" + counts.getAllInvoicesCount() + ")");
                                btnPaid.setText("Paid (" + counts.getPaidInvoicesCount() + ")");
                                btnUnPaid.setText("Unpaid (" + counts.getUnpaidInvoicesCount() + ")");
                                btnPartial.setText("Partial (" + counts.getPartialInvoicesCount() + ")");

                                layNodata.setVisibility(View.GONE);

                                adapter = new InvoiceListAdapter(getActivity(), listInvoices, FragmentInvoiceList.this);
                                listViewInvoice.setAdapter(adapter);
                                listViewInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        InvoiceModel model = listInvoices.get(i);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("isEdit", true);
                                        bundle.putString("invoiceId", model.getInvoiceId());
                                        // The editor flags follow the active filter rather than
                                        // the tapped row. Under "paid" the editor gets isPaid,
                                        // under "partial" it gets isPartial, and under "all" or
                                        // "unpaid" neither key is put.
                                        if (paidStatus.equalsIgnoreCase("paid")) {
                                            bundle.putBoolean("isPartial", false);
                                            bundle.putBoolean("isPaid", true);

                                        } else if (paidStatus.equalsIgnoreCase("partial")) {
                                            bundle.putBoolean("isPartial", true);
                                            bundle.putBoolean("isPaid", false);
                                        }

                                        FragmentInvoiceCreate fragmentInvoiceCreate = new FragmentInvoiceCreate();
                                        fragmentInvoiceCreate.setArguments(bundle);
                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.content_frame, fragmentInvoiceCreate, "MY_FRAGMENT")
                                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                                .addToBackStack(null)
                                                .commit();
                                    }
                                });

                            } else {
                                layNodata.setVisibility(View.VISIBLE);
                                UIToast.show(getActivity(), response.body().getMessage());
                            }
                        } else {
                            // An HTTP error here only shows the empty-state layout, without a
                            // dialog, and the spinner has already been stopped above.
                            layNodata.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<InvoiceListingResponse> call, @NonNull Throwable t) {
                        // The failure path does not call setRefreshing(false); the retry dialog's
                        // OK replaces the fragment, which discards the spinner with the old view.
                        if (getView() == null) return;
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Alert")
                                .setMessage("Something went wrong! Please try again.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();

                                        getFragmentManager().beginTransaction()
                                                .replace(R.id.content_frame, new FragmentInvoiceList())
                                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                                .commit();

                                    }
                                }).create().show();
                    }

                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings; any callback still pending afterwards must check getView()
        // before using them.
        unbinder.unbind();
    }

    /**
     * Creation is gated on two cached prefs, checked in this order. A "Suspended" status offers
     * support. A plan of "0" only explains why nothing opens. Any other state opens an empty
     * invoice editor on the back stack.
     */
    @OnClick(R.id.fab)
    public void onViewClicked() {
        // Both values are the ones getNote saved, so before the first note response they hold
        // whatever prefs had stored earlier.
        if (prefs.getUserStatus().equalsIgnoreCase("Suspended")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Alert")
                    .setMessage("Your account has been Suspended. You cannot create any Invoice or Estimate. Please contact support team for your queries.")
                    .setPositiveButton("Contact to support", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content_frame, new FragmentSupportList())
                                    .addToBackStack(null)
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .commit();


                        }
                    }).create().show();
        } else if (prefs.getUserPlan().equalsIgnoreCase("0")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Alert")
                    .setMessage("You don't have any active plan, so you won't be able to create new invoice. Please purchase any plan to create new invoices.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();


                        }
                    }).create().show();

        } else {
            getFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new FragmentInvoiceCreate(), "MY_FRAGMENT")
                    .addToBackStack(null)
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                    .commit();
        }
    }

    @OnClick(R.id.imgForward)
    public void onForwardClicked() {
        // Depends on notes being set by a successful getNote. With the link flag the stored link
        // URL opens in the in-app web view, otherwise the note text is shown in a dialog.
        if (notes.getData().getIsLink()) {
            FragmentWebview fragment = new FragmentWebview();
            Bundle bundle = new Bundle();
            bundle.putString("web_url", Constants.IS_LINK_URL);
            fragment.setArguments(bundle);

            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Note")
                    .setMessage(notes.getData().getNotes())
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
        }
    }

    @Override
    public void onImageClick(int i, InvoiceModel model) {
        // The row position is not needed, because the model carries everything the options menu
        // uses.
        samplePopup(model);
    }

    /**
     * Simpler options dialog with a fixed list of three choices. Share downloads the PDF or asks
     * for storage permission first. The two paid choices set the list filter and reload with the
     * modal dialog rather than changing the invoice.
     */
    private void openPopupForShare(InvoiceModel model) {
        dialogShare = new Dialog(getActivity());
        dialogShare.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogShare.setContentView(R.layout.popup_shareoption);
        // Must follow setContentView and show, so the full-width layout applies to the dialog's
        // created window.
        dialogShare.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogShare.show();
        alstr = new ArrayList<>();
        alstr.add("Share");
        alstr.add("Partial Paid");
        alstr.add("Full Paid");

        listShareItem = dialogShare.findViewById(R.id.listShareItem);
        adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, alstr);
        listShareItem.setAdapter(adapter1);
        listShareItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                paidStatus = alstr.get(i);
                if (dialogShare != null) {
                    dialogShare.dismiss();
                }
                if (i == 0) {
                    isFile = true;

                    if (checkPermission()) {
                        downloadPDF(model.getPdfName(), "Invoice-" + model.getInvoiceNumber() + ".pdf");

                    } else {
                        requestPermission();

                    }

                } else if (i == 1) {
                    // Only the filter changes here; the invoice itself is not updated on the
                    // server.
                    paidStatus = "partial";
                    getInvoiceList();

                } else if (i == 2) {
                    paidStatus = "paid";
                    getInvoiceList();
                }

            }
        });

    }

    /**
     * Options menu for one invoice. Its entries depend on the invoice's status and are stored in
     * alstr, so the click handler can read the chosen label. The model is also kept in shareModel
     * for callbacks that run later.
     */
    private void samplePopup(InvoiceModel model) {
        shareModel = model;
        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Please select option");
        final ListView view = new ListView(getActivity());
        alert.setView(view);
        // A null listener on the negative button still closes the dialog when Cancel is pressed.
        alert.setNegativeButton("Cancel", null);
        final AlertDialog localAlertDialog = alert.create();


        alstr = new ArrayList<>();
        alstr.add("Share");
        // Menus by status: "paid" gives Share only. "unpaid" gives Share, Partial Paid, Full Paid.
        // "partial" gives Share, Full Paid. Any other status gives Share, Unpaid, Partial Paid,
        // Full Paid.
        if (!model.getPaidStatus().equalsIgnoreCase("paid")) {
            if (model.getPaidStatus().equalsIgnoreCase("unpaid")) {
                alstr.add("Partial Paid");
                alstr.add("Full Paid");
            } else if (model.getPaidStatus().equalsIgnoreCase("partial")) {

                alstr.add("Full Paid");
            } else {
                alstr.add("Unpaid");
                alstr.add("Partial Paid");
                alstr.add("Full Paid");
            }
        }

        adapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, alstr);
        view.setAdapter(adapter1);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

                // Share is always added first, so it is matched by index 0. The rest are matched
                // by label, because their positions shift with the invoice's status.
                paidStatus1 = alstr.get(i);

                if (localAlertDialog != null) {
                    localAlertDialog.dismiss();
                }
                if (i == 0) {
                    isFile = true;
                    // Without storage permission the download waits: isFile and shareModel let
                    // onRequestPermissionsResult restart it once the user grants access.
                    if (checkPermission()) {
                        downloadPDF(model.getPdfName(), "Invoice-" + model.getInvoiceNumber() + ".pdf");

                    } else {
                        requestPermission();

                    }

                } else if (paidStatus1.equalsIgnoreCase("Unpaid")) {

                    // Unpaid is the only choice applied directly through the API; both paid
                    // choices open the editor instead.
                    paidStatusApi(model, "unpaid");

                } else if (paidStatus1.equalsIgnoreCase("Partial Paid")) {

                    // Opens the editor for this invoice in partial-payment mode with isFocus set.
                    // Nothing is sent to the server from this screen for this choice.
                    paidStatus1 = "partial";
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit", true);
                    bundle.putString("invoiceId", model.getInvoiceId());
                    bundle.putBoolean("isPartial", true);
                    bundle.putBoolean("isPaid", false);
                    bundle.putBoolean("isFocus", true);

                    FragmentInvoiceCreate fragmentInvoiceCreate = new FragmentInvoiceCreate();
                    fragmentInvoiceCreate.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragmentInvoiceCreate, "MY_FRAGMENT")
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .addToBackStack(null)
                            .commit();

                } else if (paidStatus1.equalsIgnoreCase("Full Paid")) {

                    // Full Paid opens the editor with isPartial and isPaid both false and isFocus
                    // true; the editor decides from these extras what to show.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isEdit", true);
                    bundle.putString("invoiceId", model.getInvoiceId());
                    bundle.putBoolean("isPartial", false);
                    bundle.putBoolean("isPaid", false);
                    bundle.putBoolean("isFocus", true);

                    FragmentInvoiceCreate fragmentInvoiceCreate = new FragmentInvoiceCreate();
                    fragmentInvoiceCreate.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, fragmentInvoiceCreate, "MY_FRAGMENT")
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .addToBackStack(null)
                            .commit();

                }


            }
        });
        // The dialog is created before the adapter and listener are attached to its ListView, and
        // shown only once they are in place.
        localAlertDialog.show();
    }

    /**
     * Posts a new paid status for one invoice. The parameter shadows the paidStatus field, so the
     * list filter stays unchanged and the reload after success still uses it.
     */
    private void paidStatusApi(InvoiceModel model, String paidStatus) {
        dialog.show();
        Map<String, String> input = new HashMap<>();
        input.put("paid_status", paidStatus);
        input.put("invoice_id", model.getInvoiceId());
        // The same fixed client version string as the other requests goes into the form map next
        // to the status and invoice id.
        input.put("version", "android_6.0.6");
        RetrofitFactory.getServiceInstance(ApiService.class).getPaidStatus(input).enqueue(new Callback<PaidStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<PaidStatusResponse> call, @NonNull Response<PaidStatusResponse> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {

                    if (response.body().getSuccess()) {
                        // On success the list is emptied and fetched again, so the updated counts
                        // and the invoice's new status come from the server.
                        if (listInvoices != null) {
                            listInvoices.clear();
                            adapter.notifyDataSetChanged();

                        }
                        getRefreshInvoiceList();

                    } else {
                        // Prepending "" turns the server message into text even when it is null.
                        Toast.makeText(getActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error status shows a generic toast; the list is not reloaded.
                    Toast.makeText(getActivity(), "Something is missing", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(@NonNull Call<PaidStatusResponse> call, @NonNull Throwable t) {
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean checkPermission() {
        // Asks only about WRITE_EXTERNAL_STORAGE, which is what the PDF write to external storage
        // needs.
        if (ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    private void requestPermission() {

        // Uses the fragment's requestPermissions, so the answer comes back to this fragment's
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array, which a cancelled request can produce, is ignored, and so
                // is a denial; only the first grant result is checked.
                if (grantResults.length > 0) {
                    boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (writeAccepted) {

                        // Resumes the Share that was waiting for permission, using the invoice
                        // stored in shareModel when the menu was opened.
                        if (isFile)
                            downloadPDF(shareModel.getPdfName(), "Invoice-" + shareModel.getInvoiceNumber() + ".pdf");

                    }
                }

                break;
        }
    }

    /**
     * Fetches the instruction pages and, when the list is non-empty, opens InstructionActivity
     * with the whole list as the "model" extra; a failure or an empty list only hides the dialog.
     */
    private void InstructionApi() {
        dialog.show();
        RetrofitFactory.getServiceInstance(ApiService.class).getInstructionResponse("android_6.0.6").enqueue(new Callback<InstructionResponse>() {
            @Override
            public void onResponse(@NonNull Call<InstructionResponse> call, @NonNull Response<InstructionResponse> response) {
                dialog.hide();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        ArrayList<InstructionModel> data = response.body().getData();
                        if (data.size() > 0) {
                            Intent intent = new Intent(getActivity(), InstructionActivity.class);
                            // The ArrayList is passed through the Serializable overload of
                            // putExtra, so its elements are serialized into the intent.
                            intent.putExtra("model", data);
                            startActivity(intent);
                        }

                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<InstructionResponse> call, @NonNull Throwable t) {
                dialog.hide();
            }
        });
    }

    /**
     * Downloads the invoice PDF and shares it. The URL is Constants.PDF_PREFIX plus the server's
     * pdf name, and the target name is stored for writeResponseBodyToDisk. On success the file is
     * written and handed to a share chooser; for invoice number 57 the caller passes
     * "Invoice-57.pdf".
     */
    private void downloadPDF(String pdfName, String outFile) {
        pdfURL = Constants.PDF_PREFIX + pdfName;
        this.outFile = outFile;
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        // The full URL is passed per call, so the request can go beyond the service's base URL.
        Call<ResponseBody> call = service.downloadFileWithDynamicUrlAsync(pdfURL);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                dialog.dismiss();
                // If the view was destroyed while downloading, nothing is written or shared.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    Log.d("tag", "server contacted and has file");

                    // The file must be fully written before the URI is built; on failure the user
                    // only sees a toast and no share starts.
                    if (!writeResponseBodyToDisk(response.body())) {
                        UIToast.show(getActivity(), "Something went wrong! Please try again.");
                        return;
                    }

                    Uri uri = Uri.fromFile(file);

                    String messageData;
                    String subject;
                    // With a company name, both texts name the sender and company. Without one,
                    // the greeting goes straight to "has sent you an Invoice" and the subject
                    // names only the user.
                    if (!prefs.getCompanyname().isEmpty()) {
                        messageData = "Dear " + shareModel.getCustomerName() + ", \n \n" + prefs.getUsername() + " from " + prefs.getCompanyname() + " has sent you an Invoice. Please find attached copy.\n \n" + "Thanks ,\n" + prefs.getUsername() + "\n" + prefs.getCompanyname();
                        subject = "Invoice No. " + shareModel.getInvoiceNumber() + " has been sent by " + prefs.getUsername() + " from " + prefs.getCompanyname();
                    } else {

                        messageData = "Dear " + shareModel.getCustomerName() + ", \n \n has sent you an Invoice. Please find attached copy.\n \n" + "Thanks ,\n" + prefs.getUsername();
                        subject = "Invoice No. " + shareModel.getInvoiceNumber() + " has been sent by " + prefs.getUsername();
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // Typed as a PDF with the file in EXTRA_STREAM, so receiving apps attach it,
                    // and EXTRA_TEXT and EXTRA_SUBJECT fill the message body and subject.
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, messageData);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(shareIntent);


                } else {
                    // An HTTP error status is only logged; the user gets no message.
                    Log.d("tag", "server contact failed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                dialog.dismiss();

            }
        });
        dialog.dismiss();
    }


    /**
     * Writes the download to <storage>/InvoiceMaker/<outFile> and returns true only if every read,
     * write and close succeeded. The path's file is kept in the file field whatever the outcome.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String dirPath = null;
        try {
            // External storage when mounted, otherwise the app's internal files dir
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/InvoiceMaker";

            }else {
                dirPath = getActivity().getFilesDir().getAbsolutePath() + "/InvoiceMaker";
            }

            File directory = new File(dirPath);
            // The mkdirs result is not checked; if the directory is missing afterwards,
            // createNewFile throws and the method returns false.
            directory.mkdirs();
            file = new File(directory, outFile);


            // Removes a file left by an earlier share of the same invoice number, so the new
            // download starts from an empty file.
            if (file.exists())
                file.delete();
            file.createNewFile();


            try {
                // Copies the body in 4096-byte chunks, so the whole PDF is never held in memory at
                // once.
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the server sends no length; it is only used in the
                // progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // read returns -1 only at the end of the stream; a return of 0 just loops
                    // again.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("tag", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                // The finally block still runs after this return. If closing a stream then throws,
                // that IOException replaces the return and the outer catch turns it into false.
                return true;
            } catch (IOException e) {
                // A failure mid-copy returns false and leaves a partial file on disk; the finally
                // block still closes both streams.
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
            // Reached when the directory or file cannot be created, or when closing a stream
            // throws.
            return false;
        }
    }
}
