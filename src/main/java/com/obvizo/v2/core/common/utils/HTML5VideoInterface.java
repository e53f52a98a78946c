package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;

/**
 * Javascript interface "VideoHTML5" of the web views: the pages' HTML5 videos, stopped on "play",
 * are played full screen by the app (VideoHTML5.viewVideo(src))
 */
public class HTML5VideoInterface {

    private static final String TAG = HTML5VideoInterface.class.getSimpleName();

    private final Activity mActivity;

    public HTML5VideoInterface(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void viewVideo(String url) {
        if (mActivity == null || !Utils.isStringValid(url)) {
            GBLog.w(TAG, "No video to play");
            return;
        }
        GBLog.d(TAG, "Playing HTML5 video " + url);
        Utils.stopMusicService();
        Intent intent = new Intent(mActivity, HTML5VideoFullScreenActivity.class);
        intent.putExtra("player_url", url);
        mActivity.startActivity(intent);
    }
}
