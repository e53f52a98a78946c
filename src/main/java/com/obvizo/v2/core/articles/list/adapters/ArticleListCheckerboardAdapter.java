/*
 * Feeds a section's articles to a list as a checkerboard. A leading first cell and an optional
 * search row come first. After them, items alternate between a right-image cell and a left-image
 * cell, each as tall as half the screen width. The constructor reads every style value for the
 * section once, from Settings and DataManager, and getView hands these values to each new cell.
 * getItemViewType picks the row kind, getCount adds the extra rows to the item count, and getView
 * turns a row back into an item index by subtracting those extra rows.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardLeftImage;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardRightImage;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

/**
 * Items, search state, mSearchView, mContext and mSectionId come from SearchMulticatListAdapter;
 * this subclass adds the cell styling and the alternating row typing.
 */
public class ArticleListCheckerboardAdapter extends SearchMulticatListAdapter {

	private int                      mTitleColor;
	private Typeface                 mTitleTypeface;
	private int                      mTitleSize;

	private int                      mSubtitleColor;
	private Typeface                 mSubtitleTypeface;
	private int                      mSubtitleSize;

	private int                      mCellBackgroundColor;

	private Bitmap                   mDefaultIcon;

	private boolean                  mShowInfos;
	private boolean                  mShowSummary;

	/**
	 * Read from the section's summary setting and passed unchanged to every cell.
	 */
	private int                      mCesureOffset;
	private SettingsConstants.SeparatorType mDividerType;
	private int                      mDividerColor;
	private int                      mBorderColor;

	/**
	 * Height given to every article cell: half the screen width read once at construction, so a
	 * 1080-pixel-wide screen gives 540.
	 */
	private int 					 mCellHeight;

	private boolean                  mIsRtl;

	public ArticleListCheckerboardAdapter(SearchMulticatListFragment caller, String sectionId, List<GBItem> items) {
		super(caller, sectionId, items);

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		// Title and subtitle sizes are fixed at 22 and 14 here, while their typefaces and colors
		// come from the section settings.
		mTitleSize = 22;
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = 14;
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opac = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		// The stored opacity is merged into the background color once, so each cell gets a single
		// color value.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opac);

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);

		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

		Point screenSize = UiUtils.getScreenDimensions(mContext);
		mCellHeight = (screenSize.x)/2;
	}

	@Override
	public int getCount() {
		int size = mItemsList.size();
		// Row 0 is the first cell built by createAndParamFirstCell, so it is counted even when
		// there are no items.
		size+=1; // View for the 1st cell.
		// When search is on, a search row follows; 5 items give 7 rows with search and 6 without.
		if(size > 0)
			size += mSearchEnabled ? 1 : 0; // Search ctn view

		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// Item rows alternate by item index. With search, position 2 (item 0) gets 1 and position
		// 3 (item 1) gets 2. Without search, position 1 (item 0) gets 1 and position 2 (item 1)
		// gets 2. Even item indexes therefore get the right-image cell and odd ones the left-image
		// cell.
		int type = 1;
		if(position == 0){
			// Type 0 is the first cell; type 3 is the search row and is returned only when search
			// is on.
			type = 0;
		} else {
			if(mSearchEnabled)
			{
				if(position == 1)
					type = 3;
				else if(position % 2 != 0)
					type = 2;
			}
			else
			{
				if(position % 2 == 0)
					type = 2;
			}
		}
		return type;
	};

	@Override
	public int getViewTypeCount() {
		// ListView requires every value from getItemViewType to be below this count, and this
		// adapter returns 0 through 3.
		return super.getViewTypeCount()+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A recycled header view is returned unchanged, because ListView passes only a convertView
		// of the same type.
		if(type==0){
			if(convertView == null){
				convertView = createAndParamFirstCell();
			}
		} else if(mSearchEnabled && type==3){
			if(convertView == null){
				// The search row reuses the single mSearchView held by the base adapter instead of
				// building a new view.
				convertView = mSearchView;
			}
		} else {
			// Subtracting the rows in front of the items turns the list position into an index
			// into mItemsList.
			int pos = mSearchEnabled ? position-2 : position-1;
			// In both branches a new cell is styled once through initUI, and a recycled cell keeps
			// that styling and only gets the new item through refresh. Borders and divider are
			// then switched off every time, so checkerboard cells never show them, whatever the
			// section's border and divider settings.
			if (type==1) {
				if(convertView == null){
					ArticleListCheckboardRightImage alc = new ArticleListCheckboardRightImage(mContext);
					alc.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor,  mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mShowInfos, mShowSummary, mCesureOffset, mDividerType, mDividerColor, mSectionId, mIsRtl);
					convertView = alc;
				}
				((ArticleListCheckboardRightImage)convertView).refresh(mItemsList.get(pos), mDefaultIcon);

				((ArticleListCheckboardRightImage)convertView).showBorders(false, false, false, false);
				((ArticleListCheckboardRightImage)convertView).showDivider(false);
			} else {
				if(convertView == null){
					ArticleListCheckboardLeftImage alc = new ArticleListCheckboardLeftImage(mContext);
					alc.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor,  mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor, mShowInfos, mShowSummary, mCesureOffset, mDividerType, mDividerColor, mSectionId, mIsRtl);
					convertView = alc;
				}
				((ArticleListCheckboardLeftImage)convertView).refresh(mItemsList.get(pos), mDefaultIcon);

				((ArticleListCheckboardLeftImage)convertView).showBorders(false, false, false, false);
				((ArticleListCheckboardLeftImage)convertView).showDivider(false);
			}

		}
		return convertView;
	}
}
