/*
 * Renders a podcast list for a section through the inherited search list adapter. Row 0 is a first
 * cell, row 1 is the shared search view when search is enabled, and each later row is a podcast
 * cell bound to one entry of mItemsList. Style settings are read once in the constructor and
 * passed to each new cell. getView only refreshes cells with the current item, the media
 * controller and the default thumbnail.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.sounds.list.views.SoundPodcastListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class SoundPodcastListClassicAdapter extends SearchMulticatListAdapter {
	
	private int mTitleColor;
	private int mBorderColor;
	private int mDividerColor;
	private SettingsConstants.ThumbFormat mThumbFormat;
	private int mSubtitleSize;
	private int mCesureOffset;
	private int mTitleSize;
	private int mSubtitleColor;
	private int mIsPlayingIconColor;

	private boolean mShowInfos;
	private boolean mShowThumb;
	private boolean mIstRtl;

	private Bitmap mDefaultIcon;

	private Typeface mTitleTypeface;
	private Typeface mSubtitleTypeface;

	private SettingsConstants.ThumbPosition mThumbPosition;
	private SettingsConstants.SeparatorType mDividerType;

	private int mCellBackgroundColor;
	private int mIsPlayingIconBackgroundColor;
	private FragmentActivity mActivity;

	/**
	 * Section style settings are read once here. mActivity is taken from the fragment at this
	 * point, so the fragment must be attached; otherwise the media controller lookup in getView
	 * fails.
	 */
	public SoundPodcastListClassicAdapter(SearchMulticatListFragment searchMulticatListFragment, String sectionId, List<GBItem> mItemsList) {
		super(searchMulticatListFragment, sectionId, mItemsList);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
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
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mIstRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		mIsPlayingIconBackgroundColor = Settings.getGbsettingsSectionsIsplayingiconbackgroundcolor(sectionId);
		mIsPlayingIconColor = Settings.getGbsettingsSectionsIsplayingiconcolor(sectionId);
		mActivity = searchMulticatListFragment.getActivity();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The first cell and the search view are created or assigned only when no view is being
		// recycled. A recycled one is returned as is, with no per-position refresh.
		if (getItemViewType(position) == 0) {
			if (convertView == null)
				convertView = createAndParamFirstCell();
		} else if (mSearchEnabled && getItemViewType(position) == 1) {
			if (convertView == null)
				convertView = mSearchView;
		} else {
			if (convertView == null) {
				SoundPodcastListClassicCell alc = new SoundPodcastListClassicCell(mContext);
				alc.initUI(mShowInfos, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, 
						mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset,mBorderColor, 
						mDividerType, mDividerColor, mSectionId, mIsPlayingIconBackgroundColor, mIsPlayingIconColor, mIstRtl);
				convertView = alc;
			}

			
			// The item index skips the rows above the list: two with search and one without. For
			// example, with search on, position 3 maps to item 1; with search off, it maps to item
			// 2.
			int itemPosition;
			if (mSearchEnabled)
				itemPosition = position - 2;
			else
				itemPosition = position - 1;
			
			((SoundPodcastListClassicCell)convertView).refresh(mActivity.getSupportMediaController(), mItemsList.get(itemPosition), mDefaultIcon);
			((SoundPodcastListClassicCell)convertView).showBorders(true, itemPosition == 0, true, itemPosition == mItemsList.size() - 1);
			((SoundPodcastListClassicCell)convertView).showDivider(itemPosition != mItemsList.size() - 1);
		}
		return convertView;
	}
}
