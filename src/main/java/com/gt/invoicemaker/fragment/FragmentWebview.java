/*
 * Shows a web page inside the app under the toolbar title Note, with the up button shown. The page
 * address comes from the fragment arguments under "web_url", so the fragment must be created with
 * an arguments bundle holding that key.
 */
package com.gt.invoicemaker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gt.invoicemaker.Home;
import com.gt.invoicemaker.R;

public class FragmentWebview extends Fragment {
    View rootView;
    @BindView(R.id.webView)
    WebView webView;
    Unbinder unbinder;
    private Home activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Home) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.toolbar_title.setText("Note");
        activity.showUpButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        String url = getArguments().getString("web_url");
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound WebView field once the view is destroyed.
        unbinder.unbind();
    }
}
