/*
 * Shows the signed-in user's taxes in a list loaded from the remote API, and lets the user open
 * one for editing or add a new one through AddTaxPopup. onCreateView binds the views, and initView
 * starts the first load with getTaxList, which shows a blocking progress dialog. A pull-to-refresh
 * runs getRefreshTaxList, which shows the swipe spinner instead. On every outcome, both loads
 * replace listTax and the adapter, and a saved popup triggers getTaxList again. The async
 * callbacks check getView first because onDestroyView unbinds the views and nulls their fields.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.TaxListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.interfaces.onDialogCallback;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.TaxResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.AddTaxPopup;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTaxList extends Fragment {
    View rootView;
    @BindView(R.id.listViewInvoice)
    ListView listViewInvoice;
    /**
     * Returned by ButterKnife.bind in onCreateView; unbinding it in onDestroyView sets every bound
     * view field back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.layNote)
    RelativeLayout layNote;
    @BindView(R.id.layNodata)
    LinearLayout layNodata;
    @BindView(R.id.layPaidStatus)
    LinearLayout layPaidStatus;
    /**
     * Host activity cast in onAttach; used to set the toolbar title and the up button.
     */
    private Home activity;
    private TaxListAdapter adapter;
    /**
     * Current rows, replaced by each load response and read by position on item clicks; it stays
     * null until the first response arrives.
     */
    private List<TaxResponse> listTax;
    /**
     * Progress dialog shown only by getTaxList, not by the pull-to-refresh path.
     */
    private MyProgressDialog dialog;
    private ApplicationPrefs prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes Home the required host; any other activity throws ClassCastException
        // here.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so the toolbar is reset to this screen's title and
        // the up button is hidden again.
        activity.toolbar_title.setText("Tax");
        activity.showUpButton(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invoice_list, container, false);
        // Binding must come before initView, which touches the bound layouts and the swipe layout.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // The inflated layout also holds a note area and a paid-status bar, and this list hides
        // both.
        layNote.setVisibility(View.GONE);
        layPaidStatus.setVisibility(View.GONE);

        // The dialog and prefs are created before getTaxList, which uses both right away.
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());

        getTaxList();
        swipeLayout.setColorSchemeColors(Color.RED, Color.parseColor("#44dd44"), Color.BLUE, Color.BLACK);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is null until a response arrives; when it is present, it is emptied and
                // the adapter notified so old rows disappear while the reload runs. Every path
                // that assigns a non-null listTax also assigns adapter, so adapter is set here.
                if (listTax != null) {
                    listTax.clear();
                    adapter.notifyDataSetChanged();
                }
                getRefreshTaxList();
            }
        });
    }

    /**
     * Handles the first load and the reload after a popup save. It shows the progress dialog and
     * requests the tax list for the stored user id, and on every outcome it builds a new adapter.
     * Success fills the list and wires item clicks. An API-level or HTTP failure shows an empty
     * list with the no-data layout and any server message, and a network failure shows an alert.
     */
    private void getTaxList() {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Call<BaseResponse<List<TaxResponse>>> listCall = service.getTaxList(prefs.getUserId(), "android_6.0.6");
        listCall.enqueue(new Callback<BaseResponse<List<TaxResponse>>>() {
            public void onResponse(Call<BaseResponse<List<TaxResponse>>> call, Response<BaseResponse<List<TaxResponse>>> response) {
                // Hidden before the view check so the dialog still closes when the response
                // arrives after the view is destroyed.
                dialog.hide();
                // After onDestroyView the bound fields are null, so touching them would throw.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    // isSuccessful only covers the HTTP status; the body's own success flag
                    // decides whether data is present.
                    if (response.body().isSuccess()) {
                        listTax = response.body().getData();
                        adapter = new TaxListAdapter(getActivity(), listTax);
                        layNodata.setVisibility(View.GONE);
                        listViewInvoice.setAdapter(adapter);
                        // The listener is set again on each successful load, and position i
                        // indexes whatever listTax holds at click time.
                        listViewInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                AddTaxPopup popup = new AddTaxPopup(getActivity(), new onDialogCallback() {
                                    @Override
                                    public void onSuccess(boolean isSuccess) {
                                        // A saved edit reloads with the progress dialog rather
                                        // than the swipe spinner.
                                        getTaxList();
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                                // Edit mode with the clicked row's data, whereas onViewClicked
                                // opens the same popup in create mode.
                                popup.setEdit(true);
                                popup.setTaxResponse(listTax.get(i));
                                popup.show();
                            }
                        });
                    } else {
                        listTax = new ArrayList<>();
                        adapter = new TaxListAdapter(getActivity(), listTax);
                        // The list was just created empty, so this always takes the else branch
                        // and shows the no-data layout.
                        if (listTax.size() > 0) {
                            layNodata.setVisibility(View.GONE);
                        } else {
                            layNodata.setVisibility(View.VISIBLE);
                        }
                        listViewInvoice.setAdapter(adapter);
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                } else {
                    listTax = new ArrayList<>();
                    if (listTax.size() > 0) {
                        layNodata.setVisibility(View.GONE);
                    } else {
                        layNodata.setVisibility(View.VISIBLE);
                    }
                    adapter = new TaxListAdapter(getActivity(), listTax);
                    listViewInvoice.setAdapter(adapter);
                    // an unsuccessful HTTP response carries no parsed body
                    if (response.body() != null) {
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<TaxResponse>>> call, Throwable t) {
                dialog.hide();
                if (getView() == null) return;
                listTax = new ArrayList<>();
                adapter = new TaxListAdapter(getActivity(), listTax);
                listViewInvoice.setAdapter(adapter);
                // After a network or parse failure, the list is left empty and an alert appears.
                // Its OK button replaces this screen with FragmentInvoiceList in content_frame
                // without adding to the back stack.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                FragmentInvoiceList fragment = new FragmentInvoiceList();
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                            }

                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Pull-to-refresh path, with the same request and outcome handling as getTaxList. It shows the
     * SwipeRefreshLayout spinner instead of the progress dialog. Its item click opens the edit
     * popup only when the user status is not Suspended, compared without regard to case.
     */
    private void getRefreshTaxList() {
        // Posting queues setRefreshing(true) on the view's message queue, so it runs after the
        // current layout pass instead of immediately.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Call<BaseResponse<List<TaxResponse>>> listCall = service.getTaxList(prefs.getUserId(), "android_6.0.6");
        listCall.enqueue(new Callback<BaseResponse<List<TaxResponse>>>() {
            public void onResponse(Call<BaseResponse<List<TaxResponse>>> call, Response<BaseResponse<List<TaxResponse>>> response) {
                if (getView() == null) return;
                // The spinner is stopped only after the view check, since swipeLayout is a bound
                // field that unbind nulls.
                swipeLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    if (response.body().isSuccess()) {
                        listTax = response.body().getData();
                        adapter = new TaxListAdapter(getActivity(), listTax);
                        layNodata.setVisibility(View.GONE);
                        listViewInvoice.setAdapter(adapter);
                        listViewInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // With a suspended account, rows are still shown but tapping one
                                // does nothing.
                                if (!prefs.getUserStatus().equalsIgnoreCase("Suspended")) {
                                    AddTaxPopup popup = new AddTaxPopup(getActivity(), new onDialogCallback() {
                                        @Override
                                        public void onSuccess(boolean isSuccess) {
                                            // The popup save reloads through getTaxList, so the
                                            // progress dialog appears even on this path.
                                            getTaxList();
                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                                    popup.setEdit(true);
                                    popup.setTaxResponse(listTax.get(i));
                                    popup.show();
                                }
                            }
                        });
                    } else {
                        listTax = new ArrayList<TaxResponse>();
                        adapter = new TaxListAdapter(getActivity(), listTax);
                        listViewInvoice.setAdapter(adapter);
                        if (listTax.size() > 0) {
                            layNodata.setVisibility(View.GONE);
                        } else {
                            layNodata.setVisibility(View.VISIBLE);
                        }
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                } else {
                    listTax = new ArrayList<TaxResponse>();
                    adapter = new TaxListAdapter(getActivity(), listTax);
                    if (listTax.size() > 0) {
                        layNodata.setVisibility(View.GONE);
                    } else {
                        layNodata.setVisibility(View.VISIBLE);
                    }
                    listViewInvoice.setAdapter(adapter);
                    // an unsuccessful HTTP response carries no parsed body
                    if (response.body() != null) {
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<List<TaxResponse>>> call, Throwable t) {
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                listTax = new ArrayList<TaxResponse>();
                adapter = new TaxListAdapter(getActivity(), listTax);
                listViewInvoice.setAdapter(adapter);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("Something went wrong! Please try again.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                FragmentInvoiceList fragment = new FragmentInvoiceList();
                                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                            }

                        })
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all bound views and removes the fab listener; callbacks still in flight rely on
        // their getView check to skip them.
        unbinder.unbind();
    }

    /**
     * Fab click handler, wired through the generated binding with a debouncing listener.
     */
    @OnClick(R.id.fab)
    public void onViewClicked() {
        // Checks run in order. A Suspended status in any case blocks with a support prompt, then a
        // plan value of "0" blocks with a purchase notice, and only otherwise does the create
        // popup open.
        if (prefs.getUserStatus().equalsIgnoreCase("Suspended")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Alert")
                    .setMessage("Your account has been Suspended. You cannot create any Invoice or Estimate. Please contact support team for your queries.")
                    .setPositiveButton("Contact to support", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FragmentSupportList fragment = new FragmentSupportList();
                            // Unlike the failure alerts, this navigation is added to the back
                            // stack, so Back returns to the tax list.
                            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).commit();
                        }

                    })
                    .create()
                    .show();
        } else {
            if (prefs.getUserPlan().equalsIgnoreCase("0")) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Alert")
                        .setMessage("You don't have any active plan, so you won't be able to create new invoice. Please purchase any plan to create new invoices.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                AddTaxPopup popup = new AddTaxPopup(getActivity(), new onDialogCallback() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        getTaxList();
                    }

                    @Override
                    public void onFail() {

                    }
                });
                // Create mode: no TaxResponse is passed, and a save reloads the list with
                // getTaxList.
                popup.setEdit(false);
                popup.show();
            }
        }
    }
}
