/*
 * Shows the page at Constants.PRIVACY_URL in a titled dialog filled by a WebView; the plain
 * WebViewClient keeps followed links inside the WebView instead of opening another app.
 */
package com.gt.invoicemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gt.invoicemaker.utils.Constants;

public class PrivacyPolicy extends Dialog {

    public PrivacyPolicy(Context context) {
        super(context);
        setTitle("Privacy Policy");
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(Constants.PRIVACY_URL);
    }
}
