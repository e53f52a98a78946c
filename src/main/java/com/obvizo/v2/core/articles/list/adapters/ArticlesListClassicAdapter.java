/*
 * Supplies the classic one-column article list for a section: a leading first cell, an optional
 * search row, then one cell per item. Row counting and typing come from SearchMulticatListAdapter.
 * The constructor reads the section's style settings, and getView builds or recycles an article
 * cell, fills it with its item, and sets its borders and divider from where it sits in the list. A
 * Settings flag chooses between two cell classes that take the same styling arguments.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCellLaProvence;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class ArticlesListClassicAdapter extends SearchMulticatListAdapter {

	private int                      mTitleColor;
	private Typeface                 mTitleTypeface;
	private int                      mTitleSize;

	private int                      mSubtitleColor;
	private Typeface                 mSubtitleTypeface;
	private int                      mSubtitleSize;

	private int                      mCellBackgroundColor;

	private Bitmap                   mDefaultIcon;

	private boolean                  mShowInfos;
	/**
	 * Unlike the checkerboard layout, here thumbnails can be hidden, and their format and position
	 * come from the section settings.
	 */
	private boolean                  mShowThumb;
	private boolean                  mShowSummary;

	private int                      mCesureOffset;
	private SettingsConstants.SeparatorType mDividerType;
	private int                      mDividerColor;
	private int                      mBorderColor;

	private SettingsConstants.ThumbFormat   mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;

	private boolean                  mIsRtl;

	public ArticlesListClassicAdapter(SearchMulticatListFragment caller, String sectionId, List<GBItem> items) {
		super(caller, sectionId, items);

		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		// Font sizes come from the section settings here, not from fixed values.
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opac = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		// The stored opacity is merged into the background color once, so each cell gets a single
		// color value.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opac);

		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);

		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Index into mItemsList: with search on, two rows (first cell and search) come before the
		// items, without search one. For header rows the value is negative but is only read in the
		// item branch.
		int pos = mSearchEnabled ? position - 2 : position - 1;
		// getItemViewType is not overridden here, so the row kinds are the ones the base adapter
		// assigns; type 0 is the first cell.
		if(getItemViewType(position)==0){
			if(convertView == null){
				convertView = createAndParamFirstCell();
			}
		} else if(mSearchEnabled && getItemViewType(position)==1){
			if(convertView == null){
				convertView = mSearchView;
			}
		} else {
			// A group flag in Settings selects the alternate cell class, and both branches then
			// refresh and border the cell the same way. The second showBorders flag is true only
			// for the first item (position 2 with search, 1 without) and the fourth only for the
			// last row, which also gets no divider. For example, with search on and a count of 7,
			// position 2 gets the second flag and position 6 gets the fourth flag and no divider.
			if(Settings.isLaProvenceGroup()) {

				if(convertView == null){
					ArticleListClassicCellLaProvence alc = new ArticleListClassicCellLaProvence(mContext);
					alc.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor,  mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mIsRtl);
					convertView = alc;
				}
				((ArticleListClassicCellLaProvence)convertView).refresh(mItemsList.get(pos), mDefaultIcon);

				((ArticleListClassicCellLaProvence)convertView).showBorders(true, mSearchEnabled ? position == 2 : position == 1, true, position == getCount()-1);
				((ArticleListClassicCellLaProvence)convertView).showDivider(position == getCount()-1 ? false : true);
			}

			else{

				// A recycled cell whose getAd() is non-null is not reused; a new cell is built and
				// styled instead, so a cell that holds an ad is never refilled with an article
				// here.
				if(convertView == null || (convertView instanceof ArticleListClassicCell && ((ArticleListClassicCell)convertView).getAd()!=null)){
					ArticleListClassicCell alc = new ArticleListClassicCell(mContext);
					alc.initUI(mShowInfos, mShowSummary, mShowThumb, mTitleTypeface, mTitleSize, mTitleColor,  mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mCesureOffset, mBorderColor, mDividerType, mDividerColor, mSectionId, mIsRtl);
					convertView = alc;
				}
				((ArticleListClassicCell)convertView).refresh(mItemsList.get(pos), mDefaultIcon);

				((ArticleListClassicCell)convertView).showBorders(true, mSearchEnabled ? position == 2 : position == 1, true, position == getCount()-1);
				((ArticleListClassicCell)convertView).showDivider(position == getCount()-1 ? false : true);
			}
		}
		return convertView;
	}
}
