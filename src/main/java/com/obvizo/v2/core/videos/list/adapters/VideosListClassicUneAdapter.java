/*
 * Builds a one-column video list in which the first video gets its own cell setup, passing a title
 * font, size and colour read from the section's separate Uné settings along with the plain title
 * settings. getItemViewType gives that first video a view type of its own, and getViewTypeCount
 * adds one type to the base count, so the list recycles that cell only for the first video row.
 * getView picks the header, the search view or a video cell from that type, creates missing cells
 * through initCell, and then refreshes any VideoListClassicUneCell with its video, borders and
 * divider.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class VideosListClassicUneAdapter extends SearchMulticatListAdapter {

	/**
	 * Starts false, but the constructor always overwrites it with the section's right-to-left
	 * setting.
	 */
	private boolean mIsRtl = false;

	private boolean mShowInfos;
	private boolean mShowSummary;

	private boolean mShowThumb;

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

	private Typeface mUneTitleTypeface;
	private int mUneTitleSize;
	private int mUneTitleColor;
	
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;

	private SettingsConstants.VideoItem mVideoItem;

	public VideosListClassicUneAdapter(SearchMulticatListFragment articlesListFragment, String sectionId,
			List<GBItem> itemsList) {
		super(articlesListFragment, sectionId, itemsList);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);

		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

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

		/*
		 * Uniqueness
		 */
		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(sectionId));
		mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(sectionId);
		mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(sectionId);
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

		mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1; // one more type for the uniqueness cell
	}

	@Override
	public int getItemViewType(int position) {
		// 0 for the spinner; with search: 1 search field, 2 uniqueness, 3 cell; without: 1 uniqueness, 2 cell
		if (position == 0) {
			return 0;
		} else if (mSearchEnabled) {
			switch (position) {
				case 1:
				return 1;
				case 2:
				return 2;
				default:
				return 3;
			}
		} else {
			switch (position) {
				case 1:
				return 1;
				default:
				return 2;
			}    		    		
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Computed before the row kind is known, so it is negative for the header row and, with
		// search on, for the search row; it is only read once the view turns out to be a video
		// cell.
		int itemPosition;
		if (mSearchEnabled) {
			itemPosition = position - 2;
		} else {
			itemPosition = position - 1;
		}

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
				// The first-video flag that initCell derives from itemPosition is fixed when the
				// cell is built; reuse stays correct only because the first video has its own view
				// type and never shares a recycled cell with later videos.
				convertView = initCell(itemPosition);
			}
		}

		// The instanceof test replaces a view type check: only video cells are refreshed, so
		// header and search rows never pass their negative index to mItemsList.get. Borders and
		// divider compare position with getCount() rather than itemPosition with the list size, so
		// the last adapter row gets the fourth border flag and no divider.
		if (convertView instanceof VideoListClassicUneCell) {
			((VideoListClassicUneCell) convertView).refresh(mItemsList.get(itemPosition), mDefaultIcon);

			((VideoListClassicUneCell) convertView).showBorders(true, itemPosition == 0, true, position == getCount() - 1);
			((VideoListClassicUneCell) convertView).showDivider(position == getCount() - 1 ? false : true);
		}

		return convertView;
	}

	/**
	 * Takes the index in mItemsList, not the adapter position; only index 0 builds the cell as the
	 * first video.
	 */
	private View initCell(int position) {
		VideoListClassicUneCell alc = new VideoListClassicUneCell(mContext);
		alc.initUI(mShowInfos, mShowSummary, mShowThumb,
				mUneTitleTypeface, mUneTitleSize, mUneTitleColor,
				mTitleTypeface, mTitleSize, mTitleColor,
				mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition,
				mCesureOffset, mBorderColor, mDividerType, mDividerColor, position == 0, mVideoItem, mSectionId, mIsRtl);

		return alc;
	}
}
