/*
 * Assigns FragmentMyOrderList's list and empty-state layout from the inflated root by id and type,
 * and unbind nulls them again; a missing id or a wrong view class throws in the constructor.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

public class FragmentMyOrderList_ViewBinding implements Unbinder {
  private FragmentMyOrderList target;

  @UiThread
  public FragmentMyOrderList_ViewBinding(FragmentMyOrderList target, View source) {
    this.target = target;

    target.listViewOrder = Utils.findRequiredViewAsType(source, R.id.listViewOrder, "field 'listViewOrder'", ListView.class);
    target.layNodata = Utils.findRequiredViewAsType(source, R.id.layNodata, "field 'layNodata'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentMyOrderList target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewOrder = null;
    target.layNodata = null;
  }
}
