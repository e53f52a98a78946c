package com.obvizo.v2.core.data.downloads;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.models.GBItem;

/**
 * Download queue and local storage of media items for offline use.
 */
public interface IDownloadManager {

    /**
     * Returns the state of the download request with reference downloadReference in the Download Manager.
     *
     * @param downloadReference the reference to ask info on. returns -1 if the reference is unknown,
     *                          -2 if the download request failed,
     *                          >=0 otherwise (percentage of the download completed)
     */
    public int getDownloadProgress(long downloadReference);

    /**
     * True while a download is queued, or once its file is stored and no longer queued.
     */
    public boolean isItemDownloadedOrDownloading(GBItem media);

    /**
     * Starts downloading the item.
     *
     * @return true if the download was enqueued
     */
    public boolean beginDownload(GBItem item, String sectionId);

    /**
     * delete file downloaded or cancel download in progress
     */
    public void deleteItemFromDownloadsDirectory(final GBItem item);

    /**
     * @return the reference of the item (-1 if not in queue)
     */
    public long getReferenceOfItemIfInQueue(final GBItem item);

    public DiskCache getDownloadsCache();
}
