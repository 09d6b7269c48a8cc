/*
 * Connects the invoice-list fragment's layout to its view fields and two click handlers. The
 * constructor fills the fragment's list, swipe-refresh, note, button and no-data views and
 * attaches debouncing listeners to the floating action button and the imgForward view. unbind
 * clears those fields and listeners and throws if it is called a second time.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gt.invoicemaker.R;

public class FragmentInvoiceList_ViewBinding implements Unbinder {
  private FragmentInvoiceList target;

  /**
   * These two fields keep only the views that received listeners, so unbind can detach them.
   */
  private View view2131297843;

  private View view2131296395;

  public FragmentInvoiceList_ViewBinding(final FragmentInvoiceList target, View source) {
    this.target = target;

    View view;
    target.listViewInvoice = Utils.findRequiredViewAsType(source, R.id.listViewInvoice, "field 'listViewInvoice'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.layNote = Utils.findRequiredViewAsType(source, R.id.layNote, "field 'layNote'", RelativeLayout.class);
    target.btnPaidAll = Utils.findRequiredViewAsType(source, R.id.btn_paidAll, "field 'btnPaidAll'", TextView.class);
    target.btnPaid = Utils.findRequiredViewAsType(source, R.id.btn_paid, "field 'btnPaid'", TextView.class);
    target.btnUnPaid = Utils.findRequiredViewAsType(source, R.id.btn_unPaid, "field 'btnUnPaid'", TextView.class);
    target.btnPartial = Utils.findRequiredViewAsType(source, R.id.btn_partial, "field 'btnPartial'", TextView.class);
    // The floating action button is fetched as a plain View so the same reference can be stored
    // for unbind and then cast for the fragment's field.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    view2131297843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.layNodata = Utils.findRequiredViewAsType(source, R.id.layNodata, "field 'layNodata'", LinearLayout.class);
    // imgForward is looked up only to attach its listener; no fragment field receives it, so
    // unbind has nothing to null for it beyond this class's own field.
    view = Utils.findRequiredView(source, R.id.imgForward, "method 'onForwardClicked'");
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForwardClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentInvoiceList target = this.target;
    // A second call finds target already null and throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewInvoice = null;
    target.swipeLayout = null;
    target.tvNote = null;
    target.layNote = null;
    target.btnPaidAll = null;
    target.btnPaid = null;
    target.btnUnPaid = null;
    target.btnPartial = null;
    target.fab = null;
    target.layNodata = null;

    // The listeners capture target, so they are removed from their views before these references
    // are dropped.
    view2131297843.setOnClickListener(null);
    view2131297843 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
  }
}
