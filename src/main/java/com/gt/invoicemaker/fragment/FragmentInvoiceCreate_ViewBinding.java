/*
 * Connects the invoice-create fragment's layout to its view fields and click handlers through
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id under the
 * given root and casts it to the type of the matching field. It then stores the view on the target
 * fragment. Ten of those views also get a debouncing click listener that forwards to one of the
 * fragment's handler methods, and each such view is also kept in a private field of this class.
 * unbind reverses all of this: it nulls every view field on the fragment, then detaches and drops
 * each stored listener view. It may succeed only once per binding.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;

public class FragmentInvoiceCreate_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, which is how a second unbind call
   * is detected and rejected.
   */
  private FragmentInvoiceCreate target;

  /**
   * This and the following view fields keep only the views that received a click listener, so
   * unbind can remove that listener later; views bound without a listener are not kept by this
   * class.
   */
  private View view2131230862;

  private View view2131230837;

  private View view2131230991;

  private View view2131230932;

  private View view2131230992;

  private View view2131230855;

  private View view2131230802;

  private View view2131230797;

  private View view2131230836;

  private View view2131230839;

  /**
   * source is the root of the inflated layout. Each Utils.findRequired lookup throws when the id
   * is absent under source rather than returning null, and the quoted text names the field or
   * method for that error message. target is final because the anonymous listeners below capture
   * it.
   */
  public FragmentInvoiceCreate_ViewBinding(final FragmentInvoiceCreate target, View source) {
    this.target = target;

    View view;
    target.customerEditName = Utils.findRequiredViewAsType(source, R.id.customer_editName, "field 'customerEditName'", DelayAutoCompleteTextView.class);
    target.layInputCustName = Utils.findRequiredViewAsType(source, R.id.layInputCustName, "field 'layInputCustName'", TextInputLayout.class);
    target.customerEditEmail = Utils.findRequiredViewAsType(source, R.id.customer_editEmail, "field 'customerEditEmail'", AppCompatEditText.class);
    target.layInputCustEmail = Utils.findRequiredViewAsType(source, R.id.layInputCustEmail, "field 'layInputCustEmail'", TextInputLayout.class);
    target.customerEditCompanyName = Utils.findRequiredViewAsType(source, R.id.customer_editCompanyName, "field 'customerEditCompanyName'", AppCompatEditText.class);
    target.layInputCompanyName = Utils.findRequiredViewAsType(source, R.id.layInputCompanyName, "field 'layInputCompanyName'", TextInputLayout.class);
    target.layItemRoot = Utils.findRequiredViewAsType(source, R.id.layItemRoot, "field 'layItemRoot'", LinearLayout.class);
    target.invoiceEditInvoiceNo = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoiceNo, "field 'invoiceEditInvoiceNo'", AppCompatEditText.class);
    target.layInputInvoiceNo = Utils.findRequiredViewAsType(source, R.id.layInputInvoiceNo, "field 'layInputInvoiceNo'", TextInputLayout.class);
    // A view that also gets a listener is first fetched as a plain View and cast in a separate
    // step, so the same reference can be stored in its listener field and wired up; its message
    // text mentions both the field and the handler.
    view = Utils.findRequiredView(source, R.id.invoice_editInvoiceCreateDate, "field 'invoiceEditInvoiceCreateDate' and method 'onViewClicked'");
    target.invoiceEditInvoiceCreateDate = Utils.castView(view, R.id.invoice_editInvoiceCreateDate, "field 'invoiceEditInvoiceCreateDate'", AppCompatTextView.class);
    view2131230862 = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick, so one quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view so the one shared onViewClicked(View) handler can tell which
        // view was tapped; create date, due date, discount type and payment date all route here.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_editInvoiceDueDate, "field 'invoiceEditInvoiceDueDate' and method 'onViewClicked'");
    target.invoiceEditInvoiceDueDate = Utils.castView(view, R.id.invoice_editInvoiceDueDate, "field 'invoiceEditInvoiceDueDate'", AppCompatTextView.class);
    view2131230837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Amount, discount total, total, paid and due amount views are bound with no listener, so the
    // fragment fills them itself.
    target.invoiceEditInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoiceAmount, "field 'invoiceEditInvoiceAmount'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.invoice_editInvoiceDiscountType, "field 'invoiceEditInvoiceDiscountType' and method 'onViewClicked'");
    target.invoiceEditInvoiceDiscountType = Utils.castView(view, R.id.invoice_editInvoiceDiscountType, "field 'invoiceEditInvoiceDiscountType'", AppCompatTextView.class);
    view2131230991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.invoiceEditInvoiceDiscountAmount = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoiceDiscountAmount, "field 'invoiceEditInvoiceDiscountAmount'", AppCompatEditText.class);
    target.layInputInvoiceDiscountAmount = Utils.findRequiredViewAsType(source, R.id.layInputInvoiceDiscountAmount, "field 'layInputInvoiceDiscountAmount'", TextInputLayout.class);
    target.invoiceEditInvoiceDiscountTotal = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoiceDiscountTotal, "field 'invoiceEditInvoiceDiscountTotal'", AppCompatTextView.class);
    // The currency view alone routes to onCurrencyClick, which takes no argument because there is
    // only one caller to tell apart.
    view = Utils.findRequiredView(source, R.id.invoice_editInvoiceCurrency, "field 'invoiceEditInvoiceCurrency' and method 'onCurrencyClick'");
    target.invoiceEditInvoiceCurrency = Utils.castView(view, R.id.invoice_editInvoiceCurrency, "field 'invoiceEditInvoiceCurrency'", AppCompatTextView.class);
    view2131230932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrencyClick();
      }
    });
    target.invoiceTvTotal = Utils.findRequiredViewAsType(source, R.id.invoice_tvTotal, "field 'invoiceTvTotal'", TextView.class);
    target.invoiceEditInvoicePaid = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoicePaid, "field 'invoiceEditInvoicePaid'", AppCompatTextView.class);
    target.invoiceEditInvoiceDueAmount = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoiceDueAmount, "field 'invoiceEditInvoiceDueAmount'", AppCompatTextView.class);
    target.invoiceChkAddCustomer = Utils.findRequiredViewAsType(source, R.id.invoice_chkAddCustomer, "field 'invoiceChkAddCustomer'", CheckBox.class);
    // The add-item button is cast to ImageView, not a button type, so the layout must declare an
    // ImageView or a subclass under this id or the cast fails.
    view = Utils.findRequiredView(source, R.id.invoice_btnAddItem, "field 'invoiceBtnAddItem' and method 'onViewClicked'");
    target.invoiceBtnAddItem = Utils.castView(view, R.id.invoice_btnAddItem, "field 'invoiceBtnAddItem'", ImageView.class);
    view2131230855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onViewClicked overload, not the View one, so adding an item is
        // handled apart from the date and discount views.
        target.onViewClicked();
      }
    });
    target.layInputInvoiceCreateDate = Utils.findRequiredViewAsType(source, R.id.layInputInvoiceCreateDate, "field 'layInputInvoiceCreateDate'", LinearLayout.class);
    // The create button routes to its own no-argument handler, separate from preview, share and
    // delete.
    view = Utils.findRequiredView(source, R.id.invoice_btnCreate, "field 'invoiceBtnCreate' and method 'onViewCreateClicked'");
    target.invoiceBtnCreate = Utils.castView(view, R.id.invoice_btnCreate, "field 'invoiceBtnCreate'", AppCompatButton.class);
    view2131230992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewCreateClicked();
      }
    });
    // Preview, share and delete all route to onButtonViewClicked with the clicked view, so that
    // one method must branch on the view to decide which action to take.
    view = Utils.findRequiredView(source, R.id.invoice_btnPreview, "field 'invoiceBtnPreview' and method 'onButtonViewClicked'");
    target.invoiceBtnPreview = Utils.castView(view, R.id.invoice_btnPreview, "field 'invoiceBtnPreview'", AppCompatButton.class);
    view2131230839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_btnShare, "field 'invoiceBtnShare' and method 'onButtonViewClicked'");
    target.invoiceBtnShare = Utils.castView(view, R.id.invoice_btnShare, "field 'invoiceBtnShare'", AppCompatButton.class);
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_btnDelete, "field 'invoiceBtnDelete' and method 'onButtonViewClicked'");
    target.invoiceBtnDelete = Utils.castView(view, R.id.invoice_btnDelete, "field 'invoiceBtnDelete'", AppCompatButton.class);
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    // These views have no listener: spinner, checkboxes, radio buttons and text fields are read or
    // observed by the fragment through the fields set here.
    target.layBottonButtons = Utils.findRequiredViewAsType(source, R.id.layBottonButtons, "field 'layBottonButtons'", LinearLayout.class);
    target.inoivcePaidstatus = Utils.findRequiredViewAsType(source, R.id.inoivce_paidstatus, "field 'inoivcePaidstatus'", Spinner.class);
    target.invoiceEditInvoiceDisclaimer = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoiceDisclaimer, "field 'invoiceEditInvoiceDisclaimer'", EditText.class);
    target.invoiceChkAddDisclaimer = Utils.findRequiredViewAsType(source, R.id.invoice_chkAddDisclaimer, "field 'invoiceChkAddDisclaimer'", CheckBox.class);
    target.rBtntax = Utils.findRequiredViewAsType(source, R.id.rBtntax, "field 'rBtntax'", AppCompatRadioButton.class);
    target.rBtnRetail = Utils.findRequiredViewAsType(source, R.id.rBtnRetail, "field 'rBtnRetail'", AppCompatRadioButton.class);
    target.invoiceBusinessNumber = Utils.findRequiredViewAsType(source, R.id.invoice_business_number, "field 'invoiceBusinessNumber'", AppCompatEditText.class);
    target.layInputInvoiceBusinessNo = Utils.findRequiredViewAsType(source, R.id.layInputInvoiceBusinessNo, "field 'layInputInvoiceBusinessNo'", TextInputLayout.class);
    target.customerEditBusinessNumber = Utils.findRequiredViewAsType(source, R.id.customer_editBusinessNumber, "field 'customerEditBusinessNumber'", AppCompatEditText.class);
    target.layInputCustomerBusinessNumber = Utils.findRequiredViewAsType(source, R.id.layInputCustomerBusinessNumber, "field 'layInputCustomerBusinessNumber'", TextInputLayout.class);
    target.invoiceEditInvoicePaymentHistory = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoicePaymentHistory, "field 'invoiceEditInvoicePaymentHistory'", AppCompatTextView.class);
    // The payment-date view is bound after the other date views but still routes into the same
    // onViewClicked(View) handler, so that handler must recognise this view as well.
    view = Utils.findRequiredView(source, R.id.invoice_editInvoicePaymentDate, "field 'invoiceEditInvoicePaymentDate' and method 'onViewClicked'");
    target.invoiceEditInvoicePaymentDate = Utils.castView(view, R.id.invoice_editInvoicePaymentDate, "field 'invoiceEditInvoicePaymentDate'", AppCompatTextView.class);
    view2131230797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.invoiceEditInvoicePayNow = Utils.findRequiredViewAsType(source, R.id.invoice_editInvoicePayNow, "field 'invoiceEditInvoicePayNow'", AppCompatEditText.class);
    target.layInputInvoicePayNow = Utils.findRequiredViewAsType(source, R.id.layInputInvoicePayNow, "field 'layInputInvoicePayNow'", TextInputLayout.class);
    target.layPaymentHistory = Utils.findRequiredViewAsType(source, R.id.layPaymentHistory, "field 'layPaymentHistory'", LinearLayout.class);
    target.invoiceChkUpdateCustomer = Utils.findRequiredViewAsType(source, R.id.invoice_chkUpdateCustomer, "field 'invoiceChkUpdateCustomer'", CheckBox.class);
    target.invoiceTypePopup = Utils.findRequiredViewAsType(source, R.id.invoiceTypePopup, "field 'invoiceTypePopup'", ImageView.class);
  }

  /**
   * Releases the fragment's views; call after the fragment's view is torn down, and at most once
   * per binding.
   */
  @Override
  public void unbind() {
    FragmentInvoiceCreate target = this.target;
    // Because target is nulled on the next line, a repeated call throws here instead of touching a
    // fragment that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field stops the fragment from holding the old view tree, which can then
    // be collected while the fragment instance itself lives on.
    target.customerEditName = null;
    target.layInputCustName = null;
    target.customerEditEmail = null;
    target.layInputCustEmail = null;
    target.customerEditCompanyName = null;
    target.layInputCompanyName = null;
    target.layItemRoot = null;
    target.invoiceEditInvoiceNo = null;
    target.layInputInvoiceNo = null;
    target.invoiceEditInvoiceCreateDate = null;
    target.invoiceEditInvoiceDueDate = null;
    target.invoiceEditInvoiceAmount = null;
    target.invoiceEditInvoiceDiscountType = null;
    target.invoiceEditInvoiceDiscountAmount = null;
    target.layInputInvoiceDiscountAmount = null;
    target.invoiceEditInvoiceDiscountTotal = null;
    target.invoiceEditInvoiceCurrency = null;
    target.invoiceTvTotal = null;
    target.invoiceEditInvoicePaid = null;
    target.invoiceEditInvoiceDueAmount = null;
    target.invoiceChkAddCustomer = null;
    target.invoiceBtnAddItem = null;
    target.layInputInvoiceCreateDate = null;
    target.invoiceBtnCreate = null;
    target.invoiceBtnPreview = null;
    target.invoiceBtnShare = null;
    target.invoiceBtnDelete = null;
    target.layBottonButtons = null;
    target.inoivcePaidstatus = null;
    target.invoiceEditInvoiceDisclaimer = null;
    target.invoiceChkAddDisclaimer = null;
    target.rBtntax = null;
    target.rBtnRetail = null;
    target.invoiceBusinessNumber = null;
    target.layInputInvoiceBusinessNo = null;
    target.customerEditBusinessNumber = null;
    target.layInputCustomerBusinessNumber = null;
    target.invoiceEditInvoicePaymentHistory = null;
    target.invoiceEditInvoicePaymentDate = null;
    target.invoiceEditInvoicePayNow = null;
    target.layInputInvoicePayNow = null;
    target.layPaymentHistory = null;
    target.invoiceChkUpdateCustomer = null;
    target.invoiceTypePopup = null;

    // The anonymous listeners capture target, so they are detached from their views before the
    // references are dropped. None of these fields can be null here: the constructor set each one
    // and throws rather than leaving one unset.
    view2131230862.setOnClickListener(null);
    view2131230862 = null;
    view2131230837.setOnClickListener(null);
    view2131230837 = null;
    view2131230991.setOnClickListener(null);
    view2131230991 = null;
    view2131230932.setOnClickListener(null);
    view2131230932 = null;
    view2131230855.setOnClickListener(null);
    view2131230855 = null;
    view2131230992.setOnClickListener(null);
    view2131230992 = null;
    view2131230839.setOnClickListener(null);
    view2131230839 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
  }
}
