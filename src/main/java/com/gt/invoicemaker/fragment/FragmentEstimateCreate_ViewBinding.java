/*
 * Looks up every view the estimate-creation fragment uses in the inflated layout, stores each one
 * in the matching fragment field, and sets up click handling for nine of them. The constructor
 * does all lookups at once and throws IllegalStateException if any required id is absent or has
 * the wrong type. The descriptive strings only feed that error message. Clickable views are also
 * kept in private fields here, because unbind must reach them to detach listeners after it has
 * nulled the fragment's own references. unbind may run only once per instance.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.gt.invoicemaker.R;
import com.gt.invoicemaker.widget.DelayAutoCompleteTextView;

public class FragmentEstimateCreate_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views. unbind sets it to null, which is also how a repeated
   * unbind is detected.
   */
  private FragmentEstimateCreate target;

  /**
   * Holds the add-item view apart from the fragment field, so unbind can still remove its listener
   * after that field is cleared. The other View fields below serve the same purpose for their
   * clickable views.
   */
  private View estimateBtnAddItemView;

  private View estimateEditEstimateCreateDateView;

  private View estimateEditEstimateCurrencyView;

  private View estimateBtnCreateView;

  private View estimateBtnPreviewView;

  private View estimateBtnShareView;

  private View estimateBtnDeleteView;

  private View estimateEditEstimateDueDateView;

  private View estimateEditEstimateDiscountTypeView;

  /**
   * Both arguments must be non-null. target is final so the anonymous listeners can capture it,
   * and source is the root searched for every id.
   */
  public FragmentEstimateCreate_ViewBinding(final FragmentEstimateCreate target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a typed fragment field and a click
    // listener.
    View view;
    // Each lookup stands on its own, but the first missing or mistyped id stops construction with
    // an exception, so any fields after it stay unset.
    target.customerEditName = Utils.findRequiredViewAsType(source, R.id.customer_editName, "field 'customerEditName'", DelayAutoCompleteTextView.class);
    target.pbLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.pb_loading_indicator, "field 'pbLoadingIndicator'", ProgressBar.class);
    target.layInputCustName = Utils.findRequiredViewAsType(source, R.id.layInputCustName, "field 'layInputCustName'", TextInputLayout.class);
    target.customerEditEmail = Utils.findRequiredViewAsType(source, R.id.customer_editEmail, "field 'customerEditEmail'", AppCompatEditText.class);
    target.layInputCustEmail = Utils.findRequiredViewAsType(source, R.id.layInputCustEmail, "field 'layInputCustEmail'", TextInputLayout.class);
    target.customerEditCompanyName = Utils.findRequiredViewAsType(source, R.id.customer_editCompanyName, "field 'customerEditCompanyName'", AppCompatEditText.class);
    target.layInputCompanyName = Utils.findRequiredViewAsType(source, R.id.layInputCompanyName, "field 'layInputCompanyName'", TextInputLayout.class);
    target.estimateChkAddCustomer = Utils.findRequiredViewAsType(source, R.id.estimate_chkAddCustomer, "field 'estimateChkAddCustomer'", CheckBox.class);
    target.layItemRoot = Utils.findRequiredViewAsType(source, R.id.layItemRoot, "field 'layItemRoot'", LinearLayout.class);
    // findRequiredView followed by castView is used instead of one typed lookup because the
    // untyped view is also needed for the listener and for estimateBtnAddItemView.
    view = Utils.findRequiredView(source, R.id.estimate_btnAddItem, "field 'estimateBtnAddItem' and method 'onViewClicked'");
    target.estimateBtnAddItem = Utils.castView(view, R.id.estimate_btnAddItem, "field 'estimateBtnAddItem'", ImageView.class);
    estimateBtnAddItemView = view;
    // Clicks are debounced before they reach the fragment. This one calls the no-argument
    // onViewClicked, unlike the date and discount-type views, which call the overload that takes
    // the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.estimateEditEstimateNo = Utils.findRequiredViewAsType(source, R.id.estimate_editEstimateNo, "field 'estimateEditEstimateNo'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.estimate_editEstimateCreateDate, "field 'estimateEditEstimateCreateDate' and method 'onViewClicked'");
    target.estimateEditEstimateCreateDate = Utils.castView(view, R.id.estimate_editEstimateCreateDate, "field 'estimateEditEstimateCreateDate'", AppCompatTextView.class);
    estimateEditEstimateCreateDateView = view;
    // Passes the clicked view through, so one onViewClicked(View) serves the create date, due date
    // and discount type views and receives whichever of them fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layInputestimateCreateDate = Utils.findRequiredViewAsType(source, R.id.layInputestimateCreateDate, "field 'layInputestimateCreateDate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.estimate_editEstimateCurrency, "field 'estimateEditEstimateCurrency' and method 'onCurrencyClick'");
    target.estimateEditEstimateCurrency = Utils.castView(view, R.id.estimate_editEstimateCurrency, "field 'estimateEditEstimateCurrency'", AppCompatTextView.class);
    estimateEditEstimateCurrencyView = view;
    // Currency selection goes to its own no-argument handler rather than sharing onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrencyClick();
      }
    });
    target.estimateTvTotal = Utils.findRequiredViewAsType(source, R.id.estimate_tvTotal, "field 'estimateTvTotal'", TextView.class);
    target.estimateEditEstimateDisclaimer = Utils.findRequiredViewAsType(source, R.id.estimate_editEstimateDisclaimer, "field 'estimateEditEstimateDisclaimer'", EditText.class);
    // The create button has a dedicated handler, onViewCreateClicked, separate from the preview,
    // share and delete group.
    view = Utils.findRequiredView(source, R.id.estimate_btnCreate, "field 'estimateBtnCreate' and method 'onViewCreateClicked'");
    target.estimateBtnCreate = Utils.castView(view, R.id.estimate_btnCreate, "field 'estimateBtnCreate'", AppCompatButton.class);
    estimateBtnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewCreateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.estimate_btnPreview, "field 'estimateBtnPreview' and method 'onButtonViewClicked'");
    target.estimateBtnPreview = Utils.castView(view, R.id.estimate_btnPreview, "field 'estimateBtnPreview'", AppCompatButton.class);
    estimateBtnPreviewView = view;
    // Preview, share and delete all route to onButtonViewClicked with the clicked view, so a
    // single handler receives taps from all three buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.estimate_btnShare, "field 'estimateBtnShare' and method 'onButtonViewClicked'");
    target.estimateBtnShare = Utils.castView(view, R.id.estimate_btnShare, "field 'estimateBtnShare'", AppCompatButton.class);
    estimateBtnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.estimate_btnDelete, "field 'estimateBtnDelete' and method 'onButtonViewClicked'");
    target.estimateBtnDelete = Utils.castView(view, R.id.estimate_btnDelete, "field 'estimateBtnDelete'", AppCompatButton.class);
    estimateBtnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClicked(p0);
      }
    });
    target.layBottonButtons = Utils.findRequiredViewAsType(source, R.id.layBottonButtons, "field 'layBottonButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.estimate_editEstimateDueDate, "field 'estimateEditEstimateDueDate' and method 'onViewClicked'");
    target.estimateEditEstimateDueDate = Utils.castView(view, R.id.estimate_editEstimateDueDate, "field 'estimateEditEstimateDueDate'", AppCompatTextView.class);
    estimateEditEstimateDueDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.estimateEditEstimateAmount = Utils.findRequiredViewAsType(source, R.id.estimate_editEstimateAmount, "field 'estimateEditEstimateAmount'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.estimate_editEstimateDiscountType, "field 'estimateEditEstimateDiscountType' and method 'onViewClicked'");
    target.estimateEditEstimateDiscountType = Utils.castView(view, R.id.estimate_editEstimateDiscountType, "field 'estimateEditEstimateDiscountType'", AppCompatTextView.class);
    estimateEditEstimateDiscountTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.estimateEditEstimateDiscountAmount = Utils.findRequiredViewAsType(source, R.id.estimate_editEstimateDiscountAmount, "field 'estimateEditEstimateDiscountAmount'", AppCompatEditText.class);
    target.layInputEstimateDiscountAmount = Utils.findRequiredViewAsType(source, R.id.layInputEstimateDiscountAmount, "field 'layInputEstimateDiscountAmount'", TextInputLayout.class);
    target.estimateEditEstimateDiscountTotal = Utils.findRequiredViewAsType(source, R.id.estimate_editEstimateDiscountTotal, "field 'estimateEditEstimateDiscountTotal'", AppCompatTextView.class);
    // The status spinner and the update-customer checkbox are only looked up. This binding
    // attaches no listener to either of them.
    target.estimateStatus = Utils.findRequiredViewAsType(source, R.id.estimate_status, "field 'estimateStatus'", Spinner.class);
    target.estimateChkUpdateCustomer = Utils.findRequiredViewAsType(source, R.id.estimate_chkUpdateCustomer, "field 'estimateChkUpdateCustomer'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the nulling below still has a reference to
    // work through.
    FragmentEstimateCreate target = this.target;
    // Guards against a second unbind. Without it, the listener removal below would run on View
    // fields that are already null and throw NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the fragment outlive its view hierarchy without keeping the views
    // reachable.
    target.customerEditName = null;
    target.pbLoadingIndicator = null;
    target.layInputCustName = null;
    target.customerEditEmail = null;
    target.layInputCustEmail = null;
    target.customerEditCompanyName = null;
    target.layInputCompanyName = null;
    target.estimateChkAddCustomer = null;
    target.layItemRoot = null;
    target.estimateBtnAddItem = null;
    target.estimateEditEstimateNo = null;
    target.estimateEditEstimateCreateDate = null;
    target.layInputestimateCreateDate = null;
    target.estimateEditEstimateCurrency = null;
    target.estimateTvTotal = null;
    target.estimateEditEstimateDisclaimer = null;
    target.estimateBtnCreate = null;
    target.estimateBtnPreview = null;
    target.estimateBtnShare = null;
    target.estimateBtnDelete = null;
    target.layBottonButtons = null;
    target.estimateEditEstimateDueDate = null;
    target.estimateEditEstimateAmount = null;
    target.estimateEditEstimateDiscountType = null;
    target.estimateEditEstimateDiscountAmount = null;
    target.layInputEstimateDiscountAmount = null;
    target.estimateEditEstimateDiscountTotal = null;
    target.estimateStatus = null;
    target.estimateChkUpdateCustomer = null;

    // Detaching each listener drops the anonymous listener's captured reference to the fragment,
    // and then the saved view is released. Only the nine clickable views need this step.
    estimateBtnAddItemView.setOnClickListener(null);
    estimateBtnAddItemView = null;
    estimateEditEstimateCreateDateView.setOnClickListener(null);
    estimateEditEstimateCreateDateView = null;
    estimateEditEstimateCurrencyView.setOnClickListener(null);
    estimateEditEstimateCurrencyView = null;
    estimateBtnCreateView.setOnClickListener(null);
    estimateBtnCreateView = null;
    estimateBtnPreviewView.setOnClickListener(null);
    estimateBtnPreviewView = null;
    estimateBtnShareView.setOnClickListener(null);
    estimateBtnShareView = null;
    estimateBtnDeleteView.setOnClickListener(null);
    estimateBtnDeleteView = null;
    estimateEditEstimateDueDateView.setOnClickListener(null);
    estimateEditEstimateDueDateView = null;
    estimateEditEstimateDiscountTypeView.setOnClickListener(null);
    estimateEditEstimateDiscountTypeView = null;
  }
}
