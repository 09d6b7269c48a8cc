/*
 * Fetches the signed-in user's support tickets each time the view is created and lists them, with
 * an empty-state text when there are none. The add button opens FragmentAddSupportTicket, and a
 * row opens FragmentSupportChat with that ticket. Both go through open, which replaces the content
 * frame and adds the swap to the back stack. Coming back recreates the view and so reloads the
 * list. The toolbar title and up button come from the Home host.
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
import com.gt.invoicemaker.adapter.SupportListAdapter;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.GetSupportListResponse;
import com.gt.invoicemaker.model.SupportListModel;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.utils.UIToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The user's support tickets; a tap opens the ticket's chat, the add button a new ticket. */
public class FragmentSupportList extends Fragment {

    private Home activity;
    private ListView listTickets;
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
        activity.toolbar_title.setText("Support");
        activity.showUpButton(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listTickets = rootView.findViewById(R.id.listItems);
        tvNoData = rootView.findViewById(R.id.tvNoData);
        rootView.findViewById(R.id.fabAdd).setOnClickListener(v -> open(new FragmentAddSupportTicket()));
        // Loading from onCreateView means each return from the chat or add screen shows a freshly
        // fetched list.
        getSupportList();
        return rootView;
    }

    /**
     * Shared by the add button and row taps; putting the replace on the back stack lets back
     * return to this list.
     */
    private void open(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .addToBackStack(null).commit();
    }

    private void getSupportList() {
        ApiService api = RetrofitFactory.getServiceInstance(ApiService.class);
        // Sends the app version, the device type and the stored user id.
        api.getSupportListResponse(Constants.VALUE_VERSION, Constants.DEVICE_TYPE, ApplicationPrefs.getInstance(getActivity()).getUserId())
                .enqueue(new Callback<GetSupportListResponse>() {
                    @Override
                    public void onResponse(Call<GetSupportListResponse> call, Response<GetSupportListResponse> response) {
                        // Stops once the fragment is detached, and on HTTP errors or empty bodies,
                        // leaving the list unchanged.
                        if (!isAdded() || !response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        // A missing or false success flag is treated as no tickets, so the
                        // empty-state text shows.
                        final List<SupportListModel> tickets = Boolean.TRUE.equals(response.body().getSuccess())
                                ? response.body().getData() : new ArrayList<>();
                        tvNoData.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
                        listTickets.setAdapter(new SupportListAdapter(getActivity(), tickets));
                        listTickets.setOnItemClickListener((parent, view, position, id) -> {
                            Bundle bundle = new Bundle();
                            // The tapped ticket comes from the same list the adapter shows and
                            // goes to the chat screen serialized under the key model.
                            bundle.putSerializable("model", tickets.get(position));
                            FragmentSupportChat chat = new FragmentSupportChat();
                            chat.setArguments(bundle);
                            open(chat);
                        });
                    }

                    @Override
                    public void onFailure(Call<GetSupportListResponse> call, Throwable t) {
                        UIToast.show(getActivity(), "Something went wrong! Please try again.");
                    }
                });
    }
}
