/*
 * Binds FragmentWebview's web view from its layout into its webView field and clears it on unbind.
 * Binding fails at once if the id is missing or is not a WebView, and unbinding twice throws.
 */
package com.gt.invoicemaker.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gt.invoicemaker.R;

public class FragmentWebview_ViewBinding implements Unbinder {
  private FragmentWebview target;

  @UiThread
  public FragmentWebview_ViewBinding(FragmentWebview target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    FragmentWebview target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
