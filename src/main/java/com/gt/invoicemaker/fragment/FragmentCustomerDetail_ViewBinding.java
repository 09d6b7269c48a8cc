/*
 * ButterKnife binding for FragmentCustomerDetail. The constructor finds each annotated view in the
 * inflated layout, casts it and stores it in the fragment's fields. It also wires both buttons to
 * onViewClicked through debouncing click listeners. unbind clears those fields and listeners once,
 * and a second call throws IllegalStateException.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.R;

public class FragmentCustomerDetail_ViewBinding implements Unbinder {
  private FragmentCustomerDetail target;

  /**
   * The add button is kept here so that unbind can remove its click listener.
   */
  private View view7f0900d8;

  /**
   * The delete button is kept here for the same reason: unbind removes its listener.
   */
  private View view7f0900d5;

  /**
   * The findRequired calls throw when an id is missing or has the wrong view type, so the layout
   * must contain every bound id.
   */
  public FragmentCustomerDetail_ViewBinding(final FragmentCustomerDetail target, View source) {
    this.target = target;

    View view;
    target.customerEditName = Utils.findRequiredViewAsType(source, R.id.customer_editName, "field 'customerEditName'", AppCompatEditText.class);
    target.layInputCustName = Utils.findRequiredViewAsType(source, R.id.layInputCustName, "field 'layInputCustName'", TextInputLayout.class);
    target.customerEditEmail = Utils.findRequiredViewAsType(source, R.id.customer_editEmail, "field 'customerEditEmail'", AppCompatEditText.class);
    target.layInputCustEmail = Utils.findRequiredViewAsType(source, R.id.layInputCustEmail, "field 'layInputCustEmail'", TextInputLayout.class);
    target.customerEditCompanyName = Utils.findRequiredViewAsType(source, R.id.customer_editCompanyName, "field 'customerEditCompanyName'", AppCompatEditText.class);
    target.layInputCompanyName = Utils.findRequiredViewAsType(source, R.id.layInputCompanyName, "field 'layInputCompanyName'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.customer_btnAdd, "field 'customerBtnAdd' and method 'onViewClicked'");
    target.customerBtnAdd = Utils.castView(view, R.id.customer_btnAdd, "field 'customerBtnAdd'", AppCompatButton.class);
    view7f0900d8 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cusomer_btnDelete, "field 'cusomerBtnDelete' and method 'onViewClicked'");
    target.cusomerBtnDelete = Utils.castView(view, R.id.cusomer_btnDelete, "field 'cusomerBtnDelete'", AppCompatButton.class);
    view7f0900d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.customerEditBusinessNumber = Utils.findRequiredViewAsType(source, R.id.customer_editBusinessNumber, "field 'customerEditBusinessNumber'", AppCompatEditText.class);
    target.layInputCustomerBusinessNumber = Utils.findRequiredViewAsType(source, R.id.layInputCustomerBusinessNumber, "field 'layInputCustomerBusinessNumber'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    FragmentCustomerDetail target = this.target;
    // Clearing target marks the binding as used, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customerEditName = null;
    target.layInputCustName = null;
    target.customerEditEmail = null;
    target.layInputCustEmail = null;
    target.customerEditCompanyName = null;
    target.layInputCompanyName = null;
    target.customerBtnAdd = null;
    target.cusomerBtnDelete = null;
    target.customerEditBusinessNumber = null;
    target.layInputCustomerBusinessNumber = null;

    // Removing the listeners stops clicks from reaching a fragment whose fields are already null.
    view7f0900d8.setOnClickListener(null);
    view7f0900d8 = null;
    view7f0900d5.setOnClickListener(null);
    view7f0900d5 = null;
  }
}
