package com.obvizo.v2.core.common.music.ui;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Implemented by the screens that connect to the MusicService, so that their fragments
 * can reach the same media browser.
 */
public interface MediaBrowserProvider {
    MediaBrowserCompat getMediaBrowser();
}
