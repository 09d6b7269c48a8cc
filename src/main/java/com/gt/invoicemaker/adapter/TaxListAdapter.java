/*
 * Shows tax entries in a list view, one row per TaxResponse, with its name and a value text whose
 * shape depends on the tax type. Rows are recycled through a holder kept in the view's tag, so the
 * two text views are looked up only once per inflated row.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.model.TaxResponse;

import java.util.List;

public class TaxListAdapter extends BaseAdapter {

    List<TaxResponse> taxList;
    Context context;
    LayoutInflater mInflater;

    public TaxListAdapter(Context applicationContext, List<TaxResponse> taxList) {
        this.context = applicationContext;
        this.taxList=taxList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return taxList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InvoiceHolder holder;
        // New rows are inflated and their two text views cached; recycled rows reuse the holder
        // from the tag.
        if (view == null) {
            holder = new InvoiceHolder();
            view = mInflater.inflate(R.layout.lay_tax_item, null);
            holder.tvName=view.findViewById(R.id.tvName);
            holder.tvTaxVal=view.findViewById(R.id.tvTaxVal);
            view.setTag(holder);
        } else {
            holder = (InvoiceHolder) view.getTag();
        }
        TaxResponse tax=taxList.get(i);
        String taxVal;
        // A type of "percentage", in any case, wraps the value as a percent, so a value of 18
        // shows as "(18%)". Any other type shows the bare value, so 5 shows as "5".
        if(tax.getTaxType().equalsIgnoreCase("percentage")){
            taxVal="("+tax.getTaxValue()+"%)";
        }else {
            taxVal=""+tax.getTaxValue();
        }
        holder.tvName.setText(tax.getTaxName());
        holder.tvTaxVal.setText(taxVal);
        return view;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class InvoiceHolder {
        TextView tvName,tvTaxVal;
    }
}
