/*
 * A BaseAdapter that fills a list with a leading spacer cell, then an optional page-information
 * row, then one row per item of the FacebookListCover. The constructor reads the section's style
 * settings once into fields. getCount, getItemViewType and getView share one position mapping:
 * position 0 is the spacer, position 1 is the page row when getmPageInfos() is non-null, and later
 * positions index getmItemsList() shifted by one or two. getView creates a cell class from the
 * item's class, styles it once from the cached settings, and on each bind refreshes it with the
 * item and the page thumbnail URL.
 */
package com.obvizo.v2.core.facebook.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.facebook.fragments.FacebookListCover;
import com.obvizo.v2.core.facebook.views.FacebookListClassicLinkCell;
import com.obvizo.v2.core.facebook.views.FacebookListClassicPhotoCell;
import com.obvizo.v2.core.facebook.views.FacebookListClassicStatusCell;
import com.obvizo.v2.core.facebook.views.FacebookListClassicVideoCell;
import com.obvizo.v2.core.facebook.views.FacebookListCoverPageInfosCell;
import com.obvizo.v2.core.facebook.views.FacebookListCoverPageInfosCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBLink;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBStatus;
import com.obvizo.v2.models.GBVideo;

public class FacebookListCoverAdapter extends BaseAdapter {

    /**
     * The adapter keeps no copy of the data: every call reads the item list, page infos, item-type
     * map and first cell from this object, so counts and positions follow its current state.
     */
    private final FacebookListCover facebookListCover;

    private Context mContext;

    protected String mSectionId;
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private Typeface mTextTypeface;
    private int mTextSize;
    private int mTextColor;
    private int mCellBackgroundColor;

    private Bitmap mDefaultThumb;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private int mSpacing;
    private boolean mIsRtl = false;

