/*
 * Lays out a video section as a list of large visual cells: the shared header cell first, then the
 * search view when search is enabled, then one VideoListVisuelsCell per item. The constructor
 * reads the section's fonts, colours, background opacity, borders, separators, margin, RTL flag
 * and info visibility once, plus a fixed spacing from resources. getView creates a styled cell
 * only when no view is recycled and then refills it with the item for that row. Row counts and
 * view types come from the base adapter.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListVisuelsCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListVisuelsAdapter extends SearchMulticatListAdapter {

    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private SettingsConstants.VideoItem mVideoItem;
    private int mMarginLeft;
    private int mSpacing;
    private boolean mIsRtl = false;
    private boolean mShowInfos;

    /**
     * Constructor
     */
    public VideosListVisuelsAdapter(final SearchMulticatListFragment searchMulticatListFragment,
                                   final String sectionId, final List<GBItem> items) {
        super(searchMulticatListFragment, sectionId, items);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        // The list background colour is combined with its separate opacity setting before being
        // handed to each cell.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

        mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);

        // Pixel spacing comes from a dimension resource rather than section settings, so it is the
        // same for every section.
        mSpacing = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.article_gridune_cell_spacing);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {

        // Header and search rows are returned as they are; only a created or recycled item cell is
        // refreshed below.
        if (getItemViewType(position) == 0) {
            if (convertView == null)
                convertView = createAndParamFirstCell();
        } else if (mSearchEnabled && getItemViewType(position) == 1) {
            if (convertView == null)
                convertView = mSearchView;
        } else {
            if (convertView == null) {
                // Created only when there is no view to recycle; styling is applied once here and
                // not repeated for reused cells.
                final VideoListVisuelsCell cell = new VideoListVisuelsCell(mContext);
                cell.initUI(mTitleTypeface,
                        mTitleSize,
                        mTitleColor,
                        mSubtitleTypeface,
                        mSubtitleSize,
                        mSubtitleColor,
                        mCellBackgroundColor,
                        mBorderColor,
                        mDividerType,
                        mDividerColor,
                        mShowInfos,
                        mVideoItem,
                        mMarginLeft,
                        mSectionId,
                        mIsRtl,
                        mSpacing);
                // Every border flag is set once at creation, and recycled cells keep them because
                // nothing below changes borders.
                cell.showBorders(true, true, true, true);
                convertView = cell;
            }

            // Skips the header row, and the search row when enabled, so with search on, position 2
            // shows item 0. That first item gets no top space, and every later cell gets a gap
            // above it. The casts rely on the view being a VideoListVisuelsCell that is also a
            // CommonSpacedCell.
            final int itemPosition = mSearchEnabled ? position - 2 : position - 1;

            ((VideoListVisuelsCell) convertView).refresh(mItemsList.get(itemPosition), mDefaultIcon);

            ((CommonSpacedCell) convertView).showTopSpace(itemPosition != 0);
        }

        return convertView;
    }

}
