/*
 * Opens the native photo gallery when an image is tapped in a detail web view. Javascript calls
 * showDetailGalleryImage with the image's id and its place on the page. The method finds the
 * image's position in the ordered id-to-URL map given at construction, then, on the UI thread,
 * starts OpenPhotoGalleryActivity with every URL, the tapped index and that geometry.
 * putFragmentExtras adds the host fragment's class name and, for known fragment types, its section
 * id and scroll or position values. The map is kept as given, not copied, and is read on each tap.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Javascript interface "GalleryPicture" of the detail web views: a tap on an image (or on the header image)
 * opens the gallery of the item's images (OpenPhotoGalleryActivity) on that image, with what the gallery needs
 * to animate from where the image stands in the detail screen.
 */
public class OpenPhotoJavascriptInterface {

    private static final String TAG = OpenPhotoJavascriptInterface.class.getSimpleName();

    private final Activity mActivity;
    private final LinkedHashMap<String, String> mList; // image id -> image url, in the gallery's order
    private final Fragment mFragment;

    /**
     * A null activity makes every tap a no-op; the list is read on each tap without a null check,
     * so it must be non-null.
     */
    public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String, String> list, Fragment fragment) {
        mActivity = activity;
        mList = list;
        mFragment = fragment;
    }

    /**
     * Returns the same map the interface reads, so entries the caller adds or removes show up in
     * the next gallery opened.
     */
    public LinkedHashMap<String, String> getmList() {
        return mList;
    }

    /**
     * @param imageId id of the tapped image in the list
     * @param isHeader the tapped image is the screen's header image
     * @param offsetTop top of the image in the web view (css pixels)
     * @param imageHeight height of the image
     * @param imageMarginLeft left margin of the image in the web view (css pixels)
     * @param imageMarginRight right margin of the image in the web view (css pixels)
     */
    @JavascriptInterface
    public void showDetailGalleryImage(final String imageId, final boolean isHeader, final int offsetTop, final int imageHeight,
                                       final int imageMarginLeft, final int imageMarginRight) {
        // With no activity to start from, the tap is dropped without a log.
        if (mActivity == null) {
            return;
        }
        // The index follows the map's insertion order. For example, with keys "a", "b", "c" and
        // imageId "b" it is 1. An id not in the map gives -1, and no gallery opens.
        final int index = new ArrayList<String>(mList.keySet()).indexOf(imageId);
        if (index < 0) {
            GBLog.w(TAG, "Image " + imageId + " is not in the gallery");
            return;
        }
        // Javascript interface methods are not called on the UI thread, so the activity is started
        // from a runnable posted to it. The index is computed beforehand and captured as a final
        // local.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, OpenPhotoGalleryActivity.class);
                // Values are listed in the same insertion order as the keys used for the index, so
                // clickedIndex points at the tapped image's URL in itemList.
                intent.putStringArrayListExtra("itemList", new ArrayList<String>(mList.values()));
                intent.putExtra("clickedIndex", index);
                // The page's geometry is passed on as received, with no unit conversion; the
                // gallery uses it to animate from where the image stood.
                intent.putExtra("isHeader", isHeader);
                intent.putExtra("offsetTop", offsetTop);
                intent.putExtra("imageHeight", imageHeight);
                intent.putExtra("imageMarginLeft", imageMarginLeft);
                intent.putExtra("imageMarginRight", imageMarginRight);
                putFragmentExtras(intent);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Where the fragment's web view stands, as each detail screen tells it
     */
    private void putFragmentExtras(Intent intent) {
        // Without a fragment, the gallery gets only the class name "unknown", and no section id or
        // position extras.
        if (mFragment == null) {
            intent.putExtra("fragClass", "unknown");
            return;
        }
        // The gallery gets the simple class name, so it can tell which detail layout the image
        // came from.
        intent.putExtra("fragClass", mFragment.getClass().getSimpleName());

        // The article, video and AboutListClassic screens send only a web view scroll value, under
        // "webViewTop". Their getters differ: articles use getWebViewScrollY, the others
        // getScrollY. A fragment of a type not listed here gets only fragClass.
        if (mFragment instanceof ArticleDetailBannerFragment) {
            ArticleDetailBannerFragment f = (ArticleDetailBannerFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewScrollY());
        } else if (mFragment instanceof ArticleDetailClassicFragment) {
            ArticleDetailClassicFragment f = (ArticleDetailClassicFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewScrollY());
        } else if (mFragment instanceof VideoDetailBannerFragment) {
            VideoDetailBannerFragment f = (VideoDetailBannerFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getScrollY());
        } else if (mFragment instanceof VideoDetailClassicFragment) {
            VideoDetailClassicFragment f = (VideoDetailClassicFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getScrollY());
        } else if (mFragment instanceof AboutListClassic) {
            AboutListClassic f = (AboutListClassic) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getScrollY());
        } else if (mFragment instanceof EventDetailBannerFragment) {
            EventDetailBannerFragment f = (EventDetailBannerFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            intent.putExtra("scroll", f.getScrollViewScrollY());
            intent.putExtra("webViewPaddingLeft", f.getPaddingLeftOfWebView());
            intent.putExtra("webViewPaddingRight", f.getPaddingRightOfWebView());
        } else if (mFragment instanceof EventDetailClassicFragment) {
            EventDetailClassicFragment f = (EventDetailClassicFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            intent.putExtra("scroll", f.getScrollViewScrollY());
            intent.putExtra("webViewPaddingLeft", f.getPaddingLeftOfWebView());
            intent.putExtra("webViewPaddingRight", f.getPaddingRightOfWebView());
        } else if (mFragment instanceof EventDetailCoverFragment) {
            EventDetailCoverFragment f = (EventDetailCoverFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            intent.putExtra("scroll", f.getScrollViewScrollY());
            intent.putExtra("webViewPaddingLeft", f.getPaddingLeftOfWebView());
            intent.putExtra("webViewPaddingRight", f.getPaddingRightOfWebView());
        } else if (mFragment instanceof SoundPodcastDetailFragment) {
            // The podcast, map and AboutListImage screens send the web view's top and the scroll
            // offset, but no padding extras.
            SoundPodcastDetailFragment f = (SoundPodcastDetailFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            intent.putExtra("scroll", f.getScrollViewScrollY());
        } else if (mFragment instanceof MapsDetailFragment) {
            MapsDetailFragment f = (MapsDetailFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            intent.putExtra("scroll", f.getScrollViewScrollY());
        } else if (mFragment instanceof AboutListImage) {
            AboutListImage f = (AboutListImage) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            intent.putExtra("scroll", f.getScrollViewScrollY());
        }
    }
}
