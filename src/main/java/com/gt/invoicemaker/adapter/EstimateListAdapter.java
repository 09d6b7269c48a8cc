/*
 * Lists estimates, showing each one's number, currency and total, customer and formatted due date
 * in the invoice row layout. The share icon on each row sends taps to the AdapterImagedapter
 * passed in, together with the row position and its estimate, so the hosting screen decides what
 * sharing does.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.model.EstimateModel;
import com.gt.invoicemaker.utils.Constants;
import com.gt.invoicemaker.widget.MyProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EstimateListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mInflater;
    /**
     * Receives share-icon taps. It must be non-null, because onClick calls it without a check.
     */
    AdapterImagedapter imageListener;
    MyProgressDialog dialog;
    List<EstimateModel> estimateModelList;

    public EstimateListAdapter(Context context, List<EstimateModel> estimateList, AdapterImagedapter imageListener) {
        this.context = context;
        this.estimateModelList = estimateList;
        mInflater = LayoutInflater.from(context);
        this.imageListener = imageListener;
        dialog = new MyProgressDialog(this.context);
    }

    @Override
    public int getCount() {
        return estimateModelList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null for every position, and getItemId always returns 0, so the share callback
        // is the path that hands out the EstimateModel.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    class InvoiceHolder {
        TextView tvInvNo, tvInvAmount, tvInvDate, tvInvCustomer;
        ImageView imgShare;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceHolder invoiceHolder;
        View mCurrentView;
        if (convertView == null) {
            invoiceHolder = new InvoiceHolder();

            // Reuses the invoice row layout and its ids; estimates differ only in the "Est No.:"
            // label.
            mCurrentView = mInflater.inflate(R.layout.lay_invoice_list_item, null);
            invoiceHolder.tvInvNo = mCurrentView.findViewById(R.id.inv_tvInvoiceNo);
            invoiceHolder.tvInvAmount = mCurrentView.findViewById(R.id.inv_tvAmount);
            invoiceHolder.tvInvCustomer = mCurrentView.findViewById(R.id.inv_tvClientName);
            invoiceHolder.tvInvDate = mCurrentView.findViewById(R.id.inv_tvDueDate);
            invoiceHolder.imgShare = mCurrentView.findViewById(R.id.imgShare);
            mCurrentView.setTag(invoiceHolder);
        } else {
            mCurrentView = convertView;
            invoiceHolder = (InvoiceHolder) mCurrentView.getTag();
        }
        final EstimateModel estimate = estimateModelList.get(position);
        invoiceHolder.tvInvNo.setText("Est No.: " + estimate.getEstimateNumber());
        // Currency and total are joined by a space, so "USD" and "120.50" give "USD 120.50".
        invoiceHolder.tvInvAmount.setText(estimate.getCurrency() + " " + estimate.getTotal());
        invoiceHolder.tvInvCustomer.setText(estimate.getCustomerName());

        try {
            // Due dates arrive as "yyyy-MM-dd" and are shown in the app's selected pattern after
            // "Due: ". If parsing fails, the date view is left unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(estimate.getDueDate());
            String date2 = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED).format(date);

            invoiceHolder.tvInvDate.setText("Due: " + date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind, so a recycled icon reports its current position and
        // estimate rather than those of the row it was built for.
        invoiceHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageListener.onImageClick(position, estimate);
            }
        });
        return mCurrentView;
    }

    /**
     * Lets the host screen react to share-icon taps on estimates.
     */
    public interface AdapterImagedapter {
        void onImageClick(int position, EstimateModel estimate);
    }
}
