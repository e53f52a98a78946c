/*
 * Pages through a slideshow of articles, one inflated view per item, styled with the section's
 * headline font, color and background settings. Callers pass new data through refresh, which
 * replaces the item list and rebinds title and image on views already built. instantiateItem
 * builds a new page, binds it, and records it in mViews at its position so a later refresh can
 * reach it. For native-ad items the image comes from the ad, the view is registered for click
 * tracking, and a call-to-action label is shown.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.List;

public class ArticlesListSlideShowCellAdapter extends PagerAdapter{

	/**
	 * Kept as the same list object; refresh clears and refills it, and getCount reads its size.
	 */
	List<GBItem> mItems;
	/**
	 * Holds the last view built for each position, indexed by page position, so refresh can rebind
	 * pages without inflating them again.
	 */
	List<View> mViews;
	
    Typeface mUneTitleTypeface;
    int mUneTitleSize, mUneTitleColor, mBackgroundColor;
    Bitmap mDefaultIcon;
    
    boolean isRTL = false;
    
	public ArticlesListSlideShowCellAdapter(String pSectionId) 
	{
		mItems = new ArrayList<GBItem>();
		mViews = new ArrayList<View>();
		
		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(pSectionId));
        mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(pSectionId);
        mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(pSectionId);
        
        float opacity = Settings.getGbsettingsSectionsUneopacity(pSectionId);
        int color = Settings.getGbsettingsSectionsUnebackgroundcolor(pSectionId);
    	// The headline background color with the section's headline opacity applied; it is applied
    	// to the overlay area of each page.
    	mBackgroundColor = UiUtils.addOpacity(color, opacity);

        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));
		isRTL = Settings.getGbsettingsSectionsIsrtl(pSectionId);
	}

	public void refresh(List<GBItem> pItems)
	{
		mItems.clear();
		mItems.addAll(pItems);
		
		// Bounded by both lists, so only positions that have an item and a built view are rebound;
		// for example, with 5 items and 3 views, indexes 0 to 2 are updated. Items must be
		// GBArticle for the cast below.
		for(int i = 0; i < mItems.size() && i<mViews.size(); i++)
		{
			View vSaved = mViews.get(i);
			TextView mTitle = (TextView) vSaved.findViewById(R.id.article_title);
			
			mTitle.setText(mItems.get(i).getTitle());
			
			ImageView mImage = (ImageView) vSaved.findViewById(R.id.slideshow_image);
			GBArticle article = (GBArticle) mItems.get(i);
			if (article.getNativeAd() != null) {						
				DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mImage, mDefaultIcon);		
				//Register ad view so the click can be tracked
				article.getNativeAd().registerViewForClick(vSaved);    
			}
			else {
				DataManager.instance().loadItemImage(article.getLargeThumbnail(), mImage, mDefaultIcon);	            	            	
			}			
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		// Inflated with no parent and then added to the container by hand, as instantiateItem
		// requires.
		View v = LayoutInflater.from(container.getContext()).inflate(R.layout.article_list_slideshow_fragment, null);
		container.addView(v);						
		View backgrond = v.findViewById(R.id.rl_comment);
		backgrond.setBackgroundColor(mBackgroundColor);
		
		TextView mTitle = (TextView) v.findViewById(R.id.article_title);
		TextView mCta = (TextView) v.findViewById(R.id.article_cta);
		// Right-to-left sections align the title to the right; otherwise the layout's gravity
		// stays.
		if (isRTL)
			mTitle.setGravity(Gravity.RIGHT);
		mTitle.setTextColor(mUneTitleColor);
		mTitle.setTypeface(mUneTitleTypeface);
		mTitle.setTextSize(mUneTitleSize);
		
		mTitle.setText(mItems.get(position).getTitle());
		
		ImageView mImage = (ImageView) v.findViewById(R.id.slideshow_image);
		GBArticle article = (GBArticle) mItems.get(position);
		// Only ad items fill and show the CTA label, drawn in the title color with a 2-pixel
		// border of the same color; for other items the CTA keeps its layout default.
		if (article.getNativeAd() != null) {						
			DataManager.instance().loadItemImage(article.getNativeAd().getImageUrl(), mImage, mDefaultIcon);		
			//Register ad view so the click can be tracked
			article.getNativeAd().registerViewForClick(v);   
			mCta.setText(((GBArticle) mItems.get(position)).getCta());
		    mCta.setTextColor(mUneTitleColor);   
		    mCta.setVisibility(View.VISIBLE);
		    ((GradientDrawable)mCta.getBackground()).setStroke(2, mUneTitleColor);
		}
		else {			
			DataManager.instance().loadItemImage(article.getLargeThumbnail(), mImage, mDefaultIcon);	            	            	
		}	
		
		// An existing entry at this index is removed first so the new view takes its place and
		// later entries keep their indexes; when the size equals the position the view is simply
		// appended.
		if(mViews.size() > position)
			mViews.remove(position);
		
		mViews.add(position, v);
		
		return v;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		// Only detaches the view from the container; it stays in mViews until that position is
		// built again.
		container.removeView((View)object);
	}


	@Override
	public int getCount() {
		return mItems.size();
	}


	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		//Force the pages to be recreated when the data set changes
		 return POSITION_NONE;
	}


}
