/*
 * Binds the estimate list fragment's views from its inflated layout and attaches a debounced click
 * handler to the floating action button only. The constructor fills the fragment fields and throws
 * IllegalStateException if any id is missing. unbind reverses this once, clearing the fields and
 * removing the button's listener.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gt.invoicemaker.R;

public class FragmentEstimateList_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind. A null value marks the binding as already released.
   */
  private FragmentEstimateList target;

  /**
   * Kept apart from target.fab so the listener can still be removed after that field is nulled.
   */
  private View fabView;

  public FragmentEstimateList_ViewBinding(final FragmentEstimateList target, View source) {
    this.target = target;

    View view;
    target.layStatus = Utils.findRequiredViewAsType(source, R.id.layStatus, "field 'layStatus'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'onViewClicked'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // Forwards debounced taps on the floating button to the fragment's no-argument onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The status, convert and create text views are only looked up. This binding attaches no click
    // listeners to them.
    target.btnEstimateAll = Utils.findRequiredViewAsType(source, R.id.btn_estimateAll, "field 'btnEstimateAll'", TextView.class);
    target.btnEstimateSent = Utils.findRequiredViewAsType(source, R.id.btn_estimateSent, "field 'btnEstimateSent'", TextView.class);
    target.btnEstimateAccepted = Utils.findRequiredViewAsType(source, R.id.btn_estimateAccepted, "field 'btnEstimateAccepted'", TextView.class);
    target.btnEstimateDeclined = Utils.findRequiredViewAsType(source, R.id.btn_estimateDeclined, "field 'btnEstimateDeclined'", TextView.class);
    target.btnEstimateExpired = Utils.findRequiredViewAsType(source, R.id.btn_estimateExpired, "field 'btnEstimateExpired'", TextView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.listViewEstimate = Utils.findRequiredViewAsType(source, R.id.listViewEstimate, "field 'listViewEstimate'", ListView.class);
    target.btnEstimateConvertToInvoice = Utils.findRequiredViewAsType(source, R.id.btn_estimateConvertToInvoice, "field 'btnEstimateConvertToInvoice'", TextView.class);
    target.layNodata = Utils.findRequiredViewAsType(source, R.id.layNodata, "field 'layNodata'", LinearLayout.class);
    target.btnEstimateCreate = Utils.findRequiredViewAsType(source, R.id.btn_estimateCreate, "field 'btnEstimateCreate'", TextView.class);
  }

  @Override
  public void unbind() {
    FragmentEstimateList target = this.target;
    // A second call throws here rather than failing later on the already-null fabView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layStatus = null;
    target.swipeLayout = null;
    target.fab = null;
    target.btnEstimateAll = null;
    target.btnEstimateSent = null;
    target.btnEstimateAccepted = null;
    target.btnEstimateDeclined = null;
    target.btnEstimateExpired = null;
    target.horizontalScrollView = null;
    target.listViewEstimate = null;
    target.btnEstimateConvertToInvoice = null;
    target.layNodata = null;
    target.btnEstimateCreate = null;

    // Removing the listener breaks the reference from the button back to the fragment, which the
    // anonymous listener holds.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
