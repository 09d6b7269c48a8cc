/*
 * Connects a ProfileActivity to its layout. The constructor looks up nine required views under a
 * source view, stores them in the activity's fields, and routes clicks on the icon and three
 * buttons to the activity's single onViewClicked handler through debouncing listeners. The four
 * clickable views are also kept in this object's own fields so that unbind can remove their
 * listeners later. unbind may run only once: it clears the activity's view fields and the
 * listeners, and a second call throws.
 */
package com.gt.invoicemaker;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled; unbind sets this to null, and that null is how a second
   * unbind is detected.
   */
  private ProfileActivity target;

  /**
   * Keeps the icon view so its click listener can be removed in unbind; the three fields below do
   * the same for the update, change-password and delete-account buttons.
   */
  private View view7f090221;

  private View view7f09021b;

  private View view7f090219;

  private View view7f09021a;

  /**
   * Searches from the window's decor view, so the layout must already be set on the activity;
   * findRequiredView throws if any bound id is missing.
   */
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message that findRequiredView throws when the id
    // is absent.
    view = Utils.findRequiredView(source, R.id.profile_imgIcon, "field 'profileImgIcon' and method 'onViewClicked'");
    target.profileImgIcon = Utils.castView(view, R.id.profile_imgIcon, "field 'profileImgIcon'", CircleImageView.class);
    view7f090221 = view;
    // The debouncing listener drops repeated taps that arrive before the main thread re-enables
    // clicks, so a quick double tap calls onViewClicked once with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The text fields are only looked up and cast; they get no listeners, so unbind only nulls
    // them.
    target.profileEditFullName = Utils.findRequiredViewAsType(source, R.id.profile_editFullName, "field 'profileEditFullName'", AppCompatEditText.class);
    target.profileEditEmail = Utils.findRequiredViewAsType(source, R.id.profile_editEmail, "field 'profileEditEmail'", AppCompatEditText.class);
    target.profileEditCompany = Utils.findRequiredViewAsType(source, R.id.profile_editCompany, "field 'profileEditCompany'", AppCompatEditText.class);
    target.profileEditTaxNo = Utils.findRequiredViewAsType(source, R.id.profile_editTaxNo, "field 'profileEditTaxNo'", AppCompatEditText.class);
    // Bound as AppCompatTextView; the cast fails if the layout holds a view of another type under
    // this id.
    target.profileEditCountry = Utils.findRequiredViewAsType(source, R.id.profile_editCountry, "field 'profileEditCountry'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.profile_btnUpdate, "field 'profileBtnUpdate' and method 'onViewClicked'");
    target.profileBtnUpdate = Utils.castView(view, R.id.profile_btnUpdate, "field 'profileBtnUpdate'", AppCompatButton.class);
    view7f09021b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_btnChangePass, "field 'profileBtnChangePass' and method 'onViewClicked'");
    target.profileBtnChangePass = Utils.castView(view, R.id.profile_btnChangePass, "field 'profileBtnChangePass'", AppCompatButton.class);
    view7f090219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_btnDeleteAccount, "field 'profileBtnDeleteAccount' and method 'onViewClicked'");
    target.profileBtnDeleteAccount = Utils.castView(view, R.id.profile_btnDeleteAccount, "field 'profileBtnDeleteAccount'", AppCompatButton.class);
    view7f09021a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first makes any later unbind hit the exception
    // instead of clearing fields again.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImgIcon = null;
    target.profileEditFullName = null;
    target.profileEditEmail = null;
    target.profileEditCompany = null;
    target.profileEditTaxNo = null;
    target.profileEditCountry = null;
    target.profileBtnUpdate = null;
    target.profileBtnChangePass = null;
    target.profileBtnDeleteAccount = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that call into the activity.
    view7f090221.setOnClickListener(null);
    view7f090221 = null;
    view7f09021b.setOnClickListener(null);
    view7f09021b = null;
    view7f090219.setOnClickListener(null);
    view7f090219 = null;
    view7f09021a.setOnClickListener(null);
    view7f09021a = null;
  }
}
