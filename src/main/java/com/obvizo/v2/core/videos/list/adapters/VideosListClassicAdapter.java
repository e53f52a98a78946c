/*
 * Builds the rows of a one-column video list for one section: the constructor reads that section's
 * display settings once into fields, and getView hands them to each new VideoListClassicCell
 * before filling it with its video. Row 0 is the header cell from createAndParamFirstCell, row 1
 * is the search view when search is enabled, and every later row maps back to an index in
 * mItemsList by subtracting those leading rows. Recycled views are reused as they come, so only
 * rows that get a fresh cell run initUI, while every video row is refreshed on each call.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListClassicAdapter extends SearchMulticatListAdapter {

	private boolean mShowInfos;
	private boolean mShowSummary;
	
	private boolean mShowThumb;
	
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
	
	private boolean mIsRtl;
	
	public VideosListClassicAdapter(SearchMulticatListFragment articlesListFragment, String sectionId, List<GBItem> itemsList) {
		super(articlesListFragment, sectionId, itemsList);
		
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		
		// Fonts are resolved through DataManager from the section's font URLs once here, so every
		// cell built later receives the same Typeface objects.
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		// The raw background colour is replaced by its combination with the section's opacity
		// setting, so cells only ever receive the combined value.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		
		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
		
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 0 is the spinner, 1 the search field (when enabled)
		if (getItemViewType(position) == 0) {
			
			// The header cell is built only when no recycled view is offered; a recycled one is
			// returned as is.
			if (convertView == null) {
				convertView = createAndParamFirstCell();
			}
			
		} else if (mSearchEnabled && getItemViewType(position) == 1) {
			// Every search row is given the one mSearchView instance from the base adapter rather
			// than a new view.
			if (convertView == null) {
				convertView = mSearchView;
			}
			
		} else {
			
			// Example: with search on, position 2 is video 0 and position 5 is video 3; with
			// search off, position 1 is video 0.
			int itemPosition;
			if (mSearchEnabled) {
				itemPosition = position - 2;
			} else {
				itemPosition = position - 1;
			}
			
			// A fresh cell is configured once with every section setting; a recycled view skips
			// initUI and keeps its earlier setup, which holds because all cells of this adapter
			// receive identical settings.
			if (convertView == null) {
				VideoListClassicCell alc = new VideoListClassicCell(mContext);
				alc.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor,
						mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor,
						mThumbFormat, mThumbPosition,
						mCesureOffset,
						mBorderColor,
						mDividerType,
						mDividerColor,
						mVideoItem,
						mSectionId,
						mIsRtl);
				
				// The casts below rely on the list recycling views by type, so a view reused for a
				// video row is one of these cells. Each call refreshes it with its video and the
				// section's default icon, sets the second border flag only for video 0 and the
				// fourth only for the last video, and hides the divider on the last video, so a
				// one-video list gets both flags and no divider.
				convertView = alc;
			}
			
			((VideoListClassicCell)convertView).refresh(mItemsList.get(itemPosition), mDefaultIcon);
			
			((VideoListClassicCell)convertView).showBorders(true, itemPosition == 0, true, itemPosition == mItemsList.size() - 1);
			((VideoListClassicCell)convertView).showDivider(itemPosition == mItemsList.size() - 1 ? false : true);
		}
		
		return convertView;
	}

}
