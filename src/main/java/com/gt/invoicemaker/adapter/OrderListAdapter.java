/*
 * Binds a list of purchase orders to rows showing plan type, transaction id, order number, payment
 * status, price, and the order and expiry dates. A tap on a row's support button is forwarded to
 * the Adapterrefund callback with that row's position and order. Views are looked up once per
 * inflated row and cached in an InvoiceHolder stored as the row's tag. Free plans hide the price,
 * refund and discount areas. Paid plans colour the status red when refunded, hide the refund area
 * when the status reads free, and show it in the final branch for any other status. Dates arrive
 * as yyyy-MM-dd strings and are shown in the app's selected display format.
 */
package com.gt.invoicemaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.model.MyOrder;
import com.gt.invoicemaker.utils.ApplicationPrefs;
import com.gt.invoicemaker.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * Receives support-button taps; it is set once in the constructor.
     */
    Adapterrefund adapterrefund;
    Context context;
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    List<MyOrder> orderList;
    LayoutInflater mInflater;
    private final ApplicationPrefs prefs;

    public OrderListAdapter(Context context, List<MyOrder> orderList, Adapterrefund adapterrefund) {

        prefs = ApplicationPrefs.getInstance(context);
        this.adapterrefund=adapterrefund;
        this.context = context;
        this.orderList = orderList;
        this.mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.orderList.size();
    }

    /**
     * Returns null for every position; getView reads each order straight from orderList by index.
     */
    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        InvoiceHolder holder;
        View rowView;
        // Only a freshly inflated row needs its findViewById lookups; a recycled row gets its
        // cached holder back from the tag.
        if (view == null) {
            holder = new InvoiceHolder();
            rowView = this.mInflater.inflate(R.layout.lay_single_order_list_item, null);
            holder.tvPlanType = rowView.findViewById(R.id.tvPlanType);
            holder.tvPlanPrice = rowView.findViewById(R.id.tvPlanPrice);
            holder.tvOrderId = rowView.findViewById(R.id.tvOrderId);
            holder.tvTranctionId = rowView.findViewById(R.id.tvTranctionId);
            holder.tvOrderCreateDate = rowView.findViewById(R.id.tvOrderCreateDate);
            holder.tvOrderExpireDate = rowView.findViewById(R.id.tvOrderExpireDate);
            holder.tvPlanStatus = rowView.findViewById(R.id.tvPlanStatus);
            holder.layRefund = rowView.findViewById(R.id.layRefund);
            holder.btnSupport = rowView.findViewById(R.id.btnSupport);
            holder.divider_view = rowView.findViewById(R.id.divider_view);

            holder.layDiscount =  rowView.findViewById(R.id.layDiscount);
            holder.tvDiscountLine = rowView.findViewById(R.id.tvDiscountLine);
            rowView.setTag(holder);
        } else {
            holder = (InvoiceHolder) view.getTag();
            rowView = view;
        }
          final MyOrder myOrder = this.orderList.get(position);
        String paymentStatus = myOrder.getPaymentStatus();
        // Upper-cases the first letter for display, so refunded becomes Refunded. An empty status
        // is left as is, which also keeps substring(0, 1) from running on an empty string. The
        // comparisons below still test the raw status.
        if (!myOrder.getPaymentStatus().equalsIgnoreCase("")) {
            StringBuilder sb = new StringBuilder();
            sb.append(myOrder.getPaymentStatus().substring(0, 1).toUpperCase());
            sb.append(myOrder.getPaymentStatus().substring(1));
            paymentStatus = sb.toString();
        }
        // Plan type is matched ignoring case, so FREE and free also take this branch.
        if (myOrder.getPlanType().equalsIgnoreCase("Free")){
            holder.tvPlanType.setText("Plan Type : " + myOrder.getPlanType());
            holder.tvTranctionId.setText("Tx ID : " + myOrder.getTransactionId());
            // The price and refund views are hidden explicitly because a recycled row may have
            // shown them for a paid order.
            holder.layRefund.setVisibility(View.GONE);
            holder.tvPlanStatus.setVisibility(View.VISIBLE);
            holder.tvPlanPrice.setVisibility(View.GONE);
            holder.tvPlanStatus.setTextColor(Color.parseColor("#048400"));
            holder.tvPlanStatus.setText(paymentStatus);
            holder.tvPlanStatus.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            holder.layDiscount.setVisibility(View.GONE);
        }else{
        // Paid plan: the price is shown with a dollar prefix, and the discount area is hidden here
        // too.
        holder.tvPlanStatus.setVisibility(View.VISIBLE);
        holder.tvPlanPrice.setVisibility(View.VISIBLE);
        holder.tvPlanPrice.setText("$" + myOrder.getPatmentAmount());
        holder.tvTranctionId.setText("Tx ID : " + myOrder.getTransactionId());
            holder.layDiscount.setVisibility(View.GONE);

        holder.tvPlanType.setText("Plan Type : " + myOrder.getPlanType());
        // Red marks a refunded order; the text shown is the capitalised copy built above.
        if (myOrder.getPaymentStatus().equalsIgnoreCase("Refunded")) {
            holder.tvPlanStatus.setTextColor(Color.RED);
            holder.tvPlanStatus.setText(paymentStatus);
            holder.tvPlanStatus.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else if (myOrder.getPaymentStatus().equalsIgnoreCase("free")) {
            // A paid plan whose status reads free hides both the refund area and its divider.
            holder.layRefund.setVisibility(View.GONE);
            holder.divider_view.setVisibility(View.GONE);
            holder.tvPlanStatus.setVisibility(View.VISIBLE);
            holder.tvPlanStatus.setTextColor(Color.parseColor("#048400"));
            holder.tvPlanStatus.setText(paymentStatus);
            holder.tvPlanStatus.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        } else {
            // Any other status, such as paid, is shown in green with the refund area visible.
            holder.tvPlanStatus.setVisibility(View.VISIBLE);
            holder.tvPlanStatus.setTextColor(Color.parseColor("#048400"));
            holder.tvPlanStatus.setText(paymentStatus);
            holder.tvPlanStatus.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            holder.layRefund.setVisibility(View.VISIBLE);
        }
        }

        // Order number label; for example, an up id of 42 gives Order #42.
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Order #");
        sb2.append(myOrder.getUpId());
        holder.tvOrderId.setText(sb2.toString());
        try {
            // Both branches parse the same three dates. They differ only in which date is shown as
            // the order date: the start date for free plans, the purchase date for paid ones.
            if (myOrder.getPlanType().equalsIgnoreCase("Free")){
                String OpeningDate = myOrder.getStartDate();
                String PurchageDate = myOrder.getPurchaseDate();
                String ExpireDate = myOrder.getEndDate();
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                // All three dates are parsed before either setText runs. One malformed date
                // therefore skips both, and the date views keep whatever text a recycled row last
                // showed.
                Date dt1 = simpleDate.parse(OpeningDate);
                Date dt2 = simpleDate.parse(ExpireDate);
                Date dt3 = simpleDate.parse(PurchageDate);
                SimpleDateFormat simpleDate1 = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
                String openingDate = simpleDate1.format(dt1);
                String endDate = simpleDate1.format(dt2);
                String puncrsgeDate = simpleDate1.format(dt3);
                holder.tvOrderCreateDate.setText("Ordered On " + openingDate);
                holder.tvOrderExpireDate.setText("Expire On " + endDate);
            }else{
            String OpeningDate = myOrder.getStartDate();
            String PurchageDate = myOrder.getPurchaseDate();
            String ExpireDate = myOrder.getEndDate();
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            Date dt1 = simpleDate.parse(OpeningDate);
            Date dt2 = simpleDate.parse(ExpireDate);
            Date dt3 = simpleDate.parse(PurchageDate);
            SimpleDateFormat simpleDate1 = new SimpleDateFormat(Constants.DATE_FORAMTE_SELECTED);
            String openingDate = simpleDate1.format(dt1);
            String endDate = simpleDate1.format(dt2);
            String puncrsgeDate = simpleDate1.format(dt3);
            holder.tvOrderCreateDate.setText("Ordered On " + puncrsgeDate);
            holder.tvOrderExpireDate.setText("Expire On " + endDate);
        }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A new listener is set on every bind so it captures this row's position and order, not
        // those from the row's earlier use.
        holder.btnSupport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              adapterrefund.onSupportClick(position,myOrder);
            }
        });

        return rowView;
    }

    /**
     * Implemented by the screen that hosts the list; each method receives the row position and its
     * order.
     */
    public interface Adapterrefund {
        void onRefundclick(int pos,MyOrder pMyOrder);
        void onSupportClick(int pos,MyOrder pMyOrder);
    }

    /**
     * Cached child views of one order row, kept in the row's tag.
     */
    class InvoiceHolder {
        TextView btnRefund;
        TextView btnSupport;
        LinearLayout layRefund;
        TextView tvOrderCreateDate;
        TextView tvOrderExpireDate;
        TextView tvOrderId;
        TextView tvPlanType;
        TextView tvPlanPrice;
        TextView tvPlanStatus;
        TextView tvTranctionId;
        View divider_view;

        LinearLayout layDiscount;
        TextView tvPlanOriginalPrice;
        TextView tvPlanDiscountPrice;
        TextView tvDiscountLine;

        InvoiceHolder() {
        }
    }
}
