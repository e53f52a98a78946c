/*
 * Backs a list for one section in which the first video fills a row alone, the next two share a
 * row, and each later video gets its own row. The constructor reads the section's styling once
 * from Settings and DataManager and does not re-read it; every new cell is built from those
 * fields. getCount and getItemViewType define the rows, and getView maps a row back to an item
 * index with the same offsets. Row 0 is a leading cell built by createAndParamFirstCell, and when
 * mSearchEnabled is set the search view takes row 1 and moves every video row down by one. The
 * parent fragment must implement GridUneListener, which the pair cells receive.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell3;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

import java.util.List;

public class VideosListGridUneAdapter extends SearchMulticatListAdapter {
	// Settings
	private boolean mShowInfos, mShowSummary, mShowThumb;
	private Typeface mTitleTypeface, mSubtitleTypeface;
	/**
	 * Read once in the constructor; mCellBackgroundColor ends up holding the list background color
	 * after UiUtils.addOpacity has applied the section's list background opacity to it.
	 */
	private int mTitleSize, mTitleColor, mSubtitleSize, mSubtitleColor, mCellBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mMarginLeft, mCesureOffset;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	/**
	 * Never changed from 0 in this class and passed as it is to the first-video and pair cells.
	 */
	private int margin = 0;

	// Uniquement si c'est l'unegrid
	private Typeface mUneTitleTypeface;
	/**
	 * Used by the first-video and pair cells in place of mTitleTypeface, mTitleSize and
	 * mTitleColor, which only the later single rows use.
	 */
	private int mUneTitleSize, mUneTitleColor;

	private SettingsConstants.VideoItem mVideoItem;

	private boolean mIsRtl = false;

	/**
	 * The parent fragment, cast in the constructor and handed to every pair cell.
	 */
	private GridUneListener mListener;

	public interface GridUneListener {
		public void onClickItem(int position);
	}


	public VideosListGridUneAdapter(SearchMulticatListFragment pParentFragment, String pSectionId, List<GBItem> pItemsList) {
		super(pParentFragment, pSectionId, pItemsList);

		// Every field is set here before any cell exists, because initCell1, initCell2 and
		// initCell3 read them directly.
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
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, Settings.getGbsettingsSectionsListbackgroundopacity(pSectionId));
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(pSectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(pSectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(pSectionId);
		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(pSectionId));
		mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(pSectionId);
		mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(pSectionId);

		mVideoItem = Settings.getGbsettingsSectionsVideoitem(pSectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);

		// Throws ClassCastException when the adapter is built if the parent fragment does not
		// implement GridUneListener.
		mListener = (GridUneListener) pParentFragment;
	}

	@Override
	public int getViewTypeCount() {
		// Empty +  Search + position 1 + position 2+3...
		return super.getViewTypeCount() + 2;
	}

	/**
	 * The same type number means different rows depending on mSearchEnabled, so getView checks
	 * that flag before reading the type. The order must match getCount: leading row, optional
	 * search row, first video, pair row, then one shared type for all later rows.
	 */
	@Override
	public int getItemViewType(int position) {
		// Empty 
		if (position == 0) { 
			return 0;
		}else if (mSearchEnabled) {
			switch (position) {
			case 1: // Search view
				return 1;
			case 2: // Position 1
				return 2;
			case 3: // Position 2, 3
				return 3;
			default: // Position 4, 5...
				return 4;
			}
		} else {
			if(position == 1) { //Position 1
				return 1;
			} else if (position == 2) { // Position 2, 3
				return 2;
			} else { // Position 4, 5...
				return 3;				
			}
		}
	}

	@Override
	public int getCount() {
		// On add 1 pour la premiere position
		int size = mItemsList.size();
		// Counts rows, not items, starting at 1 for the leading row. For example, 1 item gives 2,
		// 2 or 3 items give 3, and 6 items give 1 + 5 = 6. With 0 items only the leading row is
		// counted. The search row adds one more.
		int count = 1;

		// Si on a que la première Cell, on ajoute un espace vide
		if(size == 1) {
			count++;
		}
		// Si on a la deuxieme ligne, on ajoute deux espaces vides, un pour se mettre à chaque bout
		else if(size == 2 || size == 3) {
			count += 2;
		} else {
			// mItemsList.size()-1 est la première position, et on ajoute 1 espace par ligne restante
			count += Math.max(mItemsList.size() -1, 0);
		}

		if (mSearchEnabled) {
			// Search view

			count++;
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// A cell is built only when convertView is null; a recycled view, which the list hands
		// back only for the same view type, is refilled with new data below.
		int index;

		if(this.getItemViewType(position) == 0) { 
			if (convertView == null)
				convertView = createAndParamFirstCell();
		} else if (mSearchEnabled) {
			if (convertView == null) {

				if (this.getItemViewType(position) == 1) {
					// The one shared mSearchView instance is returned for the search row, and no
					// new cell is built.
					convertView = mSearchView;
				} else if(this.getItemViewType(position) == 2) {
					// Position 1
					convertView = initCell1();
					((CommonSpacedCell)convertView).showBorders(true, true, true, true);
				} else if(this.getItemViewType(position) == 3) {
					// Position 2, 3
					convertView = initCell2();
					((VideoListGridUneCell2) convertView).showBorders(true, true, true, true);
				} else {
					// Position 4, 5...
					convertView = initCell3();
					((CommonSpacedCell)convertView).showBorders(true, true, true, true);
				}
			}
		} else {
			if (convertView == null) {
				if(this.getItemViewType(position) == 1) {
					// Position 1
					convertView = initCell1();
					((CommonSpacedCell)convertView).showBorders(true, true, true, true);
				} else if(this.getItemViewType(position) == 2) {
					// Position 2, 3
					convertView = initCell2();
					((VideoListGridUneCell2) convertView).showBorders(true, true, true, true);
				} else {
					// Position 4, 5...
					convertView = initCell3();
					((CommonSpacedCell)convertView).showBorders(true, true, true, true);
				}
			}
		} 

		// Index of the first video on this row, found by subtracting the leading row and, if
		// present, the search row. With search on, row 2 gives index 0 and row 3 gives index 1.
		if (mSearchEnabled)
			index = position - 2;
		else
			index = position - 1;

		// The pair row takes two items, so each later row shows item index + 1. Without search,
		// row 3 has index 2 and shows item 3, so from row 3 on the row number equals the item
		// index.
		if (convertView instanceof VideoListGridUneCell1) {
			((VideoListGridUneCell1) convertView).refresh(mItemsList.get(index), mDefaultIcon);
		}else if (convertView instanceof  VideoListGridUneCell2) {
			// The pair row shows items index and index + 1, and both entries must be GBVideo for
			// the casts below.
			int firstIndex =  index;
			int secondIndex = index +1;

			GBVideo videoFirst = (GBVideo) mItemsList.get(firstIndex);
			GBVideo videoSecond = null;
			// With only two items, index + 1 is out of range, so the pair cell gets null for its
			// second video.
			if(mItemsList.size()>secondIndex) {
				videoSecond = (GBVideo) mItemsList.get(secondIndex);
			}
			((VideoListGridUneCell2) convertView).refresh(videoFirst, videoSecond, mDefaultIcon);
			((VideoListGridUneCell2) convertView).showTopSpace(true);
		}else if (convertView instanceof VideoListGridUneCell3) {
			((VideoListGridUneCell3) convertView).refresh(mItemsList.get(index+1), mDefaultIcon);
			((CommonSpacedCell)convertView).showTopSpace(true);
		}

		return convertView;
	}


	/**
	 * Single-video rows after the pair use the regular title font and mMarginLeft, and get extra
	 * padding from addCommonPadding.
	 */
	private View initCell3(){

		VideoListGridUneCell3 cell = new VideoListGridUneCell3(mContext);
		cell.initUI(mShowInfos, mShowSummary, mShowThumb,mTitleTypeface,mTitleSize,mTitleColor,
				mSubtitleTypeface,mSubtitleSize,mSubtitleColor, mCellBackgroundColor,
				mCesureOffset, mBorderColor, mDividerType, mDividerColor, mVideoItem, mSectionId,
				mMarginLeft,
				mIsRtl);

		cell.addCommonPadding();

		return cell;

	}

	/**
	 * The pair cell is the only cell given mListener; like the first-video cell it uses the Une
	 * title font and the margin field.
	 */
	private View initCell2(){
		VideoListGridUneCell2 cell = new VideoListGridUneCell2(mContext);
		cell.initUI(mShowInfos, mShowSummary, mShowThumb,mCesureOffset,mUneTitleTypeface,mUneTitleSize,
				mUneTitleColor,mSubtitleTypeface,mSubtitleSize,mSubtitleColor, mCellBackgroundColor, mBorderColor,
				mDividerType, mDividerColor, mMarginLeft, mVideoItem, margin, mListener, mSectionId, mIsRtl);

		return cell;

	}

	/**
	 * The first-video cell uses the Une title font and the margin field, and mMarginLeft is not
	 * passed to it.
	 */
	private View initCell1(){
		VideoListGridUneCell1 cell = new VideoListGridUneCell1(mContext);
		cell.initUI(mShowInfos, mShowSummary, mShowThumb,mCesureOffset,mUneTitleTypeface,mUneTitleSize,
				mUneTitleColor,mSubtitleTypeface,mSubtitleSize,mSubtitleColor, mCellBackgroundColor,
				mBorderColor, mDividerType, mDividerColor, mVideoItem, margin, mSectionId, mIsRtl);

		return cell;

	}	

}
