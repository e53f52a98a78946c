package com.obvizo.v2.core.common.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the app's web views: the pages' console goes to the app's log
 */
public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = CustomWebChromeClient.class.getSimpleName();

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        GBLog.d(TAG, cm.message() + " (" + cm.sourceId() + ":" + cm.lineNumber() + ")");
        return true;
    }
}
