/*
 * Shows one bookmarked item as a list row with a thumbnail, a type badge, an optional date line,
 * edit-mode delete controls and live download progress. The constructors inflate the row layout,
 * initUI then finds the views on the configured thumbnail side and styles them, and refresh binds
 * a GBItem and must come after initUI. For videos, sounds, events and maps, refresh asks
 * GBDownloadManager about queued downloads and may start polling progress every 800 ms on this
 * cell's Timer thread, posting view changes to the UI thread. A generation counter shared between
 * refresh and the timer tasks stops a poll chain once the cell is rebound to another item.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicAdapter.BookmarkRemoveItemListener;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBVideo;

import java.util.Timer;
import java.util.TimerTask;

public class BookmarkListClassicCell extends CommonCell2 {

    /**
     * The item most recently bound by refresh. The delete tap reads it at tap time, so a tap
     * before any refresh reports null.
     */
    private GBItem mItem;

    public ImageView mIcon;

    public ViewGroup mIconContainer;

    public ImageView mIconLogo;

    public ImageView mIconDownloadLogo;

    protected TextView mTitle;

    protected TextView mSubtitle;

    protected int mCesureOffset;

    protected boolean mShowInfos;

    /**
     * Saved in initUI so the progress code, which also runs on the Timer thread, can post view
     * changes to the UI thread.
     */
    private Activity mCurrentActivity;

    /**
     * Each cell owns one Timer with its own background thread named progress, and every progress
     * poll for this cell runs on it.
     */
    private Timer mTimer = new Timer("progress");

    private ImageView mDeleteIcon;

    private View mOverlay;

    private ViewGroup mProgressContainer;

    private TextView mPercentTextview;

    private ProgressBar mProgressBar;

    /**
     * Decides whether the overlay stays visible when no download is shown; refresh sets it before
     * the download handlers read it.
     */
    private boolean mIsEditMode = false;

    /**
     * Incremented on every refresh. A scheduled poll compares the value it captured with the
     * current one and stops once they differ, so a recycled cell stops polling its earlier item's
     * download. It is volatile because the Timer thread reads what the UI thread writes.
     */
    private volatile int mProgressGeneration = 0;

    // =========================> Initialization with multiple constructor

    public BookmarkListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        // Every constructor inflates bookmark_list_classic_cell into mContent; initUI looks these
        // views up afterwards, so it has to follow construction.
        super(context, attrs, defStyle);

        // View inflating
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
    }

    public BookmarkListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        // View inflating
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
    }

    public BookmarkListClassicCell(Context context) {
        super(context);

        // View inflating
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
    }

    // =========================> UI init

    /**
     * Initializes the UI with all needed information
     * 
     * @param activity , the activity
     * @param showInfos , show the details (subtitle) or not
     * @param showThumb , show the thumbnail not
     * @param titleTypeface the title typeface
     * @param titleSize the title size
     * @param titleColor the title color
     * @param subtitleTypeface the subtitle typeface
     * @param subtitleSize the subtitle size
     * @param subtitleColor the subtitle color
     * @param backgroundColor the background color
     * @param format the format of the thumbnail
     * @param position the position of the thumbnail
     * @param borderHeight the cesure offset
     * @param borderColor the border color
     * @param separatorType separator type
     * @param separatorColor the color of the separator
     */
    public void initUI(Activity activity, boolean showInfos, boolean showThumb,
            Typeface titleTypeface, int titleSize, int titleColor, Typeface subtitleTypeface,
            int subtitleSize, int subtitleColor, int backgroundColor, ThumbFormat format,
            ThumbPosition position, int borderHeight, int borderColor, SeparatorType separatorType,
            int separatorColor, boolean isRightToLeft, final BookmarkRemoveItemListener listener) {

        // ==== COMMON INITIALIZATION ==== //
        super.initUI(borderColor, separatorType, separatorColor);

        // ==== CELL PADDING ==== //
        addCommonPadding();

        mCurrentActivity = activity;

        // ==== UI INITIALIZATION ==== //
        // --- content --- //
        mTitle = (TextView) findViewById(R.id.bookmark_title);
        mSubtitle = (TextView) findViewById(R.id.bookmark_infos);

        // --- left / right icon --- //
        mIcon = (ImageView) ((position == ThumbPosition.LEFT) ? findViewById(R.id.bookmark_icon_left_image)
                : findViewById(R.id.bookmark_icon_right_image));
        // Any position other than LEFT uses the right-hand views, so the icon, its container, the
        // type logo and the download logo always come from the same side.
        mIconContainer = (ViewGroup) ((position == ThumbPosition.LEFT) ? findViewById(R.id.bookmark_icon_left_container)
                : findViewById(R.id.bookmark_icon_right_container));
        mIconLogo = (ImageView) ((position == ThumbPosition.LEFT) ? findViewById(R.id.bookmark_icon_left_logo)
                : findViewById(R.id.bookmark_icon_right_logo));
        mOverlay = findViewById(R.id.bookmark_overlay);
        mIconDownloadLogo = (ImageView) ((position == ThumbPosition.LEFT) ? findViewById(R.id.bookmark_icon_left_logo_download)
                : findViewById(R.id.bookmark_icon_right_logo_download));
        mProgressContainer = (ViewGroup) findViewById(R.id.download_progress_container);
        mPercentTextview = (TextView) findViewById(R.id.download_progress_percent);
        // The download caption is set once at the end of this method with the translated text and
        // is not kept in a field.
        TextView mDownloadText = (TextView) findViewById(R.id.download_progress_text);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mDeleteIcon = (ImageView) findViewById(R.id.bookmark_delete_button);
        // The listener is captured for the lifetime of the cell; each tap passes the item bound at
        // that moment together with this cell.
        mDeleteIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onDeleteTap(mItem, BookmarkListClassicCell.this);
            }
        });

        mShowInfos = showInfos;
        mCesureOffset = borderHeight;

        // ==== UI CUSTOMIZATION ==== //
        setBackgroundColor(backgroundColor);

        ViewGroup.LayoutParams params = mIconContainer.getLayoutParams();

        // When showThumb is false, the container keeps the visibility the layout gives it. SQUARE
        // and WIDE set fixed sizes from dimens, and any other format keeps the layout's size.
        if (showThumb) {
            mIconContainer.setVisibility(VISIBLE);

            switch (format) {
                case SQUARE:
                    params.width = getResources().getDimensionPixelSize(
                            R.dimen.bookmark_classic_icon_square_w);
                    params.height = getResources().getDimensionPixelSize(
                            R.dimen.bookmark_classic_icon_square_h);
                    break;

                case WIDE:
                    params.width = getResources().getDimensionPixelSize(
                            R.dimen.bookmark_classic_icon_rectangle_w);
                    params.height = getResources().getDimensionPixelSize(
                            R.dimen.bookmark_classic_icon_rectangle_h);
                    break;

                default:
                    break;
            }

            mIconContainer.setLayoutParams(params);
        }

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);
        // setTextSize with a single argument treats the value as scaled pixels (sp).
        mTitle.setTextSize(titleSize);

        mSubtitle.setTextColor(subtitleColor);
        mSubtitle.setTypeface(subtitleTypeface);
        mSubtitle.setTextSize(subtitleSize);

        // Apply RTL if needed
        if (isRightToLeft) {
            // Right-to-left only right-aligns the two text views; the thumbnail side still follows
            // position.
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Translation
        mDownloadText.setText(Languages.getDownloadInProgress());
    }

    /**
     * Resets the overlay, delete icon, progress box, download logo and type logo first, because a
     * reused cell may still show a previous item's state, then fills them according to the item's
     * type.
     */
    public void refresh(GBItem bookmark, Bitmap defaultIcon, boolean isEditMode) {
        mIsEditMode = isEditMode;

        mItem = bookmark;
        mProgressGeneration++;

        // Set title
        mTitle.setText(bookmark.getTitle());

        // Init vars
        String thumbnail = null;

        // Here the overlay and delete icon show only in edit mode; a queued download can still
        // turn the overlay on further down.
        mOverlay.setVisibility(mIsEditMode ? VISIBLE : INVISIBLE);
        mDeleteIcon.setVisibility(isEditMode ? VISIBLE : INVISIBLE);
        mProgressContainer.setVisibility(View.INVISIBLE);
        mIconDownloadLogo.setVisibility(View.INVISIBLE);
        mIconLogo.setImageDrawable(null);

        // On each type of element
        if (bookmark instanceof GBArticle) {
            // Articles get neither a type logo nor download state, and photos get a logo but no
            // download state; a GBItem of any unmatched type leaves thumbnail null.
            GBArticle item = (GBArticle) bookmark;
            thumbnail = item.getThumbnail();

        }
        else if (bookmark instanceof GBPhoto) {
            GBPhoto item = (GBPhoto) bookmark;
            thumbnail = item.getPhotoImage().getUrl();

            mIconLogo.setImageResource(R.drawable.fav_photo);

        }
        else if (bookmark instanceof GBVideo) {
            GBVideo item = (GBVideo) bookmark;
            thumbnail = item.getThumbnail();

            mIconLogo.setImageResource(R.drawable.video_camera_retina);

            // Videos, sounds, events and maps all go through the download check, but only videos
            // and sounds also get a type logo.
            manageDownloadUIWithItem(bookmark);

        }
        else if (bookmark instanceof GBSound) {
            GBSound item = (GBSound) bookmark;
            thumbnail = item.getSmallThumbnail();

            mIconLogo.setImageResource(R.drawable.sound_micro);

            manageDownloadUIWithItem(bookmark);

        }
        else if (bookmark instanceof GBEvent) {
            GBEvent item = (GBEvent) bookmark;
            thumbnail = item.getThumbnail();

            manageDownloadUIWithItem(bookmark);

        }
        else if (bookmark instanceof GBMaps) {
            GBMaps item = (GBMaps) bookmark;
            thumbnail = item.getThumbnail();

            manageDownloadUIWithItem(bookmark);
        }

        // Set the subtitle if needed
        if (mShowInfos) {
            // The posted date appears only when infos were enabled in initUI; GONE rather than
            // INVISIBLE lets the row give up the subtitle's space.
            mSubtitle.setText(bookmark.getPostedOnString());
            mSubtitle.setVisibility(View.VISIBLE);
        }
        else {
            mSubtitle.setVisibility(View.GONE);
        }

        // Load the Icon
        DataManager.instance().loadItemImage(thumbnail, mIcon, defaultIcon);
    }

    private void manageDownloadUIWithItem(GBItem item) {
        // Manage the progress bar
        long downloadReference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);

        // A reference of -1 means the item is not queued: the progress box hides and the overlay
        // falls back to the edit-mode rule. Otherwise the box and overlay appear and polling
        // starts. The download logo is handled separately and shows for downloaded items as well
        // as those in progress.
        if (downloadReference != -1) {
            mProgressContainer.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);

            refreshProgressBarWithDownloadReference(downloadReference);
        }
        else {
            mProgressContainer.setVisibility(View.INVISIBLE);
            mOverlay.setVisibility(mIsEditMode ? VISIBLE : INVISIBLE);
        }

        // Manage the download icon for this item
        if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
            mIconDownloadLogo.setVisibility(View.VISIBLE);
        }
        else {
            mIconDownloadLogo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps the progress value to an action. 100 hides the box and overlay; -2 hides the box and
     * restores the edit-mode overlay; -1 changes nothing and schedules no further poll, ending the
     * chain. Any other value updates the bar and percent text and checks again 800 ms later; for
     * example, 42 sets the bar to 42 and shows 42%.
     */
    private void refreshProgressBarWithDownloadReference(final long reference) {
        final int progress = GBDownloadManager.instance().getDownloadProgress(reference);

        // Download is done or successful
        if (progress == 100) {
            mCurrentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                    mOverlay.setVisibility(View.INVISIBLE);
                }
            });

            mTimer.purge();
        }
        else if (progress == -2) {
            // This is an error
            mCurrentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mProgressContainer.setVisibility(View.INVISIBLE);
                    mOverlay.setVisibility(mIsEditMode ? VISIBLE : INVISIBLE);
                }
            });

            mTimer.purge();
        }
        else if (progress != -1) {// if progress == -1 there is nothing to update
            mProgressBar.setProgress(progress);
            // Update UI every 800ms
            mCurrentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Text changes are posted to the UI thread because every call after the first
                    // arrives from the Timer thread.
                    mPercentTextview.setText(progress + "%");
                }
            });

            // The generation is captured now. Example: the task captures 3, the cell is rebound so
            // mProgressGeneration becomes 4, and when the task fires 3 != 4, so it ends without
            // polling again.
            final int generation = mProgressGeneration;
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mTimer.purge();
                    if (generation == mProgressGeneration) {
                        refreshProgressBarWithDownloadReference(reference);
                    }
                }
            }, 800);
        }
    }
}
