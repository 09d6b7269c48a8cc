/*
 * Fetches the signed-in user's customers from the server each time the view is created and shows
 * them in a list, with an empty-state text when there are none. Tapping a row opens
 * FragmentCustomerDetail with that customer, and the add button opens it with null. Each swap is
 * put on the back stack, so back returns here, and the rebuilt view reloads the list. The toolbar
 * title and up button come from the Home host.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.adapter.CustomerListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CustomerResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's customers; a tap opens one to edit, the add button a new one. */
public class FragmentCustomerList extends Fragment {

    private Home activity;
    private ListView listCustomers;
    private View tvNoData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes a Home host; any other activity throws a ClassCastException here.
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.toolbar_title.setText("Customers");
        activity.showUpButton(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listCustomers = rootView.findViewById(R.id.listItems);
        tvNoData = rootView.findViewById(R.id.tvNoData);
        // A null customer opens the detail screen in add mode.
        rootView.findViewById(R.id.fabAdd).setOnClickListener(v -> openDetail(null));
        // Loading starts in onCreateView, so coming back from the back stack, which recreates the
        // view, fetches fresh data.
        getCustomers();
        return rootView;
    }

    private void openDetail(CustomerResponse customer) {
        Bundle bundle = new Bundle();
        // isEdit follows from the argument: true for an existing customer and false for a new one,
        // whose serialized customer entry is then null.
        bundle.putBoolean("isEdit", customer != null);
        bundle.putSerializable("customer", customer);
        FragmentCustomerDetail detail = new FragmentCustomerDetail();
        detail.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.content_frame, detail)
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .addToBackStack(null).commit();
    }

    private void getCustomers() {
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        api.getCustomers(ApplicationPrefs.getInstance(getActivity()).getUserId(), Constants.VALUE_VERSION)
                .enqueue(new Callback<BaseResponse<List<CustomerResponse>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<List<CustomerResponse>>> call, Response<BaseResponse<List<CustomerResponse>>> response) {
                        // The reply can arrive after the user has left, and isAdded keeps it from
                        // touching a detached fragment's views. HTTP errors and empty bodies leave
                        // the list as it was.
                        if (!isAdded() || !response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        // A reply with success false is shown as an empty list, so the no-data
                        // text appears.
                        final List<CustomerResponse> customers = response.body().isSuccess() ? response.body().getData() : new ArrayList<>();
                        tvNoData.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
                        listCustomers.setAdapter(new CustomerListAdapter(getActivity(), customers));
                        // The listener captures the same list given to the adapter, so a row's
                        // position indexes the customer shown in that row.
                        listCustomers.setOnItemClickListener((parent, view, position, id) -> openDetail(customers.get(position)));
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<List<CustomerResponse>>> call, Throwable t) {
                        UIToast.show(getActivity(), "Something went wrong! Please try again.");
                    }
                });
    }
}
