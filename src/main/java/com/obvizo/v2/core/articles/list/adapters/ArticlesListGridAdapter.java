/*
 * Backs a list that shows a section's articles two per row, after a leading header row and, when
 * search is on, a search row. The constructor reads the section's display settings once and keeps
 * them in fields, and every new grid cell is built from those fields. getView turns a list
 * position into a pair of item indexes and hands both articles to the cell's refresh. Recycled row
 * cells are reused unless one of their halves holds an ad.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.adapters.VideosListGridUneAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListGridAdapter extends SearchMulticatListAdapter {

    // Customisation parameters
    private int mTitleColor;
    private int mTitleSize;
    private Typeface mTitleTypeface;
    private int mSubtitleColor;
    private int mSubtitleSize;
    private Typeface mSubtitleTypeface;
    private int mCellBackgroundColor;
    private int mCesureOffset;
    private boolean mShowInfos;
    private boolean mShowSummary;
    private boolean mShowThumb;
    private Bitmap mDefaultIcon;
    private int mBorderColor;

    private int mMarginLeft;

    private VideosListGridUneAdapter.GridUneListener mListener;
    private boolean mIsRtl = false;

    /**
     * The fragment must also implement VideosListGridUneAdapter.GridUneListener, because the cast
     * at the end throws ClassCastException otherwise. The listener is then handed to every row
     * cell.
     */
    public ArticlesListGridAdapter(SearchMulticatListFragment pFragment, String pSectionId, List<GBItem> pItemsList) {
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
        // The configured opacity is folded into the background colour here, so cells receive one
        // colour value instead of a colour plus an opacity.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, backgroundOpacity);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(pSectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionId);
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);
        this.mListener = (VideosListGridUneAdapter.GridUneListener) pFragment;
    }

    @Override
    public int getCount() {
        // One row per pair of items, with an odd count rounded up, plus the header row. 5 items
        // give round(2.5) = 3 pair rows and a count of 4, 4 items give 3, and an empty list gives
        // only the header.
        int count = Math.round(mItemsList.size() / 2.0F) + 1;
        if (mSearchEnabled) {
            count += 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Type 0 is the header: its view is built once and is returned as it is when recycled,
        // with no refresh.
        if(getItemViewType(position) == 0){
                if(convertView == null){
                    convertView =  createAndParamFirstCell();
                }
        } else if (mSearchEnabled && getItemViewType(position) == 1){

            if (convertView == null) {
                // The search row always uses the adapter's single shared search view.
                convertView = mSearchView;
            }

        } else {

            if (convertView == null) {
				GBLog.d(null, "!!! VERIF ConvertView NULL");
                convertView = createArticleListGridCell2();
            } else {
                // A recycled row whose left or right half holds an ad is dropped and a fresh cell
                // is built, so ad content is not reused for an article row.
                if (convertView instanceof ArticleListGridCell) {
                    ArticleListGridCell headCell = (ArticleListGridCell) convertView;
                    if ((headCell.getLeftCell() != null && headCell.getLeftCell().getAd() != null) ||
                            (headCell.getRightCell() != null && headCell.getRightCell().getAd() != null)) {
                        convertView = createArticleListGridCell2();
                    }
                }
            }

            // Skip the header and, if present, the search row to get the zero-based pair index.
            // With search on, position 3 gives pair 1, so the left item is 2 and the right item is
            // 3.
            int itemPosition = mSearchEnabled ? position - 2 : position - 1;

            int positionLeft = 2*itemPosition;
            int positionRight = 2*itemPosition + 1;


            GBArticle leftItem = (GBArticle) mItemsList.get(positionLeft);
            GBArticle rightItem = null;
            // With an odd item count the last row has no right article, and refresh receives null
            // for it.
            if(mItemsList.size() > positionRight) {
                rightItem = (GBArticle) mItemsList.get(positionRight);
            }
            ((ArticleListGridCell) convertView).refresh(leftItem, rightItem, mDefaultIcon, positionLeft, positionRight);

        }


        return convertView;
    }

    private ArticleListGridCell createArticleListGridCell2(){
        ArticleListGridCell cell = new ArticleListGridCell(mContext);
        cell.initUI(mContext, mShowInfos, mShowSummary, mShowThumb, mCesureOffset, mTitleTypeface,
                mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                mCellBackgroundColor, mBorderColor, SettingsConstants.SeparatorType.PLAIN, 0, mMarginLeft, mListener, mSectionId, mIsRtl);
        return cell;
    }

}
