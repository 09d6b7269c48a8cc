/*
 * Binds a list of support tickets to the rows of a list view, one row per SupportListModel in the
 * list passed in. getView reuses recycled rows through a holder stored in the view's tag. It then
 * fills in the title, a reformatted creation date and a status whose color depends on whether it
 * reads Open. The list is kept by reference, so the owner must call notifyDataSetChanged after
 * changing it for the rows to update.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.model.SupportListModel;
import com.gt.invoicemaker.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SupportListAdapter extends BaseAdapter {

    /**
     * Backing list; getCount and getView read it directly, so it must not be null.
     */
    List<SupportListModel> supportList;
    Context context;
    LayoutInflater mInflater;

    public SupportListAdapter(Context applicationContext, List<SupportListModel> supportList) {
        this.context = applicationContext;
        this.supportList=supportList;
        // The inflater is built once here and reused for every new row.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return supportList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InvoiceHolder holder;
        // With no recycled row offered, a new one is inflated and its three text views are looked
        // up once and cached in the tag; a recycled row reuses the cached holder.
        if (view == null) {
            holder = new InvoiceHolder();
            view = mInflater.inflate(R.layout.lay_support_item, null);
            holder.tvSupportName=view.findViewById(R.id.tvSupportName);
            holder.tvSupportStatus=view.findViewById(R.id.tvSupportStatus);
            holder.tvSupportDate=view.findViewById(R.id.tvSupportDate);
            view.setTag(holder);
        } else {
            holder = (InvoiceHolder) view.getTag();
        }
        SupportListModel model = supportList.get(i);
        holder.tvSupportName.setText(model.getSupportTitle());
        try{
            String originalString = model.getCreateDate();
            // Reads the stored date as year-month-day. Text after the date, such as a time, is
            // ignored by parse. A value in another shape throws ParseException, which leaves the
            // date cell blank rather than showing stale text from a recycled row.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(originalString);
            String newstring = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED).format(date);
            holder.tvSupportDate.setText(newstring);
        }catch(ParseException e){
            e.printStackTrace();
            holder.tvSupportDate.setText("");
        }
        // The match ignores case, so "open" and "OPEN" both take the first color; every other
        // status takes the second.
        if(model.getSupportStatus().equalsIgnoreCase("Open")){
            String textStatus = getColoredSpanned(model.getSupportStatus(),"#078813");
            // From API level N, fromHtml takes a mode flag; older versions only have the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvSupportStatus.setText(Html.fromHtml(textStatus, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvSupportStatus.setText(Html.fromHtml(textStatus));
            }
        }else {
            String textStatus = getColoredSpanned(model.getSupportStatus(),"#e10f63");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvSupportStatus.setText(Html.fromHtml(textStatus, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvSupportStatus.setText(Html.fromHtml(textStatus));
            }
        }
        return view;
    }
    /**
     * Wraps the text in a font tag; the text goes in unescaped, so angle brackets in it would be
     * read as markup.
     */
    private String getColoredSpanned(String msgStr, String color) {
        return "<font color=" + color + ">" + msgStr + "</font>";
    }
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    class InvoiceHolder {
        TextView tvSupportName,tvSupportStatus,tvSupportDate;
    }
}
