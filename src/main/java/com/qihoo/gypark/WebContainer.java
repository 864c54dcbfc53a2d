/*
 * Creates and holds a single WebView, configured in the constructor, and exposes it along with a
 * back-navigation check.
 */
package com.qihoo.gypark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * 包含 Web 控件以及与 Web 相关的
 */
public class WebContainer {
    private WebView webView;

    @SuppressLint("JavascriptInterface")
    public WebContainer(final Activity activity, Context context, String appCode) {
        webView = new WebView(context);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Renders the view in a hardware layer, and scrollbars are drawn inside the padded area
        // over the content.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 是否可以回退
     */
    public boolean canGoBack() {
        // Returns false rather than failing when there is no view.
        return (webView != null && webView.canGoBack());
    }

}
