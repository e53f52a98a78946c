/*
 * Downloads one page of comments from mUrl and hands the results, through a main-looper Handler,
 * to a listener held by a weak reference. Unless videCache is set, a non-empty list cached for the
 * url is posted first, so the listener can get itemsRetrieved twice: cached data, then fresh data.
 * The fresh response must be 2XX and a JSON object whose stat is "ok". Its items are built through
 * GBItemFactory, replace the cache entry for the url and are posted together with any next page.
 * Every failure posts itemsNotRetrieved instead.
 */
package com.obvizo.v2.core.data.content;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.IDataManager.ItemsContainer;
import com.obvizo.v2.core.data.content.IDataManager.ItemsListener;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBItemFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the comments of an url (a page of them), like the items runnables of DataManager:
 * the comments kept in cache for this url are notified first, unless the cache is to be emptied
 * (videCache), then the downloaded ones, which replace them in cache.
 */
class CommentsDownloadRunnable extends DownloadRunnable {

    private final String TAG = CommentsDownloadRunnable.class.getSimpleName();

    /**
     * One disk cache shared by all instances and created lazily in getCommentsCache; its keys are
     * comment urls.
     */
    private static DiskCache commentsCache;

    /**
     * Main-looper handler, so listener calls run on the UI thread whatever thread calls run().
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The weak reference lets the listener be collected while a download is pending; results are
     * then dropped.
     */
    private WeakReference<ItemsListener> mListener;
    private boolean videCache;

    public CommentsDownloadRunnable(String url, ItemsListener li, int weight, boolean pVideCache) {
        super(weight, url);
        mListener = new WeakReference<ItemsListener>(li);
        videCache = pVideCache;
    }

    /**
     * Synchronized so that runnables running at the same time create only one cache.
     */
    private static synchronized DiskCache getCommentsCache() {
        if (commentsCache == null) {
            commentsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "comments");
        }
        return commentsCache;
    }

    @Override
    public void run() {
        if (mUrl == null) {
            GBLog.w(TAG, "No comments to download");
            return;
        }

        if (!videCache) {
            Object cached = getCommentsCache().getObject(mUrl);
            // Only a non-empty ArrayList counts as a hit; an empty cached list leaves the listener
            // waiting for the network.
            if (cached instanceof ArrayList && !((List<?>) cached).isEmpty()) {
                ItemsContainer container = new ItemsContainer();
                container.items = (List<GBItem>) cached;
                GBLog.d(TAG, container.items.size() + " comments retrieved from cache");
                notifyCommentsRetrieved(container);
            }
        }

        GBLog.d(TAG, "Refreshing comments");
        HttpResult r = GBNetworkManager.instance().get(getUrl(), null);
        if (!r.is2XX()) {
            GBLog.e(TAG, "Comments download went wrong, HTTP code " + r.getHTTPCode());
            notifyCommentsNotRetrieved();
            return;
        }

        try {
            JSONObject o = new JSONObject(Utils.getTextFromStream(r.getDownloadStream()));
            // A body whose stat is not "ok" is reported as a failure, not as an empty page.
            if (!"ok".equals(o.optString("stat"))) {
                notifyCommentsNotRetrieved();
                return;
            }
            ItemsContainer container = new ItemsContainer();
            ArrayList<GBItem> comments = new ArrayList<GBItem>();
            JSONArray a = o.getJSONArray("items");
            for (int i = 0; i < a.length(); i++) {
                // Entries for which the factory returns null are skipped, so the list can be
                // shorter than the JSON array.
                GBItem item = GBItemFactory.createItem(a.getJSONObject(i));
                if (item != null) {
                    comments.add(item);
                }
            }
            container.items = comments;
            if (o.has("next_page")) {
                String next_page = o.getString("next_page");
                String next_page_case_insensitive = next_page.toLowerCase();
                // The next page is set only when it is none of the three textual markers, compared
                // case-insensitively, and this page holds at least one comment; otherwise nextPage
                // is left unset.
                if (!next_page_case_insensitive.equals("null") && !next_page_case_insensitive.equals("false") && !next_page_case_insensitive.equals("no") && comments.size() != 0) {
                    if (GBApplication.isSandboxApp()) {
                        next_page = next_page + "?local=1";
                    }
                    container.nextPage = next_page;
                }
            }
            // The fresh list, even when empty, overwrites the cache for this url; the next page is
            // not cached.
            getCommentsCache().saveObject(comments, mUrl);
            notifyCommentsRetrieved(container);
        } catch (Exception e) {
            GBLog.e(TAG, "Problem downloading comments", e);
            notifyCommentsNotRetrieved();
        }
    }

    private void notifyCommentsRetrieved(final ItemsContainer container) {
        // The listener is read on the calling thread; if it has been collected, nothing is posted.
        final ItemsListener il = mListener.get();
        if (il != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GBLog.d(TAG, "Notify comments retrieved");
                    il.itemsRetrieved(container);
                }
            });
        }
    }

    private void notifyCommentsNotRetrieved() {
        final ItemsListener il = mListener.get();
        if (il != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GBLog.d(TAG, "Notify comments not retrieved");
                    il.itemsNotRetrieved();
                }
            });
        }
    }
}
