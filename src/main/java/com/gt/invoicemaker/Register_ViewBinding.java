/*
 * Connects the Register screen's views to its fields and routes its three tappable views to its
 * click handlers, then undoes both on request. The constructor looks up each view by id in the
 * source view and fails at once if one is missing or has the wrong type. It stores each view in
 * the matching field of the target. The three clickable views are also kept here, so unbind can
 * detach their listeners after the target's fields are cleared. unbind may run only once per
 * binding; a second call throws.
 */
package com.gt.invoicemaker;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class Register_ViewBinding implements Unbinder {
  private Register target;

  private View viewRegBtnRegister;

  private View viewRegBtnAlreadyAccount;

  private View viewRegTvTerms;

  /**
   * Binds against the activity's window decor view, so the layout must already be set for the
   * required views to be found.
   */
  public Register_ViewBinding(Register target) {
    this(target, target.getWindow().getDecorView());
  }

  public Register_ViewBinding(final Register target, View source) {
    this.target = target;

    View view;
    target.regEditName = Utils.findRequiredViewAsType(source, R.id.reg_editName, "field 'regEditName'", AppCompatEditText.class);
    target.regEditEmail = Utils.findRequiredViewAsType(source, R.id.reg_editEmail, "field 'regEditEmail'", AppCompatEditText.class);
    target.regEditPass = Utils.findRequiredViewAsType(source, R.id.reg_editPass, "field 'regEditPass'", AppCompatEditText.class);
    target.regEditConfirmPass = Utils.findRequiredViewAsType(source, R.id.reg_editConfirmPass, "field 'regEditConfirmPass'", AppCompatEditText.class);
    target.regEditCompany = Utils.findRequiredViewAsType(source, R.id.reg_editCompany, "field 'regEditCompany'", AppCompatEditText.class);
    // The untyped lookup is used here because the raw view is needed twice: once cast into the
    // field and once given a click listener.
    view = Utils.findRequiredView(source, R.id.reg_btnRegister, "field 'regBtnRegister' and method 'onViewClicked'");
    target.regBtnRegister = Utils.castView(view, R.id.reg_btnRegister, "field 'regBtnRegister'", AppCompatButton.class);
    viewRegBtnRegister = view;
    // The debouncing listener drops rapid repeat taps. Both this button and the
    // already-have-account button reach the same onViewClicked(View), which receives the clicked
    // view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_btnAlreadyAccount, "field 'regBtnAlreadyAccount' and method 'onViewClicked'");
    target.regBtnAlreadyAccount = Utils.castView(view, R.id.reg_btnAlreadyAccount, "field 'regBtnAlreadyAccount'", AppCompatButton.class);
    viewRegBtnAlreadyAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_tvTerms, "field 'regTvTerms' and method 'onViewClicked'");
    target.regTvTerms = Utils.castView(view, R.id.reg_tvTerms, "field 'regTvTerms'", AppCompatTextView.class);
    viewRegTvTerms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The terms text calls the no-argument onViewClicked overload instead, so it is handled
        // apart from the two buttons.
        target.onViewClicked();
      }
    });
    target.regChkTerms = Utils.findRequiredViewAsType(source, R.id.reg_chkTerms, "field 'regChkTerms'", AppCompatCheckBox.class);
    target.inputLayName = Utils.findRequiredViewAsType(source, R.id.inputLayName, "field 'inputLayName'", TextInputLayout.class);
    target.inputLayEmail = Utils.findRequiredViewAsType(source, R.id.inputLayEmail, "field 'inputLayEmail'", TextInputLayout.class);
    target.inputLayPass = Utils.findRequiredViewAsType(source, R.id.inputLayPass, "field 'inputLayPass'", TextInputLayout.class);
    target.inputLayConfirmPass = Utils.findRequiredViewAsType(source, R.id.inputLayConfirmPass, "field 'inputLayConfirmPass'", TextInputLayout.class);
    target.inputLayCompany = Utils.findRequiredViewAsType(source, R.id.inputLayCompany, "field 'inputLayCompany'", TextInputLayout.class);
    target.regEditCountry = Utils.findRequiredViewAsType(source, R.id.reg_editCountry, "field 'regEditCountry'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    Register target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws instead
    // of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regEditName = null;
    target.regEditEmail = null;
    target.regEditPass = null;
    target.regEditConfirmPass = null;
    target.regEditCompany = null;
    target.regBtnRegister = null;
    target.regBtnAlreadyAccount = null;
    target.regTvTerms = null;
    target.regChkTerms = null;
    target.inputLayName = null;
    target.inputLayEmail = null;
    target.inputLayPass = null;
    target.inputLayConfirmPass = null;
    target.inputLayCompany = null;
    target.regEditCountry = null;

    // Detaching the listeners stops these views from holding the anonymous listeners, which keep a
    // reference to the target activity.
    viewRegBtnRegister.setOnClickListener(null);
    viewRegBtnRegister = null;
    viewRegBtnAlreadyAccount.setOnClickListener(null);
    viewRegBtnAlreadyAccount = null;
    viewRegTvTerms.setOnClickListener(null);
    viewRegTvTerms = null;
  }
}
