/*
 * Backs a section's article list with a mixed layout: a header row, an optional search row, one
 * full-width article, then a row of two articles, then one article per row for the rest. The
 * constructor reads all display settings, including a separate font set for the first two content
 * rows, and each cell builder passes them into that cell's initUI. getItemViewType tells which
 * cell kind a position needs. getView creates or recycles that cell, then converts the position
 * into list indexes and refreshes the cell with the matching articles.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell2;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell3;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListGridUneAdapter extends SearchMulticatListAdapter {

    // Customisation parameters
    private int mTitleColor;
    private int mTitleSize;
    private Typeface mTitleTypeface;
    private int mSubtitleColor;
    private int mSubtitleSize;
    private Typeface mSubtitleTypeface;
    private int mCellBackgroundColor;
    private int mDividerColor;
    private int mCesureOffset;
    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    /**
     * Divider type and colour are passed to all three article cell kinds.
     */
    private SettingsConstants.SeparatorType mDividerType;

    private int mMarginLeft;

    /**
     * Font, size and colour for titles in the first single-article row and in the two-article row.
     * The rows after those use mTitleTypeface and its size and colour instead.
     */
    private Typeface mUneTitleTypeface;
    private int mUneTitleColor;
    private int mUneTitleSize;
    private VideosListGridUneAdapter.GridUneListener mListener;

    private boolean mIsRtl = false;

    /**
     * As in the grid adapter, the fragment must implement VideosListGridUneAdapter.GridUneListener
     * or the cast below throws ClassCastException.
     */
    public ArticlesListGridUneAdapter(SearchMulticatListFragment pFragment, String pSectionId, List<GBItem> pItemsList) {
        super(pFragment, pSectionId, pItemsList);

        mShowInfos = Settings.getGbsettingsSectionsShowinfos(pSectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(pSectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(pSectionId);
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(pSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(pSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(pSectionId);
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(pSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(pSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(pSectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(pSectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(pSectionId);
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, backgroundOpacity);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(pSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionId);
        mDividerType =  Settings.getGbsettingsSectionsSeparatortype(pSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(pSectionId);

        mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(pSectionId));
        mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(pSectionId);
        mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(pSectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);

        this.mListener = (VideosListGridUneAdapter.GridUneListener) pFragment;

    }

    @Override
    public int getCount() {
        // Start at 1 for the header row. One item fills only the single row. Two or three items
        // add the pair row, whose right half is empty with two. From four items on, the single row
        // and the pair row take three items and each further item has its own row, giving size - 1
        // rows: 6 items give 5 rows and a count of 6. An empty list leaves just the header.
        int count = 1;
        if(mItemsList.size() == 1) {
            count += 1;
        } else if(mItemsList.size() == 2 || mItemsList.size() == 3) {
            count += 2;
        } else {
            count += Math.max(mItemsList.size() - 1, 0);
        }

        if (mSearchEnabled) {
            count += 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the header, type 0.
        if ( position == 0){
            return 0;
        } else if (mSearchEnabled) {
            // With search on, the types are shifted one step: 1 is search, 2 the single row, 3 the
            // pair row, and 4 every later row.
            switch (position) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 4;
            }
        } else {
            // Without search: 1 is the single row, 2 the pair row, and 3 every later row.
            switch (position) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 3;

            }
        }

    }


    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType, up to 4 here with search on, to be
        // below this total. The base adapter's count is raised by two for the cell kinds added
        // here.
        return super.getViewTypeCount() + 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The header view is built once and returned unchanged when recycled.
        if(getItemViewType(position) == 0){
            if(convertView == null){
                convertView =  createAndParamFirstCell();
            }

        } else if (mSearchEnabled) {

            // Each newly built cell gets borders on all four sides, and the cell kind follows the
            // view type.
            if (convertView == null) {
                if (getItemViewType(position) == 1) {
                    convertView = mSearchView;
                } else if(getItemViewType(position) == 2){
                    convertView = initCell1();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                } else if(getItemViewType(position) == 3){
                    convertView = initCell2();
                    ((ArticleListGridUneCell2)convertView).showBorders(true, true, true, true);
                } else {
                    convertView = initCell3();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                }
            } else {
                // A recycled cell that holds an ad is replaced by a fresh cell of the same kind
                // with the same borders, so article data is not bound onto an ad. A pair cell is
                // replaced if either half holds one.
                if(convertView instanceof ArticleListGridUneCell1 && ((ArticleListGridUneCell1)convertView).getAd() != null) {
                            convertView = initCell1();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                } else if(convertView instanceof ArticleListGridUneCell2){
                    ArticleListGridUneCell2 headCell = (ArticleListGridUneCell2) convertView;
                    if((headCell.getLeftCell() != null && headCell.getLeftCell().getAd() != null) ||
                            (headCell.getRightCell() != null && headCell.getRightCell().getAd() != null)){
                            convertView = initCell2();
                        ((ArticleListGridUneCell2)convertView).showBorders(true, true, true, true);
                    }
                } else if (convertView instanceof ArticleListGridUneCell3 && ((ArticleListGridUneCell3)convertView).getAd() != null){
                        convertView = initCell3();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                }
            }

        } else {

            // The creation and ad-replacement rules match the search branch, with view types one
            // lower because there is no search row.
            if (convertView == null) {
                if(getItemViewType(position) == 1){
                    convertView = initCell1();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                } else if(getItemViewType(position) == 2) {
                    convertView = initCell2();
                    ((ArticleListGridUneCell2) convertView).showBorders(true, true, true, true);
                } else {
                    convertView = initCell3();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                }
            } else {
                if(convertView instanceof ArticleListGridUneCell1 && ((ArticleListGridUneCell1)convertView).getAd() != null) {
                        convertView = initCell1();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                } else if(convertView instanceof ArticleListGridUneCell2){
                    ArticleListGridUneCell2 headCell = (ArticleListGridUneCell2) convertView;
                    if((headCell.getLeftCell() != null && headCell.getLeftCell().getAd() != null) ||
                            (headCell.getRightCell() != null && headCell.getRightCell().getAd() != null)){
                        convertView = initCell2();
                        ((ArticleListGridUneCell2)convertView).showBorders(true, true, true, true);
                    }
                } else if (convertView instanceof ArticleListGridUneCell3 && ((ArticleListGridUneCell3)convertView).getAd() != null){
                        convertView = initCell3();
                    ((CommonSpacedCell)convertView).showBorders(true, true, true, true);
                }
            }

        }

        // Content rows start after the header and any search row, so itemPosition is the
        // zero-based content row index.
        int itemPosition;
        if (mSearchEnabled) {
            itemPosition = position - 2;
        } else {
            itemPosition= position - 1;
        }


        // Only the three article cell kinds are refreshed, so the header and search views are
        // returned as they are and the itemPosition computed for them goes unused. Later single
        // rows read itemPosition + 1 because the pair row used two items: content row 2 shows item
        // 3 and row 3 shows item 4. The pair and later rows also get top spacing on every bind.
        if(convertView instanceof ArticleListGridUneCell1) {
            ((ArticleListGridUneCell1)convertView).refresh(mItemsList.get(itemPosition), mDefaultIcon);
        } else if(convertView instanceof ArticleListGridUneCell2){
            // The pair row is content row 1, so it shows items 1 and 2. With exactly two items,
            // the right half gets null.
            int positionLeft = itemPosition;
            int positionRight = itemPosition + 1;

            GBArticle leftItem = (GBArticle) mItemsList.get(positionLeft);
            GBArticle rightItem = null;
            if(mItemsList.size() > positionRight) {
                rightItem = (GBArticle) mItemsList.get(positionRight);
            }
            ((ArticleListGridUneCell2)convertView).refresh(leftItem, rightItem, mDefaultIcon);
            ((ArticleListGridUneCell2)convertView).showTopSpace(true);
        } else if(convertView instanceof ArticleListGridUneCell3){
            ((ArticleListGridUneCell3)convertView).refresh(mItemsList.get(itemPosition + 1), mDefaultIcon);
            ((CommonSpacedCell)convertView).showTopSpace(true);
        }

        return convertView;
    }

    /**
     * Later single-article rows use the regular title font instead of the Une font and receive no
     * listener. The argument order differs from the other two builders: the cesure offset comes
     * after the background colour, and the section id comes before the left margin.
     */
    private View initCell3() {
        ArticleListGridUneCell3 cell = new ArticleListGridUneCell3(mContext);
        cell.initUI( mShowInfos, mShowSummary, mShowThumb, mTitleTypeface,
                mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mMarginLeft, mIsRtl);

        cell.addCommonPadding();
        return cell;
    }

    /**
     * The pair cell is the only kind that receives the fragment listener, and it gets no common
     * padding call.
     */
    private View initCell2() {
        ArticleListGridUneCell2 cell = new ArticleListGridUneCell2(mContext);
        cell.initUI(mShowInfos, mShowSummary, mShowThumb, mCesureOffset, mUneTitleTypeface,
                mUneTitleSize, mUneTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mMarginLeft, mListener, mSectionId, mIsRtl);
        return cell;
    }

    /**
     * The first single-article row uses the Une title font and gets common padding, like the later
     * single rows.
     */
    private View initCell1() {
        ArticleListGridUneCell1 cell = new ArticleListGridUneCell1(mContext);
        cell.initUI(mShowInfos, mShowSummary, mShowThumb, mCesureOffset, mUneTitleTypeface,
                mUneTitleSize, mUneTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId, mIsRtl);
        cell.addCommonPadding();
        return cell;
    }

}
