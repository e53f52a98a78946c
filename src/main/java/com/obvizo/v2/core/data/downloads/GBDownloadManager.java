/*
 * Downloads sound and video items through Android's DownloadManager and moves each finished file
 * from the external podcasts directory into an internal DiskCache. Pending downloads live in a
 * HashSet that is written to the same cache under "downloadEnqueues" after every change, so the
 * queue survives a restart. The constructor reconciles that saved queue with the system's download
 * statuses. A broadcast receiver matches completion ids against the queue and hands each match to
 * addDownloadedItem. Queue entries are matched to items by id string, not object identity.
 */
package com.obvizo.v2.core.data.downloads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBItemOnDownloadQueue;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;

public class GBDownloadManager implements IDownloadManager {

    private static final String TAG = GBDownloadManager.class.getSimpleName();

    private DownloadManager mDownloadManager;
    private static IDownloadManager instance;
    private DiskCache downloadedCache;
    private File extMediaDir;
    /**
     * This queue is the shared state that the receiver, the constructor and the public methods all
     * read and change. Each writer re-saves it to downloadedCache.
     */
    private HashSet<GBItemOnDownloadQueue> mItemsOnDownloadQueue;
    IntentFilter mIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    // Initializing a BroadcastReceiver, for receiving a notification when a download is completed
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Without this check, a broadcast arriving before the queue exists would throw. The
            // system sends ACTION_DOWNLOAD_COMPLETE for every app download, so the id match below
            // is what filters the relevant ones.
            if (mItemsOnDownloadQueue == null)
                return;
            // Getting the downloadID for which we received this notification
            long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Finding this downloadID in our download queue.
            Iterator<GBItemOnDownloadQueue> iterator = mItemsOnDownloadQueue.iterator();
            while (iterator.hasNext()) {
                GBItemOnDownloadQueue itemOnQueue = iterator.next();
                // The -1 default from getLongExtra guards against a broadcast missing the id
                // extra. Such a broadcast never matches a real reference.
                if (downloadID != -1 && downloadID == itemOnQueue.downloadReference) {

                    addDownloadedItem(itemOnQueue.item, itemOnQueue.sectionId);
                    // Removing through the iterator keeps the loop valid while the set is
                    // modified.
                    iterator.remove();
                }
            }

            // if nothing else is on download queue, we get rid of the receiver.
            if (mItemsOnDownloadQueue.size() == 0)
                GBApplication.getAppContext().unregisterReceiver(this);

            downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
        }
    };

    /**
     * Runs once, on the first instance() call. It loads the saved queue, or starts an empty one
     * when no saved file exists.
     */
    private GBDownloadManager() {
        mDownloadManager = (DownloadManager) GBApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadedCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "downloaded");
        extMediaDir = GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS);

        if (!downloadedCache.getFile("downloadEnqueues", false).exists()) {
            GBLog.d(TAG, "No items downloading in last session");
            mItemsOnDownloadQueue = new HashSet<>();
        } else {
            mItemsOnDownloadQueue = ((HashSet<GBItemOnDownloadQueue>) downloadedCache.getObject("downloadEnqueues"));
        }

        // Iterating on last session's downloads to see if they are all done,
        // Meaning that we have to call the addDownloadedItem() method.
        Iterator<GBItemOnDownloadQueue> iterator = mItemsOnDownloadQueue.iterator();
        while (iterator.hasNext()) {
            GBItemOnDownloadQueue item = iterator.next();
            int status = returnStatus(item.downloadReference);
            // FAILED entries are dropped and SUCCESSFUL ones are copied in, then dropped. Anything
            // else is kept and waited on: running, pending, paused, or -1 when the system no
            // longer knows the id.
            if (status == DownloadManager.STATUS_FAILED) {
                iterator.remove();
            } else {
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    // We refetch the item from the cache here
                    addDownloadedItem(DataManager.instance().getItemByIdInCache(item.item.getId()), item.sectionId);
                    iterator.remove();
                }
            }
        }

        GBLog.d(TAG, "initializing");
        // if items remaining on last session's downloads, we give life back to our receiver
        if (mItemsOnDownloadQueue.size() != 0)
            GBApplication.getAppContext().registerReceiver(mReceiver, mIntentFilter);

        // Saving here persists whatever the reconciliation loop removed.
        downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
    }

    /**
     * synchronized ensures that concurrent first calls build only one instance. The static field
     * is typed IDownloadManager, so public methods outside that interface need a cast.
     */
    public static synchronized IDownloadManager instance() {
        if (instance == null) {
            instance = new GBDownloadManager();
        }
        return instance;
    }

    /**
     * Returns the raw DownloadManager status column, or -1 when no row exists for the id. The
     * cursor is closed on both paths.
     */
    private int returnStatus(long downloadReference) {
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        myDownloadQuery.setFilterById(downloadReference);
        Cursor c = mDownloadManager.query(myDownloadQuery);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            c.close();
            return status;
        } else {
            c.close();
            return -1;
        }
    }

    @Override
    public int getDownloadProgress(long downloadReference) {
        if (downloadReference == -1) {
            return -1;
        }
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        myDownloadQuery.setFilterById(downloadReference);
        Cursor c = mDownloadManager.query(myDownloadQuery);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            // Only a running download yields a computed percentage. For example, 2,500,000 of
            // 10,000,000 bytes gives 25.0, cast to 25, and the cast truncates, so 999 of 1,000
            // bytes gives 99.
            if (c.getInt(columnIndex) == DownloadManager.STATUS_RUNNING) {
                long totalBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long downloadedBytes = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                float progress = (float) downloadedBytes / totalBytes * 100;
                c.close();
                return (int) progress;
            } else {
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    c.close();
                    return 100;
                } else {
                    if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                        c.close();
                        return -2;
                    }
                }
            }
        }
        // Pending, paused, unknown ids and an empty cursor all fall through to -1.
        c.close();
        return -1;
    }

    @Override
    public boolean beginDownload(GBItem item, String sectionId) {

        String downloadUrl = null;

        // Only GBSound and GBVideo yield a URL. Any other item, or an empty URL, returns false
        // without enqueueing.
        if (item instanceof GBSound) {
            downloadUrl = ((GBSound) item).getDownloadUrl();
        } else if (item instanceof GBVideo) {
            downloadUrl = ((GBVideo) item).getDownloadUrl();
        }

        boolean isStarted = false;
        if (downloadUrl != null && downloadUrl.length() > 0) {

        /* setting download request */
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            // The item's URL is shown as the notification description unless the section's
            // settings hide it.
            if (!Settings.getGbsettingsSectionsHideNotificationDownloadUrl(sectionId)) {
                request.setDescription(item.getUrl());
            }
            request.setTitle(item.getTitle());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The external file name comes from downloadedCache.getFile(url, false). The later
            // copy step looks for a file named CryptoHelper.toMD5(url), so it finds the download
            // only when those two names are equal.
            request.setDestinationInExternalFilesDir(GBApplication.getAppContext(), Environment.DIRECTORY_PODCASTS,
                    downloadedCache.getFile(downloadUrl, false).getName());
            request.setVisibleInDownloadsUi(false);

        /* enqueueing this request */
            long enqueueId = mDownloadManager.enqueue(request);

        /* registering receiver and adding item to download queue */
            GBApplication.getAppContext().registerReceiver(mReceiver, mIntentFilter);
            GBLog.d(TAG, "receiver registered: downloading " + downloadUrl);
            mItemsOnDownloadQueue.add(new GBItemOnDownloadQueue(item, enqueueId, sectionId));
            downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");

            isStarted = true;
        }

        return isStarted;
    }


    /**
     * Checks the internal cache copy, getFile(url, true), not the external download. An item still
     * in the queue reports false even if that file exists.
     */
    public boolean isFileDownloaded(GBItem media) {

        boolean isPresent = false;

        if (media instanceof GBSound) {
            /* if downloaded file */
            GBSound sound = (GBSound) media;
            if (sound.getDownloadUrl() != null && sound.getDownloadUrl().length() > 0) {
                isPresent = downloadedCache.getFile(sound.getDownloadUrl(), true).exists();
                GBLog.d(TAG, "is present? " + isPresent + " " + sound.toString());
            }
        } else if (media instanceof GBVideo) {
            GBVideo video = (GBVideo) media;
            if (video.getDownloadUrl() != null && video.getDownloadUrl().length() > 0) {
                isPresent = downloadedCache.getFile(video.getDownloadUrl(), true).exists();
                GBLog.d(TAG, "is present? " + isPresent + " " + video.toString());
            }
        }

        return isPresent && !isFileDownloading(media);
    }

    @Override
    public void deleteItemFromDownloadsDirectory(GBItem item) {
        String downloadUrl = "";
        // The casts rely on the SOUND and VIDEO item types being GBSound and GBVideo instances.
        switch (item.getItemType()) {
            case SOUND:
                downloadUrl = ((GBSound) item).getDownloadUrl();
                break;
            case VIDEO:
                downloadUrl = ((GBVideo) item).getDownloadUrl();
                break;
            default:
                break;
        }

        GBItemOnDownloadQueue itemOnDownloadQueue = getItemOndownloadQueueIfOnQueue(item);
        // A queued item is cancelled in the system manager and dropped from the persisted queue.
        // Only an item not in the queue has its cached file deleted.
        if (itemOnDownloadQueue != null) {
            GBLog.d(TAG, "canceling " + item.toString());
            mDownloadManager.remove(itemOnDownloadQueue.downloadReference);
            mItemsOnDownloadQueue.remove(itemOnDownloadQueue);
            downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
        } else {
            downloadedCache.deleteFile(downloadUrl, true);
        }

    }

    @Override
    public boolean isItemDownloadedOrDownloading(GBItem item) {
        // isFileDownloaded already returns false for queued items, so this is true in exactly one
        // of the two cases.
        return isFileDownloaded(item) || isFileDownloading(item);
    }


    /**
     * A linear scan of the queue, comparing ids by string content.
     */
    public boolean isFileDownloading(GBItem item) {

        boolean isDownloading = false;
        Iterator<GBItemOnDownloadQueue> iterator = mItemsOnDownloadQueue.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().item.getId().contentEquals(item.getId())) {
                isDownloading = true;
                break;
            }
        }
        return isDownloading;
    }

    public boolean addDownloadedItem(GBItem item, String sectionId) {
        GBLog.d(TAG, "item downloaded" + item.getId() + " in section " + sectionId);
        // Always returns true; the copy itself may happen later and its failures are only logged.
        copyFileFromExternalToInternalStorage(item);
        return true;
    }

    private void copyFileFromExternalToInternalStorage(GBItem item) {

        String _downloadUrl = null;

        if (item instanceof GBSound) {
            _downloadUrl = ((GBSound) item).getDownloadUrl();
        } else if (item instanceof GBVideo) {
            _downloadUrl = ((GBVideo) item).getDownloadUrl();
        }

        if (extMediaDir.exists() && Utils.isStringValid(_downloadUrl)) {
            final String filename = CryptoHelper.toMD5(_downloadUrl);

            // new Handler() binds to the calling thread's Looper, so the copy runs later on that
            // same thread rather than in the background. This requires a Looper on the thread that
            // calls it, including the thread that first calls instance().
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    File files[] = extMediaDir.listFiles();
                    for (File f : files) {
                        if (f.getName().contentEquals(filename)) {
                            /* file downloaded , need to COPY it */
                            try {
                                InputStream in = new FileInputStream(f);
                                // The copy goes to the internal cache under the same hashed name,
                                // in 1 KB chunks.
                                OutputStream out = new FileOutputStream(downloadedCache.getFile(filename, true, false));

                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) > 0) {
                                    out.write(buf, 0, len);
                                }

                                in.close();
                                out.close();
                                // The external file is deleted only after a complete copy. On an
                                // exception it is left in place and the error is logged.
                                f.delete();
                            } catch (Exception e) {
                                GBLog.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public long getReferenceOfItemIfInQueue(GBItem item) {

        GBItemOnDownloadQueue itemDownloading;

        // Returns -1 for items not queued, which getDownloadProgress also treats as unknown.
        if ((itemDownloading = getItemOndownloadQueueIfOnQueue(item)) != null) {
            return itemDownloading.downloadReference;
        }

        return -1;
    }

    private GBItemOnDownloadQueue getItemOndownloadQueueIfOnQueue(GBItem item) {

        Iterator<GBItemOnDownloadQueue> iterator = mItemsOnDownloadQueue.iterator();
        while (iterator.hasNext()) {
            GBItemOnDownloadQueue next = iterator.next();
            if (next.item.getId().contentEquals(item.getId())) {
                return next;
            }
        }

        return null;
    }

    @Override
    public DiskCache getDownloadsCache() {
        return downloadedCache;
    }

}
