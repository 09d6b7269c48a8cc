/*
 * Looks up each of FragmentSupportChat's seven bound views by id in the inflated layout and
 * assigns them to its fields, then sets all seven back to null on unbind.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

public class FragmentSupportChat_ViewBinding implements Unbinder {
  private FragmentSupportChat target;

  /**
   * findRequiredViewAsType fails if an id is missing or its view has another type; the quoted
   * field name labels that error.
   */
  public FragmentSupportChat_ViewBinding(FragmentSupportChat target, View source) {
    this.target = target;

    target.listViewChat = Utils.findRequiredViewAsType(source, R.id.listViewChat, "field 'listViewChat'", ListView.class);
    target.btnAttachment = Utils.findRequiredViewAsType(source, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", ImageView.class);
    target.laySend = Utils.findRequiredViewAsType(source, R.id.laySend, "field 'laySend'", LinearLayout.class);
    target.editMessage = Utils.findRequiredViewAsType(source, R.id.editMessage, "field 'editMessage'", EditText.class);
    target.layRelative = Utils.findRequiredViewAsType(source, R.id.lay_relative, "field 'layRelative'", RelativeLayout.class);
    target.layReopen = Utils.findRequiredViewAsType(source, R.id.lay_reopen, "field 'layReopen'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FragmentSupportChat target = this.target;
    // Clearing target on the first call makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewChat = null;
    target.btnAttachment = null;
    target.btnSend = null;
    target.laySend = null;
    target.editMessage = null;
    target.layRelative = null;
    target.layReopen = null;
  }
}
