/*
 * Lays out a section's users as a list of rows holding up to three users each, with a spacer row
 * at position 0 sized to the bars above the list. The constructor reads the section's style
 * settings once and hands them to each new row cell. getView maps a row position to three
 * consecutive item indices and passes the users found there to the cell. The cells report taps
 * through UserGridListener, which the fragment passed to the constructor must implement. The
 * sorting target chooses whether cells show distance or date.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListGridBigScreenCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;

import java.util.List;

/**
 * Adapter for an Grid of users items who displays item thumbnails.
 */
public class UsersListGridBigScreenAdapter extends SearchMulticatListAdapter
{
	/**
	 * Set once from the sorting target and passed to each cell at creation.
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

	private Bitmap mDefaultIcon;

	private int mBorderColor;

	private boolean mShowThumb;
	private boolean mShowInfos;
	private boolean mIsRtl;

	private int mCellSpace;

	private UserGridListener mListener;

	/**
	 * The fragment hosting the grid receives tap callbacks through this interface; the cells are
	 * given the item-list indices of their users in refresh.
	 */
	public interface UserGridListener {
		public void onClickItem(int index);
	}

	public UsersListGridBigScreenAdapter(SearchMulticatListFragment context, String sectionID, List<GBItem> items, String sortingTarget) {
		super(context, sectionID, items);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionID));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionID);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionID);

		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionID));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionID);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionID);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionID);
		float mCellOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionID);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, mCellOpacity);

		// No placeholder fallback is applied here, so cells receive whatever getSettingsBitmap
		// returns for the section's default thumbnail.
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionID));

		// Unlike the single-column list, the border color here comes from the section settings.
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionID);

		mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionID);
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionID);
		
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionID);

		// Spacing between grid cells, read from a dimension resource in pixels.
		mCellSpace = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.user_grid_list_big_screens_custom_margin);

		setInfosDisplayModeWithSortingName(sortingTarget);

		// The cast throws a ClassCastException if the fragment does not implement
		// UserGridListener.
		mListener = (UserGridListener) context;
	}

	/**
	 * Get the number of items in the list
	 */
	@Override
	public int getCount() {
		// One row per three items, rounded up, plus the spacer. For example, 7 items give ceil(7 /
		// 3f) = 3 rows plus 1, so 4; an empty list gives 1.
		return (int) (Math.ceil(mItemsList.size() / 3f) + 1);
	}

	/**
	 * Get the desired layout type for a view type
	 */
	@Override
	public int getItemViewType(int position) {
		// Position 0 is the spacer type and every other row is type 1, which keeps recycled
		// spacers apart from grid rows.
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
		if(getItemViewType(position) == 0) {
			if(cell == null) {
				v = createAndParamFirstCell();
			}
		} else {
			// Only new cells are styled with the constructor's settings; recycled cells are just
			// refreshed with new users below.
			if(v == null) {
				GBLog.d(null, "!!! VERIF ConvertView NULL");
				v = createUserListGridCell();
			}

			//Item Position in the items list
			int itemPosition = position - 1;
			// Row r starts at item (r - 1) * 3. Position 3, for example, covers items 6, 7 and 8.
			// Every item must be a GBUser, because the cell receives them cast to that type.
			itemPosition *= 3;

			int leftPosition = itemPosition;
			int centerPosition = itemPosition + 1;
			int rightPosition = itemPosition + 2;

			//Fill the cell with the corresponding items
			GBUser leftUser = (GBUser) mItemsList.get(leftPosition);
			GBUser centerUser = null;
			GBUser rightUser = null;

			// The left slot always exists because the row count rounds up, but the center and
			// right slots may run past the end. With 7 items, position 3 gets user 6 on the left
			// and null for the other two.
			if(mItemsList.size() > centerPosition) {
				centerUser = (GBUser) mItemsList.get(centerPosition);
			}
			if(mItemsList.size() > rightPosition) {
				rightUser = (GBUser) mItemsList.get(rightPosition);
			}
			// User Grid Cell
			((UsersListGridBigScreenCell)v).refresh(leftUser, centerUser, rightUser, mDefaultIcon,leftPosition,centerPosition,rightPosition);
		}

		return v;
	}



	/////////////////////// VIEWS CREATION /////////////////////////////////

	private UsersListGridBigScreenCell createUserListGridCell() {
		// Builds a row cell and passes it the style settings, the cell spacing, the tap listener
		// and the info flags in one initUI call.
		UsersListGridBigScreenCell userGridItemCell = new UsersListGridBigScreenCell(mContext);
		userGridItemCell.initUI(mContext,mShowThumb,mShowInfos,mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor, mBorderColor,mCellSpace,mListener,mShowDistance,mShowDate,mIsRtl);
		return userGridItemCell;
	}

	/**
	 * Create the view for the empty cell
	 */
	@Override
	protected View createAndParamFirstCell() {
		// Reuses the superclass spacer view and sets its height from the nav bar and any category
		// or sorting bars, the same way as the single-column adapter.
		View firstCell = mFirstCell;

		Resources res = mContext.getResources();

		int firstCellHeight = res.getDimensionPixelSize(R.dimen.navbar_height);

		SettingsConstants.CategoryTemplate subCategoriesModel = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

		// Add sub category bar height if needed
		if(Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
			if(subCategoriesModel == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				firstCellHeight += res.getDimensionPixelSize(R.dimen.circleband_height);
			} else if(subCategoriesModel == SettingsConstants.CategoryTemplate.PAGER) {
				firstCellHeight += res.getDimensionPixelSize(R.dimen.category_pager_height);
			}else if (subCategoriesModel == SettingsConstants.CategoryTemplate.DROPDOWN) {
				firstCellHeight += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
			}
		}

		if(Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1) {
			firstCellHeight += res.getDimensionPixelSize(R.dimen.sorting_tab_height);
		}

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
