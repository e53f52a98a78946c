/* Stand-in for the Flurry analytics SDK (not served): sessions, page views and events are dropped. */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void setLogEnabled(boolean logEnabled) {
    }

    public static void setLogLevel(int logLevel) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    /**
     * Flurry queues the event for reporting, whereas this stub ignores both arguments.
     */
    public static void logEvent(String eventId, Map<String, String> parameters) {
    }
}
