/*
 * A plain WebView subclass; both constructors only pass through, and the one with attributes lets
 * layouts inflate it.
 */
package com.beldaza.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 协议页面(zq_ad_webview_activity)中的 WebView
 */
public class CircleWebView extends WebView {

    public CircleWebView(Context context) {
        super(context);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
