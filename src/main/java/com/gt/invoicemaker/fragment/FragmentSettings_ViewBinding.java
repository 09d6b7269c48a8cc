/*
 * Connects FragmentSettings to its layout. The constructor looks up each bound view by id, casts
 * it to the field's type and assigns it, and gives the save button and the currency label
 * debouncing click listeners that call onViewClicked and onCurrencyClick. unbind reverses all of
 * this and may run only once per binding.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

public class FragmentSettings_ViewBinding implements Unbinder {
  private FragmentSettings target;

  /**
   * The two clickable views are kept so unbind can detach their listeners after the target's
   * fields are nulled.
   */
  private View settingBtnSaveView;

  private View tvCurrencySettingView;

  public FragmentSettings_ViewBinding(final FragmentSettings target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the inflated layout or the view has a
    // different type, so a layout mismatch shows up as soon as the fragment binds.
    target.radioAuto = Utils.findRequiredViewAsType(source, R.id.radioAuto, "field 'radioAuto'", AppCompatRadioButton.class);
    target.settingEditPrefix = Utils.findRequiredViewAsType(source, R.id.setting_editPrefix, "field 'settingEditPrefix'", AppCompatEditText.class);
    target.settingEditStartWith = Utils.findRequiredViewAsType(source, R.id.setting_editStartWith, "field 'settingEditStartWith'", AppCompatEditText.class);
    target.radioMannual = Utils.findRequiredViewAsType(source, R.id.radioMannual, "field 'radioMannual'", AppCompatRadioButton.class);
    target.groupSequence = Utils.findRequiredViewAsType(source, R.id.groupSequence, "field 'groupSequence'", RadioGroup.class);
    // The description names both the field and the click method so that a failed lookup reports
    // both uses of the view.
    view = Utils.findRequiredView(source, R.id.setting_btnSave, "field 'settingBtnSave' and method 'onViewClicked'");
    target.settingBtnSave = Utils.castView(view, R.id.setting_btnSave, "field 'settingBtnSave'", AppCompatButton.class);
    settingBtnSaveView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the current click has finished
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.layInputAuto = Utils.findRequiredViewAsType(source, R.id.layInputAuto, "field 'layInputAuto'", LinearLayout.class);
    target.spinnerDateFormate = Utils.findRequiredViewAsType(source, R.id.spinner_dateFormate, "field 'spinnerDateFormate'", Spinner.class);
    target.settingDisclaimer = Utils.findRequiredViewAsType(source, R.id.setting_disclaimer, "field 'settingDisclaimer'", EditText.class);
    target.settingPaymentDetails = Utils.findRequiredViewAsType(source, R.id.setting_paymentDetails, "field 'settingPaymentDetails'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvCurrencySetting, "field 'tvCurrencySetting' and method 'onCurrencyClick'");
    target.tvCurrencySetting = Utils.castView(view, R.id.tvCurrencySetting, "field 'tvCurrencySetting'", AppCompatTextView.class);
    tvCurrencySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrencyClick();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSettings target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind fails fast.
    this.target = null;

    target.radioAuto = null;
    target.settingEditPrefix = null;
    target.settingEditStartWith = null;
    target.radioMannual = null;
    target.groupSequence = null;
    target.settingBtnSave = null;
    target.layInputAuto = null;
    target.spinnerDateFormate = null;
    target.settingDisclaimer = null;
    target.settingPaymentDetails = null;
    target.tvCurrencySetting = null;

    // Detaching the listeners stops the cleared views from calling back into the fragment.
    settingBtnSaveView.setOnClickListener(null);
    settingBtnSaveView = null;
    tvCurrencySettingView.setOnClickListener(null);
    tvCurrencySettingView = null;
  }
}
