/*
 * Connects FragmentProfile's fields to its layout and routes clicks from four views (delete
 * account, profile image, update and change password) to the fragment's single onViewClicked. Each
 * clickable view is also kept in its own field so unbind can detach its listener, while the
 * remaining fields only receive view references. DebouncingOnClickListener ignores further clicks
 * on any such listener until the main thread has run its re-enable step, so a rapid double tap
 * reaches onViewClicked once.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentProfile_ViewBinding implements Unbinder {
  private FragmentProfile target;

  /**
   * Each of these is held only so unbind can remove the listener set on it.
   */
  private View deleteAccountClickView;
  private View imgIconClickView;
  private View btnUpdateClickView;
  private View btnChangePassClickView;

  @UiThread
  public FragmentProfile_ViewBinding(final FragmentProfile target, View source) {
    this.target = target;

    target.profileEditCountry = Utils.findRequiredViewAsType(source, R.id.profile_editCountry, "field 'profileEditCountry'", AppCompatTextView.class);
    View view;
    // findRequiredView and castView split the lookup from the type check, and the description
    // names both the field and the method, so an error says which binding failed.
    view = Utils.findRequiredView(source, R.id.profile_btnDeleteAccount, "field 'profileBtnDeleteAccount' and method 'onViewClicked'");
    target.profileBtnDeleteAccount = Utils.castView(view, R.id.profile_btnDeleteAccount, "field 'profileBtnDeleteAccount'", AppCompatButton.class);
    deleteAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four listeners call the same method with the clicked view, which is what lets the
        // fragment tell the sources apart.
        target.onViewClicked(clicked);
      }
    });
    view= Utils.findRequiredView(source, R.id.profile_imgIcon, "field 'profileImgIcon' and method 'onViewClicked'");
    target.profileImgIcon = Utils.castView(view, R.id.profile_imgIcon, "field 'profileImgIcon'", CircleImageView.class);
    imgIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.profileEditFullName = Utils.findRequiredViewAsType(source, R.id.profile_editFullName, "field 'profileEditFullName'", AppCompatEditText.class);
    target.profileEditEmail = Utils.findRequiredViewAsType(source, R.id.profile_editEmail, "field 'profileEditEmail'", AppCompatEditText.class);
    target.profileEditCompany = Utils.findRequiredViewAsType(source, R.id.profile_editCompany, "field 'profileEditCompany'", AppCompatEditText.class);
    target.profileEditTaxNo = Utils.findRequiredViewAsType(source, R.id.profile_editTaxNo, "field 'profileEditTaxNo'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.profile_btnUpdate, "field 'profileBtnUpdate' and method 'onViewClicked'");
    target.profileBtnUpdate = Utils.castView(view, R.id.profile_btnUpdate, "field 'profileBtnUpdate'", AppCompatButton.class);
    btnUpdateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_btnChangePass, "field 'profileBtnChangePass' and method 'onViewClicked'");
    target.profileBtnChangePass = Utils.castView(view, R.id.profile_btnChangePass, "field 'profileBtnChangePass'", AppCompatButton.class);
    btnChangePassClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw IllegalStateException before any field is
    // touched.
    this.target = null;

    target.profileEditCountry = null;
    target.profileBtnDeleteAccount = null;
    target.profileImgIcon = null;
    target.profileEditFullName = null;
    target.profileEditEmail = null;
    target.profileEditCompany = null;
    target.profileEditTaxNo = null;
    target.profileBtnUpdate = null;
    target.profileBtnChangePass = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    deleteAccountClickView.setOnClickListener(null);
    deleteAccountClickView = null;
    imgIconClickView.setOnClickListener(null);
    imgIconClickView = null;
    btnUpdateClickView.setOnClickListener(null);
    btnUpdateClickView = null;
    btnChangePassClickView.setOnClickListener(null);
    btnChangePassClickView = null;
  }
}
