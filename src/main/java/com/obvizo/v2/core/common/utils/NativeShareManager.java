/*
 * Opens the system share sheet for a URL or text, with an optional subject, and does nothing for a
 * null context. FLAG_ACTIVITY_NEW_TASK is set on both the share intent and the chooser, so the
 * sheet can be started from a non-activity context.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;

public class NativeShareManager {

    public static void doNativeShareURL(Context context, String titlePopup, String url, String subjectStr) {
        if (context != null) {
            Intent intentShare = new Intent(Intent.ACTION_SEND);
            intentShare.setType("text/plain");
            intentShare.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intentShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (subjectStr != null) { intentShare.putExtra(Intent.EXTRA_SUBJECT, subjectStr); }
            intentShare.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(intentShare, titlePopup).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