    public FacebookListCoverAdapter(final FacebookListCover facebookListCover, final Context context,
                                    final String sectionId) {
        this.facebookListCover = facebookListCover;

        this.mContext = context;
        this.mSectionId = sectionId;

        // Style settings are resolved once per adapter from the section id; settings that change
        // later do not reach an adapter that already exists.
        mTitleTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTitlefontUrl(this.mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(this.mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(this.mSectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsSubtitlefontUrl(this.mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(
                this.mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(
                this.mSectionId);
        mTextTypeface = DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTextfontUrl(this.mSectionId));
        mTextSize = Settings.getGbsettingsSectionsTextfontSize(this.mSectionId);
        mTextColor = Settings.getGbsettingsSectionsTextfontColor(this.mSectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(this.mSectionId);
        float cellBackgroundColorOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(
                this.mSectionId);
        // The opacity setting is merged into the color, so mCellBackgroundColor holds the combined
        // value that every created cell receives.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor,
                cellBackgroundColorOpacity);
        mDefaultThumb = DataManager.instance().getSettingsBitmap(
                Settings.getGbsettingsSectionsDefaultthumbImageUrl(this.mSectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(this.mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(this.mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(this.mSectionId);
        mSpacing = GBApplication.getAppResources().getDimensionPixelSize(
                R.dimen.facebook_list_cell_spacing);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(this.mSectionId);
    }

    @Override
    public int getCount() {

        // One spacer row, one row per item and one more when page infos exist. For example, 5
        // items with page infos give 7 rows and without them give 6, while an empty list with no
        // page infos gives only the spacer.
        int count = 1 + this.facebookListCover.getmItemsList().size() +
                (this.facebookListCover.getmPageInfos() != null ? 1 : 0);
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the spacer and type 1 is the page row. Item rows use their type's index from
        // getItemsTypes() plus one. With page infos, position 3 reads item 1 (3 - 1 - 1); without
        // them, position 3 reads item 2.
        if (position == 0) {
            // First cell, sized to the header
            return 0;

        } else if (this.facebookListCover.getmPageInfos() != null) {
            // Special cell for the page information
            if (position - 1 == 0) {
                return 1;
            } else {
                // If we display the cover, increment the position for the next items
                int viewPosition = facebookListCover.getItemsTypes().get(this.facebookListCover.getmItemsList().get(position - 1 - 1).getType()).intValue()
                        + 1;
                return viewPosition;
            }
        } else {
            int viewPosition = facebookListCover.getItemsTypes().get(this.facebookListCover.getmItemsList().get(position - 1).getType()).intValue()
                    + 1;
            return viewPosition;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to lie between 0 and 5, so indexes in the
        // item-type map can be at most 4.
        return 6;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        GBItem item = null;

        // The spacer is the fragment's own mFirstCell view. It is sized only when the list
        // supplies no recycled view, and a recycled spacer keeps its earlier height.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = this.facebookListCover.mFirstCell;
                Resources res = this.mContext.getResources();
                // The height starts at the navigation bar height. When subsections are enabled and
                // there is more than one category, it grows by the height of the category bar for
                // the chosen template; for example, PAGER adds category_pager_height, and any
                // other template adds nothing.
                int firstCellHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

                final SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(this.mSectionId);
                final boolean hasCategoryArrow = Settings.getGbsettingsSectionsSubsectionsEnabled(this.mSectionId);
                final int categoriesCount = Settings.getGbsettingsSectionsSubsectionsCount(this.mSectionId);
                if (hasCategoryArrow && categoriesCount > 1) {
                    if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                        firstCellHeight += res.getDimensionPixelSize(R.dimen.circleband_height);
                    } else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                        firstCellHeight += res.getDimensionPixelSize(R.dimen.category_pager_height);
                    } else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                        firstCellHeight += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
                    }
                }
                // AbsListView.LayoutParams is used because the list itself is the parent of this
                // row.
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, firstCellHeight));
            }
        } else {
            // The position without the spacer; with page infos, index 0 is the page row and the
            // items start at index 1.
            int itemPostion = position - 1;
            if (this.facebookListCover.getmPageInfos() != null) {
                // Check if the position is for the page information
                if (itemPostion == 0) {
                    // The page row has no GBItem; its content comes from getmPageInfos() during
                    // the refresh below.
                    item = null;
                } else {
                    item = facebookListCover.getmItemsList().get(itemPostion - 1);
                }
            } else {
                item = facebookListCover.getmItemsList().get(itemPostion);
            }
            // A cell is built only when the list has no recycled view; the list recycles by view
            // type, so a recycled view came from a row with the same computed type.
            if (convertView == null) {
                if (itemPostion == 0 && this.facebookListCover.getmPageInfos() != null) {
                    // Display the facebook page informations
                    convertView = new FacebookListCoverPageInfosCell2(mContext);
                    ((FacebookListCoverPageInfosCell2) convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize,
                            mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface,
                            mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType,
                            mDividerColor, Settings.getGbsettingsSectionsMarginTop(mSectionId, true), mSectionId, mIsRtl);
                } else if (item instanceof GBPhoto) {
                    convertView = new FacebookListClassicPhotoCell(mContext);
                    ((FacebookListClassicPhotoCell) convertView).initUI(mTitleTypeface, mTitleSize, mTitleColor,
                            mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize,
                            mTextColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor,
                            mSpacing, mSectionId, mIsRtl);
                } else if (item instanceof GBLink) {
                    convertView = new FacebookListClassicLinkCell(mContext);
                    ((FacebookListClassicLinkCell) convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize,
                            mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface,
                            mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType,
                            mDividerColor, mSpacing, mSectionId, mIsRtl);
                } else if (item instanceof GBVideo) {
                    convertView = new FacebookListClassicVideoCell(mContext);
                    ((FacebookListClassicVideoCell) convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize,
                            mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface,
                            mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType,
                            mDividerColor, mSpacing, mSectionId, mIsRtl);
                } else if (item instanceof GBStatus) {
                    convertView = new FacebookListClassicStatusCell(mContext);
                    ((FacebookListClassicStatusCell) convertView).initUI(mDefaultThumb, mTitleTypeface, mTitleSize,
                            mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mTextTypeface,
                            mTextSize, mTextColor, mCellBackgroundColor, mBorderColor, mDividerType,
                            mDividerColor, mSpacing, mSectionId, mIsRtl);
                } else { // unknown or empty item
                    // Fallback for an item that is none of the four classes: a plain spaced cell
                    // with zero border color and a PLAIN separator.
                    convertView = new CommonSpacedCell(mContext);
                    ((CommonSpacedCell) convertView).initUI(0, SettingsConstants.SeparatorType.PLAIN, 0, mCellBackgroundColor,
                            mSpacing);
                }

                // Every newly built cell, the page row included, is cast to CommonSpacedCell here,
                // so each cell class above must extend it or the cast throws ClassCastException.
                int spacePx = mContext.getResources().getDimensionPixelOffset(R.dimen.facebook_list_cell_common_margin);
                ((CommonSpacedCell) convertView).setCustomPadding(spacePx, spacePx, spacePx, spacePx);
                ((CommonSpacedCell) convertView).showBorders(true, true, true, true);
            }

            // Get the URL of the cover and thumbnails
            String mCoverUrl = null;
            String mThumbnailUrl = null;
            if (this.facebookListCover.getmPageInfos() != null) {
                mThumbnailUrl = this.facebookListCover.getmPageInfos().getThumbnail();
                mCoverUrl = this.facebookListCover.getmPageInfos().getCover();
            }

            // Every row except a FacebookListCoverPageInfosCell has its top space turned on.
            if (!(convertView instanceof FacebookListCoverPageInfosCell)) {
                ((CommonSpacedCell) convertView).showTopSpace(true);
            }

            // Both the view class and the item class are checked, so a recycled view is never
            // refreshed with an item of another kind; any other pairing, such as the fallback
            // cell, is returned without a refresh.
            if (convertView instanceof FacebookListClassicPhotoCell && item instanceof GBPhoto) {
                ((FacebookListClassicPhotoCell) convertView).refresh((GBPhoto) item, null, mThumbnailUrl);

            } else if (convertView instanceof FacebookListClassicLinkCell && item instanceof GBLink) {
                ((FacebookListClassicLinkCell) convertView).refresh((GBLink) item, null, mThumbnailUrl);

            } else if (convertView instanceof FacebookListClassicVideoCell && item instanceof GBVideo) {
                ((FacebookListClassicVideoCell) convertView).refresh((GBVideo) item, null, mThumbnailUrl);

            } else if (convertView instanceof FacebookListClassicStatusCell && item instanceof GBStatus) {
                ((FacebookListClassicStatusCell) convertView).refresh((GBStatus) item, mThumbnailUrl);

            } else if (convertView instanceof FacebookListCoverPageInfosCell2) {
                ((FacebookListCoverPageInfosCell2) convertView).refresh(this.facebookListCover.getmPageInfos(), mThumbnailUrl, mCoverUrl);
            }

            GBLog.d(null, "! POSITION = " + itemPostion);
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Only the spacer's offset is removed here, so position 1 returns item 0.
        return facebookListCover.getmItemsList().get(position - 1);

    }
}
