package com.obvizo.v2.core.common.utils;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the app's web views, which the screens extend: load errors go to the app's log
 */
public class CustomWebViewClient extends WebViewClient {

    private static final String TAG = CustomWebViewClient.class.getSimpleName();

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        GBLog.w(TAG, "Error " + error.getErrorCode() + " (" + error.getDescription() + ") loading " + request.getUrl());
        super.onReceivedError(view, request, error);
    }
}
