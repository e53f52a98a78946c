package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/**
 * Helpers on the "now playing" queue of the {@link QueueManager}.
 */
public class QueueHelper {

    /**
     * @return the position of the given media in the queue, or -1 if it is not in it
     */
    public static int getMusicIndexOnQueue(String mediaId, List<MediaSessionCompat.QueueItem> queue) {
        if (mediaId == null || queue == null) {
            return -1;
        }
        int size = queue.size();
        for (int i = 0; i < size; i++) {
            if (mediaId.equals(queue.get(i).getDescription().getMediaId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return true if the index points to an item of the queue
     */
    public static boolean isIndexPlayable(int index, List<MediaSessionCompat.QueueItem> queue) {
        return queue != null && index >= 0 && index < queue.size();
    }
}
