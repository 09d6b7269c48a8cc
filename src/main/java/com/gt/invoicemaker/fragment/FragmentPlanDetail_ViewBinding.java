/*
 * Looks up thirteen views of FragmentPlanDetail's layout by id and assigns them to the fragment's
 * fields, then clears those same fields on unbind. findRequiredViewAsType throws if an id is
 * absent or the view is not of the stated class, and it puts the quoted field name in the message,
 * so layout ids and field types must stay in step. No click listeners are attached here, so
 * btnSubmit only gets its reference.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

public class FragmentPlanDetail_ViewBinding implements Unbinder {
  private FragmentPlanDetail target;

  @UiThread
  public FragmentPlanDetail_ViewBinding(FragmentPlanDetail target, View source) {
    this.target = target;

    target.tvPlanPrice = Utils.findRequiredViewAsType(source, R.id.tvPlanPrice, "field 'tvPlanPrice'", TextView.class);
    target.tvPlanDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.tvPlanDescriptionLabel, "field 'tvPlanDescriptionLabel'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
    target.tvLabelTime = Utils.findRequiredViewAsType(source, R.id.tvLabelTime, "field 'tvLabelTime'", TextView.class);
    target.tvPlanNameLabel = Utils.findRequiredViewAsType(source, R.id.tvPlanNameLabel, "field 'tvPlanNameLabel'", TextView.class);
    target.tvPlanValidityLabel = Utils.findRequiredViewAsType(source, R.id.tvPlanValidityLabel, "field 'tvPlanValidityLabel'", TextView.class);
    target.tvPlanRegularPriceLabel = Utils.findRequiredViewAsType(source, R.id.tvPlanRegularPriceLabel, "field 'tvPlanRegularPriceLabel'", TextView.class);
    target.tvPlanDiscountLabel = Utils.findRequiredViewAsType(source, R.id.tvPlanDiscountLabel, "field 'tvPlanDiscountLabel'", TextView.class);
    target.tvPlanNetPayableLabel = Utils.findRequiredViewAsType(source, R.id.tvPlanNetPayableLabel, "field 'tvPlanNetPayableLabel'", TextView.class);
    target.layRegularPrice = Utils.findRequiredViewAsType(source, R.id.layRegularPrice, "field 'layRegularPrice'", RelativeLayout.class);
    target.layDiscount = Utils.findRequiredViewAsType(source, R.id.layDiscount, "field 'layDiscount'", RelativeLayout.class);
    target.layNetPayable = Utils.findRequiredViewAsType(source, R.id.layNetPayable, "field 'layNetPayable'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentPlanDetail target = this.target;
    // Clearing target first makes unbind single-use, and a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to destroyed views, so this list must
    // match the constructor's assignments one for one.
    target.tvPlanPrice = null;
    target.tvPlanDescriptionLabel = null;
    target.btnSubmit = null;
    target.tvLabel = null;
    target.tvLabelTime = null;
    target.tvPlanNameLabel = null;
    target.tvPlanValidityLabel = null;
    target.tvPlanRegularPriceLabel = null;
    target.tvPlanDiscountLabel = null;
    target.tvPlanNetPayableLabel = null;
    target.layRegularPrice = null;
    target.layDiscount = null;
    target.layNetPayable = null;
  }
}
