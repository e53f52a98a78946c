/*
 * Holds the now-playing queue as QueueItems built from metadata, with each item's queue id equal
 * to its list position, and tracks a current index into it. setQueue must run first, because
 * setCurrentQueueIndex and setCurrentQueueItem read the list size directly and the list starts
 * null. QueueHelper decides whether an index is playable and finds an item's index from a media
 * id.
 */
package com.obvizo.v2.core.common.music.utils;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.ArrayList;
import java.util.List;

public class QueueManager {
    // "Now playing" queue:
    private List<MediaSessionCompat.QueueItem> mPlayingQueue;
    private int mCurrentIndex;

    public QueueManager() {}

    public void setQueue(List<MediaMetadataCompat> metadatas) {
        int size = metadatas.size();
        mPlayingQueue = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            mPlayingQueue.add(createMediaItem(metadatas.get(i), i));
        }
        // On an empty list, index 0 is out of range, so the current index keeps its previous
        // value.
        setCurrentQueueIndex(0);
    }

    public List<MediaSessionCompat.QueueItem> getPlayingQueue() {
        return mPlayingQueue;
    }

    public MediaSessionCompat.QueueItem getCurrentMusic() {
        if (!QueueHelper.isIndexPlayable(mCurrentIndex, mPlayingQueue)) {
            return null;
        }
        return mPlayingQueue.get(mCurrentIndex);
    }

    public void setCurrentQueueIndex(int index) {
        // Out-of-range values are ignored, so a -1 from a failed lookup leaves the current item
        // unchanged.
        if (index >= 0 && index < mPlayingQueue.size()) {
            mCurrentIndex = index;
        }
    }

    public boolean setCurrentQueueItem(String mediaId) {
        // set the current index on queue from the media id:
        int index = QueueHelper.getMusicIndexOnQueue(mediaId, mPlayingQueue);
        setCurrentQueueIndex(index);
        // Returns false when the media id is not found; in that case the current index stays as it
        // was.
        return index >= 0;
    }

    public boolean skipQueuePosition(int amount) {
        if (mPlayingQueue == null) {
            return false;
        }
        // With size 5 and current index 2, an amount of 4 gives 6, which moves to the last item
        // and returns false; an amount of -5 clamps to 0.
        int index = mCurrentIndex + amount;
        if (index < 0) {
            index = 0;
        } else if (index >= mPlayingQueue.size()) {
            mCurrentIndex = mPlayingQueue.size() - 1;
            return false;
        }
        if (!QueueHelper.isIndexPlayable(index, mPlayingQueue)) {
            return false;
        }
        mCurrentIndex = index;
        return true;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }


    private MediaSessionCompat.QueueItem createMediaItem(MediaMetadataCompat metadata, int index) {
        return new MediaSessionCompat.QueueItem(metadata.getDescription(), index);
    }
}
