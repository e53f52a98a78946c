/*
 * Checks how QueueManager moves its current track over a fixed three-track queue. Skipping forward
 * stops at the last track and reports failure, and selecting an unknown media id leaves the
 * current track as it was.
 */
package com.obvizo.v2.core.common.music.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.media.MediaMetadataCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueueManagerTest {

    private QueueManager mQueueManager;

    @Before
    public void setUp() {
        // Each track carries a media id, which setCurrentQueueItem looks tracks up by, and a
        // stream URL under the __STREAM_URL__ key.
        List<MediaMetadataCompat> playlist = new ArrayList<>();
        for (String id : new String[] {"a", "b", "c"}) {
            playlist.add(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                    .putString("__STREAM_URL__", "http://www.example.com/" + id + ".mp3")
                    .build());
        }
        mQueueManager = new QueueManager();
        mQueueManager.setQueue(playlist);
    }

    private String currentMediaId() {
        return mQueueManager.getCurrentMusic().getDescription().getMediaId();
    }

    @Test
    public void skipsToTheNextTrackUntilTheEndOfTheQueue() {
        assertTrue(mQueueManager.setCurrentQueueItem("b"));

        // What the player does when a track completes
        assertTrue(mQueueManager.skipQueuePosition(1));
        assertEquals("c", currentMediaId());

        // From c, the last of a, b and c, a step of 1 would pass the end, so the call returns
        // false and the position stays on c.
        assertFalse(mQueueManager.skipQueuePosition(1));
        assertEquals("c", currentMediaId());
    }

    @Test
    public void anUnknownMediaLeavesTheCurrentTrack() {
        assertTrue(mQueueManager.setCurrentQueueItem("c"));

        assertFalse(mQueueManager.setCurrentQueueItem("z"));
        assertEquals("c", currentMediaId());
    }
}
