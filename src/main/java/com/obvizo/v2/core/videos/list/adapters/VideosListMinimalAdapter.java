/*
 * Supplies the pages of a ViewPager in which each page is one video from the list held by the
 * given SimpleNavbarListFragment, or a single placeholder page in gone-fishing mode. The
 * constructor reads the section's minimal-mode styling once and, for COLOR mode, loads a list of
 * color sets that pages cycle through by position. instantiateItem builds a fresh
 * VideoListMinimalCell for each page, adds it to the container and returns the view itself as the
 * page key. isViewFromObject matches that key by identity and destroyItem removes it.
 * getItemPosition reports every page as changed, so the pager rebuilds pages when the data set
 * changes.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListMinimalCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBVideo;

import java.util.ArrayList;

public class VideosListMinimalAdapter extends PagerAdapter {
	

	/**
	 * Starts false. When true, getCount reports one page and instantiateItem builds a
	 * GoneFishingCell in place of a video cell.
	 */
	private boolean mGoneFishing;
	

	private String mSectionId;
	private SimpleNavbarListFragment mListFragment;
	private CommonConstants.MinimalMode mMode;

	// SETTINGS
	private boolean mShowInfos;
	private boolean mShowSummary;
	private boolean mShowThumb;
	private Typeface mTitleTypeface;
	private int mTitleSize, mTitleColor, mTitleBackgroundColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize, mSubtitleColor, mSubtitleBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
	private int mBorderColor;
	private int mListBackgroundColorWithOpacity;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private boolean mShowUppercase;
	private int mMinimalParamsCountInColorMode;
	
	// cache
	public ArrayList<SettingsConstants.MinimalArticlesParams> params;
	/**
	 * Stays 0 and is used as the cell background only in picture mode.
	 */
	private int mCellBackgroundColor;

	public VideosListMinimalAdapter(String pSectionId, SimpleNavbarListFragment pListFragment, CommonConstants.MinimalMode pMode){
		this.mSectionId = pSectionId;
		this.mMode = pMode;
		this.mListFragment = pListFragment;
		mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(pSectionId);
		// Summaries are never shown here, and thumbnails are shown in every mode except COLOR.
		mShowSummary = false;
		mShowThumb = pMode != CommonConstants.MinimalMode.COLOR;
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalTitlefontUrl(pSectionId));
		mTitleSize = Settings.getGbsettingsSectionsMinimalTitlefontSize(pSectionId);
		mTitleColor = Settings.getGbsettingsSectionsMinimalTitlefontColor(pSectionId);
		mTitleBackgroundColor = Settings.getGbsettingsSectionsMinimalTitlebackgroundcolor(pSectionId);
		mTitleBackgroundColor = UiUtils.addOpacity(mTitleBackgroundColor, Settings.getGbsettingsSectionsMinimalTitleopacity(pSectionId));
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsMinimalSubtitlefontUrl(pSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsMinimalSubtitlefontSize(pSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsMinimalSubtitlefontColor(pSectionId);
		mSubtitleBackgroundColor = Settings.getGbsettingsSectionsMinimalSubtitlebackgroundcolor(pSectionId);
		mSubtitleBackgroundColor = UiUtils.addOpacity(mSubtitleBackgroundColor, Settings.getGbsettingsSectionsMinimalSubtitleopacity(pSectionId));
		
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(pSectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionId);
		mListBackgroundColorWithOpacity = Settings.getGbsettingsSectionsListbackgroundcolor(pSectionId);
		// A list background color of 0 is left as 0 and gets no opacity applied.
		if (mListBackgroundColorWithOpacity != 0) {
			mListBackgroundColorWithOpacity = UiUtils.addOpacity(mListBackgroundColorWithOpacity, Settings.getGbsettingsSectionsListbackgroundopacity(pSectionId));
		}
		// Dividers are fixed to plain with color 0 and are not read from the section.
		mDividerType = SettingsConstants.SeparatorType.PLAIN;
		mDividerColor = 0;
		mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(pSectionId);
		// In COLOR mode this must be at least 1, because instantiateItem takes the page position
		// modulo this value.
		mMinimalParamsCountInColorMode =  Settings.getGbsettingsSectionsMinimalArticleparamsCount(pSectionId);
		params = new ArrayList<SettingsConstants.MinimalArticlesParams>(mMinimalParamsCountInColorMode);
		mCellBackgroundColor = 0;
		
		// Sets are added in index order, so params.get(i) holds settings index i.
		for(int i=0;i<mMinimalParamsCountInColorMode ;i++){
			params.add(Settings.getGbsettingsSectionsMinimalArticleparamsClass(pSectionId, i));
		}
	}
	
	@Override
	public int getCount() {
		// Exactly one page in gone-fishing mode, whatever the list holds.
		if (mGoneFishing)
			return 1;
		
		// Reads the fragment's current list on each call, so the page count follows the fragment's
		// data.
		return mListFragment.getmItemsList().size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		// instantiateItem returns the page view itself as the key, so an identity match is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and re-instantiate every page after
		// notifyDataSetChanged, so a change to the gone-fishing flag or to the list also reaches
		// pages already shown.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GBLog.v("ArticleListMinimalAdapter", "intantiating view");

		View view = null;
		// In gone-fishing mode the position is ignored and the list is not read.
		if (mGoneFishing) {
			view = new GoneFishingCell(container.getContext());
			((GoneFishingCell)view).initUI(container.getContext(), 
					Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), 
					0, 
					mSectionId, 
					container);
		}
		
		if (view == null) {
			
			// The list entry at this position must be a GBVideo.
			GBVideo video = (GBVideo) mListFragment.getmItemsList().get(position);
			
			
			VideoListMinimalCell v = new VideoListMinimalCell(container.getContext(), mMode);
			if(mMode == CommonConstants.MinimalMode.COLOR){
				// Color sets cycle with the page: with 3 sets, page 4 uses set 1 and page 5 uses
				// set 2. A set count of 0 makes this modulo throw ArithmeticException.
				int indexArticleIMinimalParams = position%mMinimalParamsCountInColorMode;
				SettingsConstants.MinimalArticlesParams articleParams = params.get(indexArticleIMinimalParams);
				v.initUI(container.getContext(), mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, 
						articleParams.mTitleColor, 
						true, 
						mSubtitleTypeface, 
						mSubtitleSize, 
						articleParams.mSubtitleColor, 
						articleParams.mBackgroundColor,
						mCesureOffset, mBorderColor, 
						mDividerType, 
						mDividerColor, 
						mSectionId, 
						mListBackgroundColorWithOpacity);
				
				// COLOR cells take their title, subtitle and background colors from the chosen set
				// and get no default icon.
				v.instantiateColorModeCell(video,mShowUppercase,articleParams.mBackgroundColor);
				
			}else{
				// Picture mode uses the section-wide colors, the separate title and subtitle
				// background colors, and the default thumbnail.
				v.initUI(container.getContext(), mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, 
						mTitleColor, 
						true, 
						mSubtitleTypeface, 
						mSubtitleSize, 
						mSubtitleColor, 
						mCellBackgroundColor,
						mCesureOffset, mBorderColor, 
						mDividerType, 
						mDividerColor, 
						mSectionId, 
						mListBackgroundColorWithOpacity);
				
				v.instantiatePictureModeCell(video,mDefaultIcon,mShowUppercase,mTitleBackgroundColor,mSubtitleBackgroundColor);
			}
		
			view = v;        
		}

		// The view must be in the container before it is returned as the key; destroyItem later
		// removes this same object.
		container.addView(view);

		return view;
	}

	
	/** 
	 * Set the mode to 'Gone Fishing'. When enabled, there will only be one cell, a GoneFishingCell.
	 * 
	 * @param goneFishing 
	 */
	public void setGoneFishing(boolean goneFishing) {
		// Only stores the flag; getCount and instantiateItem read it on their next calls.
		mGoneFishing = goneFishing;
	}

}
