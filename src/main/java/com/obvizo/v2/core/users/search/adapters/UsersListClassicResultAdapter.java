/*
 * Feeds a ListView of user search results that belong to UsersListClassicResultFragment. Position
 * 0 is always the fragment's own mFirstCell, sized as a header of navbar height. Every later
 * position shows item position - 1 of the fragment's list in a UsersListClassicCell. All styling
 * is read from the section settings once, in the constructor, and handed to each new cell, so
 * recycled cells keep the style they were built with.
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
import com.obvizo.v2.core.users.list.views.UsersListClassicCell;
import com.obvizo.v2.core.users.search.fragments.UsersListClassicResultFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

public class UsersListClassicResultAdapter extends BaseAdapter
{
	private Context mContext;
	private String mSectionId;
	/**
	 * The adapter reads the result list and the header view from this fragment on every getCount
	 * and getView, so changes to that list show after the next redraw.
	 */
	UsersListClassicResultFragment mUsersListClassic;
	
	/** User View constants */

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
	
	public UsersListClassicResultAdapter(UsersListClassicResultFragment usersListFragment, String sectionId)
	{
		mUsersListClassic = usersListFragment;
		// The fragment must already be attached, because its activity is the context used to build
		// every cell.
		mContext = mUsersListClassic.getActivity();
		this.mSectionId = sectionId;

		this.mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		this.mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		this.mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		this.mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		this.mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		this.mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		// The raw list background colour is replaced by the same colour with the section's opacity
		// applied.
		this.mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, backgroundOpacity);
		this.mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		this.mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId); 
		this.mDefaultIcon =  DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		this.mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		this.mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		this.mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		this.mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);
		this.mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		this.mAvatarRounded = Settings.getGbsettingsSectionsRoundedavatar(sectionId);
		this.mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}

	public int getCount()
	{
		// One extra row for the header: 5 results give a count of 6, and an empty list still gives
		// 1, so the header always shows.
		return mUsersListClassic.getmListItems().size() + 1;
	}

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
		// Two view types keep the ListView from handing the header to a user row as convertView,
		// or a user cell to the header.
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
			// convertView is only ever the header view for type 0, so nothing has to be refreshed
			// when it is reused.
			if (convertView == null)
			{
				convertView = createAndParamFirstCell();
			}
		}
		else
		{
			if (convertView == null)
			{
				// A cell is styled only once, when it is created; a recycled cell skips initUI and
				// is only refreshed below.
				UsersListClassicCell alc = new UsersListClassicCell(mContext);
				// Init UI
				alc.initUI(mTitleTypeface, mTitleSize, mTitleColor, 
						mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
						mCellBackgroundColor, mThumbFormat, mThumbPosition,
						mBorderColor, mAvatarRounded, mShowThumb, mShowInfos, mDividerType, mDividerColor, true, false, mSectionId, mIsRtl);
				convertView = alc;
			}
			// Skips the header row: position 1 shows item 0 and position 5 shows item 4.
			int itemPosition = position - 1;
			GBLog.d(null, "itemPosition = "+itemPosition);
			((UsersListClassicCell) convertView).refresh((GBItem)mUsersListClassic.getmListItems().get(itemPosition), mDefaultIcon);
			((UsersListClassicCell) convertView).showBorders(false, false, false, false);
			((UsersListClassicCell) convertView).showDivider(position != (getCount()-1));
		}

		return convertView;
	}

	protected View createAndParamFirstCell()
	{
		// Returns the fragment's single header view rather than inflating a new one. It is given
		// full width and the navbar_height dimension as its height.
		View convertView = mUsersListClassic.mFirstCell;
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.navbar_height)));
		return convertView;
	}
}
