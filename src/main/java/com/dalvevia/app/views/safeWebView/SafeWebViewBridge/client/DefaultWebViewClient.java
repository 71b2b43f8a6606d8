/*
 * Keeps link navigation inside the same WebView and, when a page fails, stops loading and shows a
 * local error page.
 */
package com.dalvevia.app.views.safeWebView.SafeWebViewBridge.client;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevia.app.R;

/**
 * 页面内的链接留在同一个 WebView 中打开; 加载失败时显示本地的网络错误页
 */
public class DefaultWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.stopLoading();
        view.loadUrl(view.getContext().getString(R.string.asset_uri)
                + view.getContext().getString(R.string.netErroPage));
    }
}
