/*
 * Lays out a section's videos two per row. getCount turns the video count into a row count plus
 * the header row and, when enabled, the search row, and getView maps each video row back to a pair
 * of indexes in mItemsList, leaving the right slot null when the last row holds one video. Every
 * row cell shares the section settings read once in the constructor, and the owning fragment is
 * handed to each cell as its GridUneListener.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBVideo;

import java.util.List;

public class VideosListGridAdapter extends SearchMulticatListAdapter {

	private boolean mIsRtl = false;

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
	
	private Bitmap mDefaultIcon;
	
	private int mCesureOffset;
	
	private int mBorderColor;
	
	/**
	 * Holds the fragment given to the constructor; the cast there throws ClassCastException if
	 * that fragment does not implement GridUneListener.
	 */
	private VideosListGridUneAdapter.GridUneListener mListener;
	private SettingsConstants.VideoItem mVideoItem;
	
	private int mMarginLeft;
	
	public VideosListGridAdapter(SearchMulticatListFragment articlesListFragment, String sectionId, List<GBItem> itemsList) {
		super(articlesListFragment, sectionId, itemsList);
		
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		
		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
		
		// Read with true as the second argument; getView passes this one value in two argument
		// slots of initUI.
		mMarginLeft =  Settings.getGbsettingsSectionsMarginLeft(sectionId, true);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		mListener = (VideosListGridUneAdapter.GridUneListener) articlesListFragment;
	}

	@Override
	public int getCount() {
		// Math.round on the halved size acts as a ceiling: 5 videos give round(2.5) = 3 rows, 4
		// give 2, and an empty list gives 0, leaving just the header row. The + 1 is that header,
		// so 5 videos give 4 rows without search and 5 with it.
		int count = Math.round((float)mItemsList.size() / 2f) + 1;
		if (mSearchEnabled) {
			count++;  // +1 for the search field
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 0 is the spinner, 1 the search field (when enabled)
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = createAndParamFirstCell();
			}
		} else if (mSearchEnabled && getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = mSearchView;
			}
		} else {
			if (convertView == null) {
				// This adapter reads no separator settings; every cell gets the PLAIN type and a
				// literal 0 in those slots.
				VideoListGridCell alc = new VideoListGridCell(mContext);
				alc.initUI(mContext, mShowInfos, mShowSummary, mShowThumb,
						mCesureOffset,
						mTitleTypeface, mTitleSize, mTitleColor,
						mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
						mCellBackgroundColor, mBorderColor,
						SettingsConstants.SeparatorType.PLAIN,
						0,
						mMarginLeft,
						mVideoItem,
						mMarginLeft,
						mListener, mSectionId, mIsRtl);

				convertView = alc;
			}

			int itemPosition;
			if (mSearchEnabled) {
				// Each row after the leading ones covers two videos. Example: search off, position
				// 3 gives itemPosition 4, so the left video is index 4 and, in a 5-video list,
				// index 5 is out of range and the right video stays null.
				itemPosition = (position - 2) * 2;
			} else {
				itemPosition = (position - 1) * 2;
			}

			int leftPosition = itemPosition;
			int rightPosition = itemPosition + 1;
			// Every item in mItemsList must be a GBVideo, or this cast throws ClassCastException.
			GBVideo leftArticle = (GBVideo) mItemsList.get(leftPosition);
			GBVideo rightArticle = null;
			// Checked so the last row of an odd-length list passes null for its right video
			// instead of reading past the end of the list.
			if (mItemsList.size() > rightPosition) {
				rightArticle = (GBVideo) mItemsList.get(rightPosition);
			}

			((VideoListGridCell) convertView).refresh(leftArticle, rightArticle, mDefaultIcon, leftPosition, rightPosition);
		}

		return convertView;
	}


}
