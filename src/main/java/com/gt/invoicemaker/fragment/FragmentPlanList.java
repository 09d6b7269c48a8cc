/*
 * Lists subscription plans fetched from the server for the stored user id, inside the Home
 * activity. onCreateView binds the views, and initView creates the progress dialog and prefs
 * before it starts the request, so listViewPlan is set when the callback runs. On success the
 * callback builds a map of the user's plan state: selected plan, current and expiry dates, last
 * expired plan and the selected plan's type. It hands that map, together with the plan list, to
 * PlanListAdapter. The adapter calls onClickSetPlan, which passes the chosen plan and the same map
 * to FragmentPlanDetail on the back stack.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.PlanListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.GetPlanListResponse;
import com.gt.invoicemaker.model.PlanModel;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.UIToast;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPlanList extends Fragment implements PlanListAdapter.PlanCallBack{
    View rootView;
    Unbinder unbinder;
    @BindView(R.id.listViewPlan)
    ListView listViewPlan;

    private Home activity;
    private MyProgressDialog dialog;
    private ApplicationPrefs prefs;
    private PlanListAdapter adapter;

    /**
     * Holds the plans from the last successful response, which are also scanned to find the
     * selected plan's type.
     */
    private List<PlanModel> listPlan;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be Home, otherwise it throws ClassCastException; onStart
        // uses it for the toolbar title and up button.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.toolbar_title.setText("Subscription Plans");
        activity.showUpButton(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragement_plan_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        dialog = new MyProgressDialog(getActivity());
        prefs = ApplicationPrefs.getInstance(getActivity());
        // The request starts only after ButterKnife.bind in onCreateView, because the callback
        // sets an adapter on listViewPlan.
        getPlanList();
    }

    private void getPlanList() {
        dialog.show();
        ApiService service = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> param = new HashMap<>();
        param.put("user_id", prefs.getUserId());
        param.put("version", "android_6.0.6");

        service.getPlanListResponse(param).enqueue(new Callback<GetPlanListResponse>() {
            @Override
            public void onResponse(Call<GetPlanListResponse> call, Response<GetPlanListResponse> response) {
                dialog.dismiss();
                // getView() is null after onDestroyView, when listViewPlan has been nulled, so a
                // late result is ignored.
                if (getView() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        listPlan = response.body().getData();

                        // This map goes to PlanListAdapter and, through onClickSetPlan, to
                        // FragmentPlanDetail under the argument key "planInfo".
                        HashMap<String, String> map = new HashMap<>();
                        map.put("userSelectedPlan", response.body().getUserSelectedPlan());
                        map.put("currentDate", response.body().getCurruntDate());
                        map.put("ExpireDate", response.body().getExpireOn());
                        map.put("FutureExpireDate", response.body().getFeatureExpireDate());
                        map.put("expirePlan", response.body().getLast_expired_plan());
                        // A selected plan value of "0" gets an empty userPlanType rather than a
                        // lookup.
                        if(response.body().getUserSelectedPlan().equalsIgnoreCase("0")){
                            map.put("userPlanType", "");
                        } else {
                            // Otherwise the list is scanned for a matching planId, ignoring case.
                            // With duplicate ids the last match wins, and with no match
                            // userPlanType is never put, so the map has no such key.
                            for (int i = 0; i < listPlan.size(); i++) {
                                if (listPlan.get(i).getPlanId().equalsIgnoreCase(response.body().getUserSelectedPlan())) {
                                    map.put("userPlanType", listPlan.get(i).getPlanType());
                                }
                            }
                        }
                        // A fresh adapter replaces any earlier one each time a response arrives.
                        adapter = new PlanListAdapter(getActivity(), listPlan,map, FragmentPlanList.this);
                        listViewPlan.setAdapter(adapter);
                    } else {
                        UIToast.show(getActivity(), response.body().getMessage());
                    }
                } else {
                    // An unsuccessful response carries no body
                    UIToast.show(getActivity(), response.message());
                }
            }

            @Override
            public void onFailure(Call<GetPlanListResponse> call, Throwable t) {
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


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listViewPlan, so a callback that arrives later returns at its getView() check.
        unbinder.unbind();
    }

    @Override
    public void onClickSetPlan(PlanModel planModel, int pos, HashMap<String, String> map) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("planModel", planModel);
        bundle.putSerializable("planInfo", map);
        FragmentPlanDetail fragmentPlanDetail = new FragmentPlanDetail();
        fragmentPlanDetail.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentPlanDetail, "PlanDetail").
                setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).
                addToBackStack(null).commit();
    }
}
