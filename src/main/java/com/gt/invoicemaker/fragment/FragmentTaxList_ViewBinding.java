/*
 * Connects FragmentTaxList's annotated fields to views found by id in the inflated layout, and
 * routes fab clicks to onViewClicked through a debouncing listener. The constructor performs the
 * binding and unbind reverses it, clearing every field so the fragment no longer holds views after
 * they are destroyed.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gt.invoicemaker.R;

public class FragmentTaxList_ViewBinding implements Unbinder {
  private FragmentTaxList target;

  /**
   * Kept separately so unbind can remove the click listener after target.fab has been nulled.
   */
  private View fabView;

  public FragmentTaxList_ViewBinding(final FragmentTaxList target, View source) {
    this.target = target;

    View view;
    target.listViewInvoice = Utils.findRequiredViewAsType(source, R.id.listViewInvoice, "field 'listViewInvoice'", ListView.class);
    // findRequiredView fails at bind time when the layout lacks the id, so a missing view surfaces
    // in onCreateView rather than later.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.layNote = Utils.findRequiredViewAsType(source, R.id.layNote, "field 'layNote'", RelativeLayout.class);
    target.layNodata = Utils.findRequiredViewAsType(source, R.id.layNodata, "field 'layNodata'", LinearLayout.class);
    target.layPaidStatus = Utils.findRequiredViewAsType(source, R.id.layPaidStatus, "field 'layPaidStatus'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentTaxList target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewInvoice = null;
    target.fab = null;
    target.swipeLayout = null;
    target.layNote = null;
    target.layNodata = null;
    target.layPaidStatus = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
