/*
 * Supplies a classic article list whose first item is a lead cell, given the section's Une font as
 * well as the normal title font. Rows are a first cell, an optional search row, the lead item,
 * then the remaining items. getItemViewType gives the lead item its own view type, so a cell built
 * as the lead is recycled only for the lead. getView builds cells through initCell, which fixes
 * the lead flag when the cell is created, and then refreshes any ArticleListClassicUneCell with
 * its item, borders and divider.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListClassicUneAdapter extends SearchMulticatListAdapter {

	/**
	 * Lead-title styling read from the section's Une font settings; every cell gets it together
	 * with the normal title styling.
	 */
	private int                      mUneTitleColor;
	private Typeface                 mUneTitleTypeface;
	private int                      mUneTitleSize;

	private int                      mTitleColor;
	private Typeface                 mTitleTypeface;
	private int                      mTitleSize;

	private int                      mSubtitleColor;
	private Typeface                 mSubtitleTypeface;
	private int                      mSubtitleSize;

	private int                      mCellBackgroundColor;

	private Bitmap                   mDefaultIcon;

	private boolean                  mShowInfos;
	private boolean                  mShowThumb;
	private boolean                  mShowSummary;

	private int                      mCesureOffset;
	private SettingsConstants.SeparatorType mDividerType;
	private int                      mDividerColor;
	private int                      mBorderColor;

	private SettingsConstants.ThumbFormat   mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;

	private boolean                  mIsRtl = false;

	public ArticlesListClassicUneAdapter(SearchMulticatListFragment caller, String sectionId, List<GBItem> items) {
		super(caller, sectionId, items);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opac = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opac);

		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

		mUneTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsUnefontUrl(sectionId));
		mUneTitleSize = Settings.getGbsettingsSectionsUnefontSize(sectionId);
		mUneTitleColor = Settings.getGbsettingsSectionsUnefontColor(sectionId);

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	@Override
	public int getItemViewType(int position) {
		// Types: 0 is the first cell. With search on, 1 is the search row, 2 the lead item at
		// position 2 and 3 every later item. Without search, 1 is the lead item at position 1 and
		// 2 every later item. For example, without search position 3 is item 2 and gets type 2.
		int type = 1;
		if(position == 0){
			type = 0;
		} else {
			if(mSearchEnabled)
			{
				switch (position) {
					case 1:
						// Type stays 1 for the search row.
						break; // Search ctn view
					case 2:
						type = 2; //1st cell
						break;
					default:
						type = 3;
						break;
				}
			}
			else
			{
				switch (position)
				{
					case 1:
						// Without search the lead item keeps type 1, and getView sends it to the
						// item branch because its search check fails.
						break; // 1st cell
					default:
						type = 2;
						break;
				}
			}
		}
		return type;
	};

	@Override
	public int getViewTypeCount() {
		// The highest type returned is 3, and ListView requires each type to be below this count.
		return super.getViewTypeCount()+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Index into mItemsList: two rows come before the items with search on, one without. For
		// header rows the value is negative and unused.
		int pos = mSearchEnabled ? position - 2 : position - 1;
		if(getItemViewType(position)==0){
			if(convertView == null){
				convertView = createAndParamFirstCell();
			}
		} else if(mSearchEnabled && getItemViewType(position)==1){
			if(convertView == null){
				convertView = mSearchView;
			}
		} else {
			// A recycled cell that holds an ad is replaced. A new cell is built from pos, so its
			// lead flag matches the item. A recycled ad-free cell keeps the flag it was created
			// with, which stays correct because the lead item has its own view type.
			if(convertView == null || (convertView instanceof ArticleListClassicUneCell && ((ArticleListClassicUneCell)convertView).getAd()!=null)) {
				convertView = initCell(pos);
			}
		}

		// Refresh runs for new and recycled cells alike. The second border flag is set for item 0,
		// and the last row gets the fourth flag and no divider; with search on, position 2 is item
		// 0 and gets the second flag.
		if(convertView instanceof ArticleListClassicUneCell){
            ((ArticleListClassicUneCell)convertView).refresh(mItemsList.get(pos), mDefaultIcon);
            ((ArticleListClassicUneCell)convertView).showBorders(true, pos == 0, true, position == getCount()-1);
            ((ArticleListClassicUneCell)convertView).showDivider(position == getCount()-1 ? false : true);
        }

		return convertView;
	}

	/**
	 * Takes an item index, not a list position. position == 0 marks the lead cell, and initUI
	 * receives both the Une and the normal title styling whatever the flag.
	 */
	private View initCell(int position) {
		ArticleListClassicUneCell alc = new ArticleListClassicUneCell(mContext);
		alc.initUI(mShowInfos, mShowSummary, mShowThumb, mUneTitleTypeface, mUneTitleSize, mUneTitleColor, mTitleTypeface, mTitleSize, mTitleColor,  mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor, position == 0, mSectionId, mIsRtl);
		return alc;
	}
}
