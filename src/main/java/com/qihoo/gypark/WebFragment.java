/*
 * Builds a WebContainer from the host activity and the app code, turns on JavaScript for its
 * WebView and loads the url. Create it only through newInstance, because onCreateView reads both
 * strings from the arguments that newInstance sets.
 */
package com.qihoo.gypark;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one url in a WebContainer's WebView, with JavaScript on. BrowserActivity adds it through
 * the platform FragmentManager.
 */
public class WebFragment extends Fragment {
    private WebContainer webContainer;

    /**
     * The int and boolean are taken as BrowserActivity passes them and are not used.
     */
    public static WebFragment newInstance(String url, int type, String appCode, boolean showTitle) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        // Arguments survive the platform recreating the fragment, so the url and app code are
        // still there after a configuration change.
        bundle.putString("url", url);
        bundle.putString("app_code", appCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webContainer = new WebContainer(getActivity(), getActivity(), getArguments().getString("app_code"));
        WebView webView = webContainer.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        // The WebView is returned as the fragment's whole view, so the fragment's getView() is
        // that WebView.
        return webView;
    }
}
