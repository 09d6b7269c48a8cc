/*
 * Explains the retail and tax invoice types in a titled dialog whose only content is a padded
 * TextView with fixed text; the constructor builds all of it, so callers just call show().
 */
package com.gt.invoicemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Tells a retail invoice from a tax invoice. */
public class InvoiceTypePopup extends Dialog {

    public InvoiceTypePopup(Context context) {
        super(context);
        setTitle("Invoice type");
        TextView text = new TextView(context);
        text.setPadding(40, 20, 40, 40);
        text.setText("Retail Invoice: a plain bill for a customer.\n\n"
                + "Tax Invoice: also shows your business number and the customer's, as tax-registered businesses need.");
        setContentView(text);
    }
}
