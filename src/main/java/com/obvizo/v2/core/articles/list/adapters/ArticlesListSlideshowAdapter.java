/*
 * Shows a section's articles as a header cell, an optional search row, one slideshow cell with up
 * to three leading articles, and one regular cell for each later article. The constructor reads
 * the section's display settings once into fields, and the cell factories pass these to each new
 * cell's initUI. getCount and getItemViewType fix the row layout. getView maps each row back into
 * mItemsList by removing the header and search rows and offsetting by the slideshow count.
 * Recycled regular cells that hold an ad are thrown away and rebuilt.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListSlideshowAdapter extends SearchMulticatListAdapter{

    /**
     * Upper bound on how many leading articles the slideshow cell shows; every article past this
     * count gets its own regular cell.
     */
    private final int MAX_ARTICLES_IN_SLIDESHOW = 3;
	private SettingsConstants.ThumbFormat		mThumbFormat;
	private SettingsConstants.ThumbPosition	mThumbPosition;
	private int							mCesureOffset;
	private boolean 					mShowInfos, mShowSummary, mShowThumb;
	private int							mTitleSize, mTitleColor;
	private int							mSubtitleSize, mSubtitleColor;
	private Typeface 					mTitleTypeface;
	private Typeface 					mSubtitleTypeface;
	private int 						mCellBackgroundColor;
	private Bitmap 						mDefaultIcon;
	private int							mBorderColor;
    private int                 		mDividerColor;
    private SettingsConstants.SeparatorType	mDividerType;
    private ArticleListSlideshowCell1.SlideshowListener	mListener;
	
	
	/**
	 * The fragment is also cast to SlideshowListener for the slideshow cells, so it must implement
	 * that interface or construction throws ClassCastException.
	 */
	public ArticlesListSlideshowAdapter(SearchMulticatListFragment context, String sectionId, List<GBItem> itemsList) {
		super(context, sectionId, itemsList);
		
		mSectionId = sectionId;
		
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(mSectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(mSectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(mSectionId);

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
		
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);

        // The stored background color is replaced by the same color carrying the section's list
        // opacity, so cells receive one combined value.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, alpha);
        
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(mSectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(mSectionId);

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(mSectionId);

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        mListener =  (ArticleListSlideshowCell1.SlideshowListener) context;
	}
	
	@Override
	public int getCount()
	{
	    // Starts at one for the header row at position 0.
	    int count = 1;
	    
	    // With three or more articles this adds one slideshow row plus one row per article beyond
	    // the first three, so 5 articles give 1 + (5 - 3 + 1) = 4 rows. One or two articles add
	    // only the slideshow row, and an empty list adds nothing.
	    if(mItemsList.size() >= MAX_ARTICLES_IN_SLIDESHOW)
	    {
	        count += mItemsList.size() - MAX_ARTICLES_IN_SLIDESHOW + 1;	  
	    }
	    else if(mItemsList.size() > 0)
	        count += 1;
	    
	    // When enabled, the search row takes position 1 and pushes the later rows down by one.
	    if(mSearchEnabled) ++count;
	    
	    return Math.max(count, 0);
	}
	
	public int getCountSlideShow() {
		return Math.min(mItemsList.size(), MAX_ARTICLES_IN_SLIDESHOW);
	}
	
	@Override
	public int getItemViewType(int position)
	{   
	    int itemViewType;
	    
	    // Rows run header, then search if enabled, then slideshow, then regular cells. The
	    // slideshow's type is therefore 2 with search and 1 without, so the type numbers shift
	    // with mSearchEnabled.
	    if(position == 0)
	        itemViewType = 0;
	    else
	    {
	        if(mSearchEnabled) {
	            switch (position) {
	            case 1:
	                itemViewType = 1;
	                break;
	            case 2:
	                itemViewType = 2;
	                break;
                default:
                    itemViewType = 3;
                    break;
                }
	        }
	        else
	        {
	            if(position == 1)
	                itemViewType = 1;
	            else
	                itemViewType = 2;
	        }
	    }
	    
	    return itemViewType;
	}
	
	@Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
	{	
	    int realPos;
	    
	    // realPos counts rows after the header and search rows, so the slideshow row gets realPos
	    // 0 and the first regular row gets realPos 1.
	    if(mSearchEnabled)
	        realPos = position - 2;
	    else
            realPos = position - 1;
	     // A non-null convertView is reused as it is, which relies on the list recycling views
	     // only between rows of the same type.
	     if(getItemViewType(position) == 0)
         {
             if(convertView == null)
             {    
                 convertView = createAndParamFirstCell();
             }
         }
         else if(mSearchEnabled)
         { 
             if(convertView == null)
             {
                if(getItemViewType(position) == 1)
                    convertView = mSearchView;
                 else
                if(getItemViewType(position) == 2)
                     convertView = initCellSlideshow(realPos);
                else
                     convertView = initOtherCells();
             }
             else if(convertView instanceof ArticleListSlideshowCell2 && ((ArticleListSlideshowCell2)convertView).getAd() != null)
             {
                 // A recycled regular cell that carries an ad is not reused; a fresh cell is built
                 // in its place before binding.
                 convertView = initOtherCells();
             }
                
         }
         else
         {
             if(convertView == null)
             {
                 if(getItemViewType(position) == 1)
                     convertView = initCellSlideshow(realPos);
                 else
                     convertView = initOtherCells();
             }
             else if(convertView instanceof ArticleListSlideshowCell2 && ((ArticleListSlideshowCell2)convertView).getAd() != null)
             {
                 convertView = initOtherCells();
             }
         }
       
        // The slideshow cell always gets the first getCountSlideShow() articles. A regular cell
        // maps to index getCountSlideShow() + realPos - 1: with 5 articles and no search, position
        // 2 gives realPos 1 and index 3, the first article after the slideshow. The last article's
        // cell hides its divider and gets its fourth border flag set.
        if(convertView instanceof ArticleListSlideshowCell1)
        {
			((ArticleListSlideshowCell1)convertView).refresh( mItemsList.subList(0, getCountSlideShow()));
			((ArticleListSlideshowCell1)convertView).showDivider(realPos != mItemsList.size() -1 ? true : false);
        }
        else if(convertView instanceof ArticleListSlideshowCell2){
			((ArticleListSlideshowCell2)convertView).refresh(mItemsList.get(getCountSlideShow() + realPos - 1), mDefaultIcon);

			((ArticleListSlideshowCell2)convertView).showDivider(getCountSlideShow() + realPos - 1 != mItemsList.size() -1 ? true : false);
	        ((ArticleListSlideshowCell2)convertView).showBorders(true, false, true, getCountSlideShow() + realPos - 1 == mItemsList.size() -1 ? true : false);
        }
	    	    
		return convertView;
	}
	
	/**
	 * Builds an unbound regular cell from the cached section settings; getView binds an article to
	 * it afterwards.
	 */
	private View initOtherCells()
	{
	    ArticleListSlideshowCell2 cell2 = new ArticleListSlideshowCell2(mContext);
	    cell2.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId);
	    return cell2;
	}
	
	private View initCellSlideshow(int position)
	{
        ArticleListSlideshowCell1 cell1 = new ArticleListSlideshowCell1(mContext);
        cell1.initUI(mSectionId, mBorderColor, mDividerType, mDividerColor, true, mListener, mCellBackgroundColor);
        // A border color of 0 hides all four borders; otherwise the slideshow cell shows the first
        // three and leaves the fourth off.
        if(mBorderColor == 0) { //remove all borders
            cell1.showBorders(false, false, false, false);
        }
        else {
            cell1.showBorders(true, true, true, false);
        }
		return cell1;
	}
}
