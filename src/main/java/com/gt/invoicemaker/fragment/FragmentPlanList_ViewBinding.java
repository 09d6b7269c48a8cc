/*
 * Assigns FragmentPlanList's listViewPlan from the inflated root by id and ListView type, and
 * unbind nulls it again.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

public class FragmentPlanList_ViewBinding implements Unbinder {
  private FragmentPlanList target;

  @UiThread
  public FragmentPlanList_ViewBinding(FragmentPlanList target, View source) {
    this.target = target;

    target.listViewPlan = Utils.findRequiredViewAsType(source, R.id.listViewPlan, "field 'listViewPlan'", ListView.class);
  }

  @Override
  public void unbind() {
    FragmentPlanList target = this.target;
    // target is cleared on the first unbind, so any later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewPlan = null;
  }
}
