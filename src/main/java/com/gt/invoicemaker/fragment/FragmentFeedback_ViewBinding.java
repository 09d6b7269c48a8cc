/*
 * Binds the feedback fragment's text field and submit button from its layout and routes debounced
 * submit taps to the fragment's onViewClicked. unbind, which may run only once, clears both fields
 * and detaches the button's listener so the button no longer holds the fragment.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

public class FragmentFeedback_ViewBinding implements Unbinder {
  private FragmentFeedback target;

  /**
   * Keeps the button so unbind can remove its listener after target.feedbackBtnSubmit is nulled.
   */
  private View feedbackBtnSubmitView;

  public FragmentFeedback_ViewBinding(final FragmentFeedback target, View source) {
    this.target = target;

    View view;
    target.feedbackEditFeedback = Utils.findRequiredViewAsType(source, R.id.feedback_editFeedback, "field 'feedbackEditFeedback'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_btnSubmit, "field 'feedbackBtnSubmit' and method 'onViewClicked'");
    target.feedbackBtnSubmit = Utils.castView(view, R.id.feedback_btnSubmit, "field 'feedbackBtnSubmit'", AppCompatButton.class);
    feedbackBtnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentFeedback target = this.target;
    // A repeat call throws here instead of failing on the already-null feedbackBtnSubmitView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackEditFeedback = null;
    target.feedbackBtnSubmit = null;

    feedbackBtnSubmitView.setOnClickListener(null);
    feedbackBtnSubmitView = null;
  }
}
