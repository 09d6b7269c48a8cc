/*
 * Connects FragmentAddSupportTicket's annotated view fields to the views of its inflated layout,
 * and clears them again later. The constructor looks up each id under the given root view and
 * casts the result. It throws when a view is missing or is of another type. unbind sets every
 * field back to null and can run only once.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.R;

public class FragmentAddSupportTicket_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; unbind sets this to null to mark the binding as used
   * up.
   */
  private FragmentAddSupportTicket target;

  public FragmentAddSupportTicket_ViewBinding(FragmentAddSupportTicket target, View source) {
    this.target = target;

    // Each lookup passes the field's name for its error message, so a missing id reports which
    // field could not be bound.
    target.customerEditName = Utils.findRequiredViewAsType(source, R.id.customer_editName, "field 'customerEditName'", AppCompatEditText.class);
    target.layInputCustName = Utils.findRequiredViewAsType(source, R.id.layInputCustName, "field 'layInputCustName'", TextInputLayout.class);
    target.edtDescription = Utils.findRequiredViewAsType(source, R.id.edt_description, "field 'edtDescription'", EditText.class);
    target.btnTicketUpload = Utils.findRequiredViewAsType(source, R.id.btnTicketUpload, "field 'btnTicketUpload'", AppCompatButton.class);
    target.btnTicketSubmit = Utils.findRequiredViewAsType(source, R.id.btnTicketSubmit, "field 'btnTicketSubmit'", AppCompatButton.class);
    target.tvImageSizes = Utils.findRequiredViewAsType(source, R.id.tvImageSizes, "field 'tvImageSizes'", AppCompatTextView.class);
    target.spinnerSupportCategory = Utils.findRequiredViewAsType(source, R.id.spinner_supportCategory, "field 'spinnerSupportCategory'", Spinner.class);
  }

  @Override
  public void unbind() {
    FragmentAddSupportTicket target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views of the layout it was bound
    // to.
    target.customerEditName = null;
    target.layInputCustName = null;
    target.edtDescription = null;
    target.btnTicketUpload = null;
    target.btnTicketSubmit = null;
    target.tvImageSizes = null;
    target.spinnerSupportCategory = null;
  }
}
