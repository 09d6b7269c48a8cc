/*
 * Shows one customer name per row from a list held by reference, and recycles rows through a
 * holder stored as the view tag.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.model.CustomerResponse;

import java.util.List;

public class CustomerListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mInflater;
    List<CustomerResponse> customerList;

    public CustomerListAdapter(Context context, List<CustomerResponse> customerList) {
        this.context = context;
        this.customerList = customerList;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return customerList.size();
    }

    /**
     * Caches the name TextView of one row.
     */
    class InvoiceHolder {
        TextView tvName;
    }


    @Override
    public Object getItem(int i) {
        // Returns null for every position, and getItemId always returns 0, so callers must look
        // the customer up in their own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceHolder invoiceHolder;
        View mCurrentView;
        if (convertView == null) {
            invoiceHolder = new InvoiceHolder();

            // The layout is inflated only when no recycled view is offered.
            mCurrentView = mInflater.inflate(R.layout.lay_single_list_item, null);
            invoiceHolder.tvName = mCurrentView.findViewById(R.id.tvName);
            mCurrentView.setTag(invoiceHolder);
        } else {
            mCurrentView = convertView;
            invoiceHolder = (InvoiceHolder) mCurrentView.getTag();
        }
        // The model is read after the holder is resolved, so both new and recycled rows show the
        // name at the current position.
        final CustomerResponse customerResponse = customerList.get(position);
        invoiceHolder.tvName.setText(customerResponse.getName());
        return mCurrentView;
    }


}
