/*
 * Lays out a video section as a list. The first row is the shared header cell, optionally followed
 * by the search view, then one slideshow row holding up to the first three items, then one plain
 * row per remaining item. The constructor caches all styling from the section settings once.
 * getCount and getItemViewType map list positions to these row kinds. getView creates a cell of
 * the matching class when none is recycled and fills it from mItemsList, offsetting the position
 * past the header rows.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListSlideshowAdapter extends SearchMulticatListAdapter {

    /**
     * Caps how many leading items go into the slideshow row; each item past this index gets its
     * own row.
     */
    private final int MAX_ARTICLES_IN_SLIDESHOW = 3;

    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;

    // Informations
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;

    private int mCellBackgroundColor;

    private SettingsConstants.ThumbFormat mThumbFormat;
    private SettingsConstants.ThumbPosition mThumbPosition;
    private Bitmap mDefaultIcon;

    private int mCesureOffset;

    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;

    private SettingsConstants.VideoItem mVideoItem;

    private int mMarginLeft;

    private boolean mIsRtl = false;

    private VideoListSlideshowCell1.SlideshowListener mListener;

    /**
     * Constructor
     */
    public VideosListSlideshowAdapter(final SearchMulticatListFragment searchMulticatListFragment,
                                     final String sectionId, final List<GBItem> items) {
        super(searchMulticatListFragment, sectionId, items);

        mSectionId = sectionId;

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);

        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        // The fragment must implement VideoListSlideshowCell1.SlideshowListener or this cast
        // throws; it is handed to each slideshow cell.
        mListener = (VideoListSlideshowCell1.SlideshowListener) searchMulticatListFragment;
    }

    /**
     * Counts the header, one slideshow row when any items exist, one row per item beyond the first
     * three, and the search row. For example, 5 items without search give 1 + (5 - 3 + 1) = 4
     * rows, 2 items give 1 + 1 = 2, and an empty list gives only the header.
     */
    @Override
    public int getCount() {

        // Fist cell counts for slide show, minus slide show count for list
        int nbCells = 1 + (mItemsList.size() == 0 ? 0 : mItemsList.size() < MAX_ARTICLES_IN_SLIDESHOW ? 1 : mItemsList.size() - MAX_ARTICLES_IN_SLIDESHOW + 1) + (mSearchEnabled ? 1 : 0);

        return Math.max(nbCells, 0);
    }

    /**
     * Number of items in the slideshow row, which is also the index of the first item shown in a
     * plain row.
     */
    public int getCountSlideShow() {
        return Math.min(mItemsList.size(), MAX_ARTICLES_IN_SLIDESHOW);
    }

    /**
     * Type 0 is the header. With search on, 1 is the search view, 2 the slideshow and 3 plain
     * rows. With search off, 1 is the slideshow and 2 plain rows, so the same number means a
     * different cell depending on mSearchEnabled.
     */
    @Override
    public int getItemViewType(int position) {

        int res = 1;

        if (position == 0)
            res = 0;
        else if (mSearchEnabled) {
            switch (position) {
                case 1:
                    res = 1;
                    break;
                case 2:
                    res = 2;
                    break;
                default:
                    res = 3;
                    break;
            }
        } else if (position != 1)
            res = 2;

        return res;
    }

    /**
     * Adds one type to the base adapter's count to make room for the slideshow row type; every
     * value returned by getItemViewType must stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        // Subtracts the header row, plus the search row when enabled, so the slideshow row gets
        // itemPosition 0 and the first plain row gets 1.
        final int itemPosition = mSearchEnabled ? position - 1 - 1 : position - 1;

        if (getItemViewType(position) == 0) {
            if (convertView == null)
                convertView = createAndParamFirstCell();
        } else if (mSearchEnabled) {
            if (convertView == null) {
                if (position == 1)
                    convertView = mSearchView;
                else if (position == 2)
                    convertView = initCellSlideshow();
                else
                    convertView = initOtherCells();
            }
        } else if (convertView == null) {
            if (position == 1)
                convertView = initCellSlideshow();
            else
                convertView = initOtherCells();
        }

        // The slideshow row shows the first getCountSlideShow() items; its itemPosition is 0, so
        // its divider is hidden only when the list holds one item. A plain row shows item
        // getCountSlideShow() + itemPosition - 1. With 5 items and no search, position 2 gives
        // itemPosition 1 and index 3 + 1 - 1 = 3. Position 3 gives index 4, the last item, which
        // hides the divider and sets the fourth border flag.
        if (convertView instanceof VideoListSlideshowCell1) {

            ((VideoListSlideshowCell1) convertView).refresh(mItemsList.subList(0, getCountSlideShow()));

            ((VideoListSlideshowCell1) convertView).showDivider(itemPosition != mItemsList.size() - 1);

        } else if (convertView instanceof VideoListSlideshowCell2) {

            ((VideoListSlideshowCell2) convertView).refresh(mItemsList.get(getCountSlideShow() + itemPosition - 1), mDefaultIcon);

            ((VideoListSlideshowCell2) convertView).showDivider(getCountSlideShow() + itemPosition - 1 != mItemsList.size() - 1);

            ((VideoListSlideshowCell2) convertView).showBorders(true, false, true, getCountSlideShow() + itemPosition - 1 == mItemsList.size() - 1);
        }

        return convertView;
    }

    /**
     * Builds a plain row cell with every cached style setting; the item itself is supplied later
     * by refresh in getView.
     */
    private View initOtherCells() {
        VideoListSlideshowCell2 cell = new VideoListSlideshowCell2(mContext);
        cell.initUI(
                mShowInfos,
                mShowSummary,
                mShowThumb,
                mTitleTypeface,
                mTitleSize,
                mTitleColor,
                mSubtitleTypeface,
                mSubtitleSize,
                mSubtitleColor,
                mCellBackgroundColor,
                mThumbFormat,
                mThumbPosition,
                mCesureOffset,
                mBorderColor,
                mDividerType,
                mDividerColor,
                mVideoItem,
                mSectionId,
                mIsRtl);
        return cell;
    }

    private View initCellSlideshow() {
        VideoListSlideshowCell1 cell = new VideoListSlideshowCell1(mContext);
        cell.initUI(mSectionId,
                mBorderColor,
                mDividerType,
                mDividerColor,
                mListener,
                mCellBackgroundColor);

        // A zero border colour turns every border flag off; otherwise the first three flags are
        // set and the last is left off.
        if (mBorderColor == 0)
            cell.showBorders(false, false, false, false);
        else
            cell.showBorders(true, true, true, false);
        return cell;
    }

}
