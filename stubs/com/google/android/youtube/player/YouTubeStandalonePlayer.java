// Stand-in for the YouTube Android Player API (the YouTube app is the host): builds the intent that asks the YouTube app to play a video,
// and reads back the result that app returns when it cannot.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent("com.google.android.youtube.api.StandalonePlayerActivity.START")
                .setPackage("com.google.android.youtube")
                .putExtra("developer_key", developerKey)
                .putExtra("video_id", videoId)
                .putExtra("app_package", activity.getPackageName());
    }

    /** The failure the YouTube app put in its result; UNKNOWN_ERROR when there is none. */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
        String name = resultIntent != null ? resultIntent.getStringExtra("initialization_result") : null;
        try {
            return name != null ? YouTubeInitializationResult.valueOf(name) : YouTubeInitializationResult.UNKNOWN_ERROR;
        } catch (IllegalArgumentException e) {
            return YouTubeInitializationResult.UNKNOWN_ERROR;
        }
    }
}
