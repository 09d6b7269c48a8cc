/*
 * Binds payment history entries to rows that show the paid amount and the paid date. The amount is
 * formatted through AppUtils.formatNumber, and the date is converted from yyyy-MM-dd to the app's
 * selected display format. Rows are recycled, with their child views cached in an InvoiceHolder
 * kept as the row's tag.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.model.PaymentHistoryModel;
import com.gt.invoicemaker.utils.AppUtils;
import com.gt.invoicemaker.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PaymentHistoryAdapter extends BaseAdapter {
    Context context;
    List<PaymentHistoryModel> mList;
    LayoutInflater mInflater;

    public PaymentHistoryAdapter(Context context, List<PaymentHistoryModel> mList) {
        this.context = context;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.mList.size();
    }

    /**
     * Returns null for every position; getView reads entries directly from mList.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        InvoiceHolder invoiceHolder;
        View rowView;
        // Lookups run only for a newly inflated row; a reused row supplies its holder through
        // getTag.
        if (view == null) {
            invoiceHolder = new InvoiceHolder();
            rowView = this.mInflater.inflate(R.layout.lay_single_payment_item, null);
            invoiceHolder.tvPaymentAmount = rowView.findViewById(R.id.tvPaymentAmount);
            invoiceHolder.tvPaymentDate = rowView.findViewById(R.id.tvPaymentDate);
            rowView.setTag(invoiceHolder);
        } else {
            invoiceHolder = (InvoiceHolder) view.getTag();
            rowView = view;
        }
        // The amount must be numeric. It is parsed to a double and turned back into text before
        // formatting, so 25 becomes 25.0. A non-numeric value throws NumberFormatException out of
        // getView.
        invoiceHolder.tvPaymentAmount.setText( AppUtils.formatNumber("" + Double.parseDouble(this.mList.get(i).getPaidAmount())));
        try {
            String paidDate = this.mList.get(i).getPaidDate();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // A date that does not match yyyy-MM-dd is only logged, and the date view keeps a
            // recycled row's old text.
            Date date = simpleDateFormat.parse(paidDate);
            SimpleDateFormat displayFormat = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
            invoiceHolder.tvPaymentDate.setText(displayFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return rowView;
    }

    class InvoiceHolder {
        TextView tvPaymentAmount;
        TextView tvPaymentDate;

        InvoiceHolder() {
        }
    }
}
