/*
 * Feeds an autocomplete field with item suggestions fetched from the server. The Filter's
 * performFiltering runs on a worker thread and calls findItems, which blocks on the search request
 * and returns the matches. publishResults then runs on the UI thread and swaps that list into
 * resultList, which getCount, getItem and getView all read. A failed request or an IO error counts
 * as no matches. With no matches the adapter is invalidated, and resultList keeps its previous
 * contents.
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
import com.gt.invoicemaker.model.ItemSearchResponse;
import com.gt.invoicemaker.utils.ApplicationPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class ItemAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final int MAX_RESULTS = 10;
    private Context mContext;
    /**
     * Rows currently shown. Only publishResults replaces this list, on the UI thread, by swapping
     * in the whole list built by the filter rather than editing it in place.
     */
    private List<ItemSearchResponse> resultList = new ArrayList<ItemSearchResponse>();
    /**
     * Last list produced by findItems; it is written on the filter's worker thread.
     */
    List<ItemSearchResponse> listItems = new ArrayList<>();
    private ApplicationPrefs prefs;

    public ItemAutoCompleteAdapter(Context context) {
        mContext = context;
        prefs = ApplicationPrefs.getInstance(mContext);

    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public ItemSearchResponse getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable across searches.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new row is inflated only when the list passes none in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lay_single_item_new, parent, false);
        }

        TextView tvItem = convertView.findViewById(R.id.text1);
        tvItem.setText(getItem(position).getItemName());
        TextView tvDesc = convertView.findViewById(R.id.text2);
        tvDesc.setText(getItem(position).getItemDesc());
        TextView tvPrice = convertView.findViewById(R.id.text3);
        tvPrice.setText(getItem(position).getPrice());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, so publishResults takes the invalidate
                // branch.
                if (constraint != null) {
                    List<ItemSearchResponse> itemsList = findItems(mContext, constraint.toString());

                    filterResults.values = itemsList;
                    filterResults.count = itemsList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Zero matches, such as a term nothing matches, invalidates the set without
                // clearing resultList, so the previous suggestions remain in the adapter.
                if (results != null && results.count > 0) {
                    resultList = (List<ItemSearchResponse>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    // Searches the saved items for this name and returns the results.
    private List<ItemSearchResponse> findItems(Context context, String itemName) {
        ApiService apiService = RetrofitFactory.getServiceInstance(ApiService.class);
        Map<String, String> params = new HashMap<>();
        // The search is scoped to the signed-in user id from prefs, and the typed text is sent as
        // the term.
        params.put("user_id", prefs.getUserId());
        params.put("version", "android_6.0.6");
        params.put("term", itemName);
        try {
            // runs on the Filter's worker thread: wait for this search's answer
            Response<BaseResponse<List<ItemSearchResponse>>> response = apiService.itemSearch(params).execute();
            // Both the HTTP status and the body's own success flag must pass. The short-circuit
            // keeps body() from being read after an HTTP error, and every failed check becomes an
            // empty list.
            listItems = response.isSuccessful() && response.body().isSuccess() ? response.body().getData() : new ArrayList<>();
        } catch (java.io.IOException e) {
            // A network failure is treated as no matches instead of being passed on to the filter.
            listItems = new ArrayList<>();
        }
        return listItems;
    }

}
