/*
 * Feeds a ListView that shows grid search results two users per row, under a header row. Position
 * 0 is the fragment's mFirstCell. Each later row takes users 2*(position-1) and 2*(position-1)+1
 * from the fragment's list and gives them to a UsersListGridNormalScreenCell, leaving the right
 * slot null when a row has only one user. Styling is read once from the section settings in the
 * constructor and handed to each cell when it is created.
 */
package com.obvizo.v2.core.users.search.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.views.UsersListGridNormalScreenCell;
import com.obvizo.v2.core.users.search.fragments.UsersListGridResultFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBUser;

public class UsersListGridResultNormalScreenAdapter extends BaseAdapter
{
	private Context mContext;
	private String mSectionId;
	private UsersListGridResultFragment mUsersListGrid;

	/** Search view constants */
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
	
	public UsersListGridResultNormalScreenAdapter(UsersListGridResultFragment usersListFragment, String sectionId)
	{
		this.mUsersListGrid = usersListFragment;
		// The fragment must be attached, because its activity is the context for every cell built
		// here.
		this.mContext = usersListFragment.getActivity();
		this.mSectionId = sectionId;

		this.mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		this.mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		this.mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		this.mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		this.mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		this.mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		this.mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, backgroundOpacity);
		this.mDefaultIcon =  DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		this.mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		this.mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
		this.mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		this.mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		// The spacing between the two cells of a row comes from the user_grid_list_custom_margin
		// dimension.
		this.mCellSpace = usersListFragment.getResources().getDimensionPixelSize(R.dimen.user_grid_list_custom_margin);
	}

	@Override
	public int getCount()
	{
		// Rows are half the user count, rounded, plus the header. With 5 users, 5/2f is 2.5, which
		// Math.round turns into 3, for a count of 4. With 4 users the count is 3, and with none it
		// is 1.
		return Math.round(mUsersListGrid.getmListItems().size()/2f) + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 0 is the header and type 1 is a row of two users, which matches the two types given
		// by getViewTypeCount.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (getItemViewType(position) == 0)
		{
			if (convertView == null)
			{
				convertView = createAndParamFirstCell();
			}
		}
		else
		{
			if (convertView == null)
			{
				GBLog.d(null, "!!! VERIF ConvertView NULL");
				// A new row cell is styled once in createArticleListGridCell2; a recycled cell
				// keeps that styling and only gets the refresh below.
				convertView = createArticleListGridCell2();
			}
			int itemPosition = position - 1;

			// Maps a row to its pair of users: position 3 gives itemPosition 2, so users 4 and 5.
			int leftPosition = 2 * itemPosition;
			int rightPosition = 2 * itemPosition + 1;

			GBUser leftUser = mUsersListGrid.getmListItems().get(leftPosition);
			GBUser rightUser = null;
			// The right user is set only when the list reaches rightPosition. With 5 users,
			// position 3 gets user 4 on the left and null on the right.
			if (mUsersListGrid.getmListItems().size() > rightPosition)
			{								
				rightUser = mUsersListGrid.getmListItems().get(rightPosition);
			}
			
			((UsersListGridNormalScreenCell) convertView).refresh(leftUser, rightUser, mDefaultIcon, leftPosition, rightPosition);
			((UsersListGridNormalScreenCell) convertView).showBorders(false, false, false, false);
		}

		return convertView;
	}

	private UsersListGridNormalScreenCell createArticleListGridCell2()
	{
		UsersListGridNormalScreenCell alc = new UsersListGridNormalScreenCell(mContext);
		alc.initUI(mContext, mShowThumb, mShowInfos, mTitleTypeface, mTitleSize, mTitleColor, 
				mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
				mCellBackgroundColor, mBorderColor, mCellSpace, mUsersListGrid, true, false, mIsRtl);
		return alc;
	}

	private View createAndParamFirstCell()
	{
		// Reuses the fragment's single header view and sets its layout params to full width and
		// navbar_height.
		View convertView = mUsersListGrid.mFirstCell;
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.navbar_height)));
		return convertView;
	}
}
