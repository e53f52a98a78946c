/*
 * Shows a section's articles as rows of image-style article cells, after a header cell and, when
 * search is enabled, the search view. The constructor caches the section's fonts, colors,
 * separators, cell spacing, summary cut-off and right-to-left flag. getView passes these to each
 * new cell's initUI, then binds the row's article to it. Row positions map into mItemsList by
 * subtracting the header row and, if present, the search row.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.list.views.ArticleListVisuelsCell;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListVisuelsAdapter extends SearchMulticatListAdapter
{
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;
    private int mBorderColor;
    private int mDividerColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mSpacing;
    private boolean mShowInfos;
    private boolean mShowSummary;
    private int mCesureOffset;
    private boolean mIsRtl = false;
    
    /**
     * Every display setting is read once here for sectionId, so the cells follow the values held
     * at construction time.
     */
    public ArticlesListVisuelsAdapter(SearchMulticatListFragment context, String sectionId, List<GBItem> itemsList)
    {
        super(context, sectionId, itemsList);
       
        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        
        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
        
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float alpha = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);

        // The background color is combined with the section's list opacity so that each cell gets
        // a single color value.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, alpha);
        
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        
        // Spacing in pixels, taken from a dimension resource and handed to each cell for the gaps
        // between cells.
        mSpacing = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.article_gridune_cell_spacing);
        
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(getItemViewType(position) == 0)
        {
            if(convertView == null)
            {    
                convertView = createAndParamFirstCell();
            }
        }
        else if(mSearchEnabled && getItemViewType(position) == 1)
        {
            if(convertView == null)
            {
                 convertView = mSearchView;
            }   
        }
        else
        {
            // A new cell is built when nothing can be recycled or when the recycled cell carries
            // an ad. Any other recycled view is cast to ArticleListVisuelsCell, which relies on
            // views being recycled only within their own row type.
            if(convertView == null || (convertView instanceof ArticleListVisuelsCell && ((ArticleListVisuelsCell)convertView).getAd() != null))
            {
                ArticleListVisuelsCell alc = new ArticleListVisuelsCell(mContext);
                alc.initUI(mShowInfos, mShowSummary, mCesureOffset, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId, mSpacing, mIsRtl);
                alc.showBorders(true, true, true, true);
                convertView = alc;
            }
            // Subtracting the header row and, if present, the search row means that with search
            // enabled, position 2 maps to index 0. Only the cell for the first article hides its
            // top space, so gaps appear only between consecutive article cells.
            int realPos;
            if(mSearchEnabled)
                realPos = position - 2;
            else
                realPos = position - 1;
            ((ArticleListVisuelsCell)convertView).refresh(mItemsList.get(realPos), mDefaultIcon);
            ((CommonSpacedCell)convertView).showTopSpace(realPos != 0 ? true: false);
        }

        return convertView;
    }
}
