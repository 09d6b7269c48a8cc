/*
 * Backs a filterable dropdown with customer names fetched from the server as the user types. The
 * Filter calls findCustomers on its background thread. findCustomers sends the user id, a client
 * tag and the typed term to the customer search endpoint and waits for the reply. publishResults
 * then swaps the new list in on the main thread and refreshes the dropdown.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.api.RetrofitFactory;
import com.gt.invoicemaker.interfaces.ApiService;
import com.gt.invoicemaker.model.BaseResponse;
import com.gt.invoicemaker.model.CustomerSearchResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class CustomerAutoCompleteAdapter extends BaseAdapter implements Filterable {
    /**
     * This list is replaced only in publishResults, so it always holds the last non-empty search
     * result.
     */
    private List<CustomerSearchResponse> resultList = new ArrayList<>();
    private Context mContext;
    /**
     * Overwritten by every search; findCustomers returns it.
     */
    List<CustomerSearchResponse> listCustomers = new ArrayList<>();
    private ApplicationPrefs prefs;

    public CustomerAutoCompleteAdapter(Context context) {
        mContext = context;
        prefs = ApplicationPrefs.getInstance(context);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public CustomerSearchResponse getItem(int position) {
        // position indexes resultList, which is empty until a search has returned results.
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent without attaching keeps the row's layout params.
            convertView = inflater.inflate(R.layout.lay_single_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the network call and leaves count at 0.
                if (constraint != null) {
                    List<CustomerSearchResponse> customerDTOList = findCustomers(mContext, constraint.toString());
                    filterResults.values = customerDTOList;
                    filterResults.count = customerDTOList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When there are zero results, the previous resultList is kept but the dropdown is
                // told its data is invalid. A non-empty result replaces the list and redraws it.
                if (results != null && results.count > 0) {
                    resultList = (List<CustomerSearchResponse>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private List<CustomerSearchResponse> findCustomers(Context mContext, String customerName) {
        ApiService request = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> map = new HashMap<>();
        // Three form fields are sent: the logged-in user id from prefs, a fixed client tag and the
        // typed text.
        map.put("user_id", prefs.getUserId());
        map.put("version", "android_6.0.6");
        map.put("term", customerName);
        try {
            // runs on the Filter's worker thread: wait for this search's answer
            Response<BaseResponse<List<CustomerSearchResponse>>> response = request.customerSearch(map).execute();
            // An HTTP error status or a body whose success flag is false yields an empty list, as
            // does a network IOException below.
            listCustomers = response.isSuccessful() && response.body().isSuccess() ? response.body().getData() : new ArrayList<>();
        } catch (java.io.IOException e) {
            listCustomers = new ArrayList<>();
        }
        return listCustomers;
    }

}
