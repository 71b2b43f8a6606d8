/*
 * A WebView with only the context constructor, so it is built in code.
 */
package com.dalvevia.app.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * 页面容器用的 WebView, 在代码中创建
 */
public class AutoWebView extends WebView {

    public AutoWebView(Context context) {
        super(context);
    }
}
