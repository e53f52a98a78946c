/*
 * Feeds a section's list of user items into a scrolling list, one styled row per item. The
 * constructor reads the section's font, color, thumbnail, divider and layout settings once into
 * fields. Those fields are applied to each newly created row cell, while recycled cells are only
 * refreshed with their new item. Position 0 is a spacer row sized to the bars drawn above the
 * list, so item rows are shifted down by one. The sorting target chooses whether cells show
 * distance, date or neither.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class UsersListClassicAdapter extends SearchMulticatListAdapter  
{
	/**
	 * Set once from the sorting target in the constructor and passed into each cell when it is
	 * created.
	 */
	private boolean mShowDistance = false;
	private boolean mShowDate = false;

	//CELL ITEM UI Settings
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

	private int mBorderColor;

	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;

	private boolean mShowThumb;
	private boolean mShowInfos;
	private boolean mAvatarRounded;
	private boolean mIsRtl;


	/**
	 * Constructor
	 * @param context
	 * @param items
	 */
	public UsersListClassicAdapter(SearchMulticatListFragment context, String sectionID, List<GBItem> items, String sortingTarget) 
	{
		super(context, sectionID, items);

		mTitleTypeface 				= DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionID));
		mTitleSize 					= Settings.getGbsettingsSectionsTitlefontSize(sectionID);
		mTitleColor 				= Settings.getGbsettingsSectionsTitlefontColor(sectionID);

		mSubtitleTypeface 			= DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionID));
		mSubtitleSize 				= Settings.getGbsettingsSectionsSubtitlefontSize(sectionID);
		mSubtitleColor 				= Settings.getGbsettingsSectionsSubtitlefontColor(sectionID);

		mCellBackgroundColor 		= Settings.getGbsettingsSectionsListbackgroundcolor(sectionID);
		// The opacity setting is merged into the background color through UiUtils.addOpacity, so
		// cells receive a single color value.
		float mCellOpacity 			= Settings.getGbsettingsSectionsListbackgroundopacity(sectionID);
		mCellBackgroundColor 		= UiUtils.addOpacity(mCellBackgroundColor, mCellOpacity);

		mThumbFormat 				= Settings.getGbsettingsSectionsThumbformat(sectionID);
		mThumbPosition 				= Settings.getGbsettingsSectionsThumbposition(sectionID);

		// Falls back to the bundled profile placeholder when the section's default thumbnail
		// bitmap is null, so cells get an image to show when an item has none.
		mDefaultIcon 				= DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionID));
		if(mDefaultIcon == null) 
			mDefaultIcon 			= DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);

		// Borders in this layout use a transparent color rather than a color from the section
		// settings.
		mBorderColor 				= Color.TRANSPARENT;

		mDividerType 				= Settings.getGbsettingsSectionsSeparatortype(sectionID);
		mDividerColor 				= Settings.getGbsettingsSectionsSeparatorcolor(sectionID);

		mShowThumb 					= Settings.getGbsettingsSectionsThumbenabled(sectionID);
		mShowInfos 					= Settings.getGbsettingsSectionsShowinfos(sectionID);
		mAvatarRounded 				= Settings.getGbsettingsSectionsRoundedavatar(sectionID);
		mIsRtl 						= Settings.getGbsettingsSectionsIsrtl(sectionID);


		// Runs after the style fields are read; it only sets the two info flags used later when
		// cells are built.
		setInfosDisplayModeWithSortingName(sortingTarget);

	}

	/**
	 * Get the number of items in the list
	 */
	@Override
	public int getCount() 
	{
		// One extra row for the spacer at position 0, so an empty list still yields a count of 1.
		return mItemsList.size() + 1;
	}

	/**
	 * Get the desired layout type for a view type
	 */
	@Override
	public int getItemViewType(int position) 
	{
		// Position 0 is type 0 (the spacer) and every other row is type 1, so a recycled spacer is
		// never handed back for an item row.
		return position == 0 ? 0 : 1;
	}

	/**
	 * Get the View at index : position
	 * @param position
	 * @param cell
	 * @param parent
	 */
	@Override
	public View getView(int position, View cell, ViewGroup parent) 
	{
		View v = cell;
		// A recycled spacer view is returned unchanged; the spacer is only sized when no view was
		// passed in.
		if(getItemViewType(position) == 0) {
			if(cell == null) {
				v = createAndParamFirstCell();
			}
		} else {
			// Only new cells are styled here; recycled cells already carry the same style and just
			// get new content below.
			if(v == null) {
				UsersListClassicCell mView = new UsersListClassicCell(mContext);
				mView.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mAvatarRounded, mShowThumb, mShowInfos, mDividerType, mDividerColor, mShowDistance,mShowDate, mSectionId, mIsRtl);
				v = mView;
			}

			// Shifts past the spacer. With 3 items getCount is 4, and positions 1 to 3 map to
			// items 0 to 2. Position 1 gets the top border, and position 3, the last, gets the
			// bottom border and no divider.
			int itemPosition = position - 1;

			GBLog.d(null, "itemPosition = "+itemPosition);

			//Fill the cell with the corresponding item
			((UsersListClassicCell)v).refresh(mItemsList.get(itemPosition),mDefaultIcon);
			((UsersListClassicCell)v).showBorders(true, position == 1, true, position == getCount() - 1);
			((UsersListClassicCell)v).showDivider(position != getCount() - 1);
		}

		return v;
	}

	/**
	 * Create the view for the empty cell
	 */
	@Override
	protected View createAndParamFirstCell() {
		// Reuses the spacer view from the superclass and only sets its height.
		View firstCell = mFirstCell;

		Resources res = mContext.getResources();

		// Starts at the nav bar height. The height of the category bar is added only when
		// subsections are enabled and there is more than one, and a template other than the three
		// below adds nothing. A sorting tab's height is added when more than one sorting target is
		// enabled.
		int firstCellHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

		SettingsConstants.CategoryTemplate subCategoriesModel = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

		// Add sub category bar height if needed
		if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
			if(subCategoriesModel == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				firstCellHeight += res.getDimensionPixelSize(R.dimen.circleband_height);
			} else if(subCategoriesModel == SettingsConstants.CategoryTemplate.PAGER) {
				firstCellHeight += res.getDimensionPixelSize(R.dimen.category_pager_height);
			} else if (subCategoriesModel == SettingsConstants.CategoryTemplate.DROPDOWN) {
				firstCellHeight += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
			}
		}

		if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1) {
			firstCellHeight += res.getDimensionPixelSize(R.dimen.sorting_tab_height);
		}

		// AbsListView.LayoutParams is used because the view is placed as a row of a list.
		firstCell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, firstCellHeight));
		return firstCell;
	}

	//////////////////////////////////////////////////////////////
	///////////////// INFOS DISPLAY MODE /////////////////////////
	//////////////////////////////////////////////////////////////
	private void setInfosDisplayModeWithSortingName(String sortingName){

		// Exact, case-sensitive match: "nearby" shows distance, "recents" shows date, and any
		// other value, or null, shows neither.
		if(sortingName != null){
			if(sortingName.contentEquals("nearby")){
				mShowDistance = true;
				mShowDate = false;
			}else if(sortingName.contentEquals("recents")){
				mShowDistance = false;
				mShowDate = true;
			}else{
				mShowDistance = false;
				mShowDate = false;
			}
		}else{
			mShowDistance = false;
			mShowDate = false;
		}
	}
}
