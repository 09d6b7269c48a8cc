/*
 * Lists an invoice's payments in a titled dialog: a ListView filled by PaymentHistoryAdapter from
 * the given list, with a TextView below it, both stacked in a vertical LinearLayout.
 */
package com.gt.invoicemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.invoicemaker.adapter.PaymentHistoryAdapter;
import com.gt.invoicemaker.model.PaymentHistoryModel;

import java.util.List;

/** An invoice's payments, each with its amount and date, and the total paid. */
public class PaymentHistoryPopup extends Dialog {

    public PaymentHistoryPopup(Context context, List<PaymentHistoryModel> history, String totalPaidAmount) {
        super(context);
        setTitle("Payment history");
        ListView list = new ListView(context);
        list.setAdapter(new PaymentHistoryAdapter(context, history));
        TextView total = new TextView(context);
        total.setPadding(40, 20, 40, 20);
        // The total is shown exactly as the caller passes it, e.g. "120.00" gives "Total paid:
        // 120.00"; it is not summed from history.
        total.setText("Total paid: " + totalPaidAmount);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list);
        layout.addView(total);
        setContentView(layout);
    }
}
