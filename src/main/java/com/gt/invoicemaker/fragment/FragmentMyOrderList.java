/*
 * Shows the orders for the user id stored in ApplicationPrefs as a list inside the Home activity.
 * onAttach keeps the host activity, onStart sets its toolbar, and onCreateView binds the views and
 * builds the progress dialog and prefs before it starts one asynchronous order request. That
 * request's callback fills an OrderListAdapter or shows the empty layout. Each callback returns
 * early once the view is gone, so a late result does not touch views that unbind has cleared. The
 * adapter calls back into this fragment for row actions, and the support action swaps in a
 * support-ticket screen on the back stack.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.OrderListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.GetOrderListResponse;
import com.gt.invoicemaker.model.MyOrder;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row callbacks from OrderListAdapter, which is constructed with this fragment as its
 * listener.
 */
public class FragmentMyOrderList extends Fragment implements OrderListAdapter.Adapterrefund{

    View rootView;
    Unbinder unbinder;
    @BindView(R.id.listViewOrder)
    ListView listViewOrder;
    @BindView(R.id.layNodata)
    LinearLayout layNodata;

    private Home activity;
    MyProgressDialog dialog;
    ApplicationPrefs prefs;
    private OrderListAdapter adapter;

    /**
     * Stays null until a successful response with at least one order, and is then replaced on each
     * such response.
     */
    List<MyOrder> myOrders;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be Home, otherwise it throws ClassCastException; onStart
        // relies on this reference for toolbar_title and showUpButton.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.toolbar_title.setText("My Orders");
        activity.showUpButton(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myorderlist, container, false);
        // Binding must come before the request, because the callback writes to listViewOrder and
        // layNodata.
        unbinder = ButterKnife.bind(this, rootView);
        // initView must run before getOrderListApi, because the request shows dialog and reads
        // prefs, and both are created there.
        initView();
        getOrderListApi();
        return rootView;
    }

    private void getOrderListApi() {
        // The dialog stays up until one of the two callbacks dismisses it.
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> param = new HashMap<>();
        // Request parameters are the stored user id and a fixed client version tag.
        param.put("user_id", prefs.getUserId());
        param.put("version", "android_6.0.6");

        // enqueue runs the call off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so they can change views directly.
        service.getOrderListResponse(param).enqueue(new Callback<GetOrderListResponse>() {
            @Override
            public void onResponse(Call<GetOrderListResponse> call, Response<GetOrderListResponse> response) {
                // Dismissed before the view check, so the dialog is closed even when the screen
                // has already gone.
                dialog.dismiss();
                // getView() is null after onDestroyView, when unbind has nulled the bound view
                // fields.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {

                        // A success flag with zero orders is handled like a failure: the empty
                        // layout is shown and the server message is toasted.
                        if(response.body().getData().size()>0) {

                            myOrders = response.body().getData();
                            if(myOrders.size()>0) {
                                layNodata.setVisibility(View.GONE);
                                listViewOrder.setVisibility(View.VISIBLE);
                            } else {
                                layNodata.setVisibility(View.VISIBLE);
                                listViewOrder.setVisibility(View.GONE);
                            }

                            // A new adapter is built for each response instead of updating an
                            // existing one.
                            adapter = new OrderListAdapter(getActivity(),myOrders,FragmentMyOrderList.this);
                            listViewOrder.setAdapter(adapter);

                        } else {
                            layNodata.setVisibility(View.VISIBLE);
                            listViewOrder.setVisibility(View.GONE);
                            UIToast.show(getActivity(), response.body().getMessage());

                        }


                    } else {
                        layNodata.setVisibility(View.VISIBLE);
                        listViewOrder.setVisibility(View.GONE);
                        UIToast.show(getActivity(), response.body().getMessage());

                    }
                }
            }

            @Override
            public void onFailure(Call<GetOrderListResponse> call, Throwable t) {
                dialog.dismiss();
                if (getView() == null) return;
                // On a network or parsing failure an alert is shown, and OK replaces this screen
                // with FragmentInvoiceList without adding it to the back stack.
                new AlertDialog.Builder(getActivity()).setTitle("Alert").setMessage("Something went wrong! Please try again.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentInvoiceList()).
                                setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).
                                commit();
                    }
                }).create().show();
            }
        });
    }

    private void initView() {
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, after which a pending callback sees getView() null and
        // stops.
        unbinder.unbind();
    }

    @Override
    public void onRefundclick(int pos, MyOrder myOrders) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", myOrders);
    }

    @Override
    public void onSupportClick(int pos, MyOrder myOrders) {
        // Opens the support-ticket screen, and addToBackStack lets Back return to this list.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentAddSupportTicket()).
        setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).
                addToBackStack(null).commit();
    }
}
