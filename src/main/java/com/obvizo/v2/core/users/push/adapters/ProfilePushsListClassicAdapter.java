/*
 * Feeds a list whose first row is a fixed header view owned by the fragment, followed by one row
 * for each entry in the fragment's push list. The constructor reads the section's fonts, colors
 * and separator settings once and caches them in fields, and getView hands them to each newly
 * created cell. Both getCount and getView read the fragment's list on every call, so the rows
 * follow whatever that list currently holds.
 */
package com.obvizo.v2.core.users.push.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.core.users.push.views.ProfilePushsListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPush;

public class ProfilePushsListClassicAdapter extends BaseAdapter {

	// Objects
	ProfilePushsListClassicFragment mUsersListClassic;
	private Context mContext;

	private int mCellBackgroundColor;
	private int mBorderColor;

	private String mSectionId;

	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;

	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;

	public ProfilePushsListClassicAdapter(ProfilePushsListClassicFragment usersListFragment,
										  String pSectionId) {
		mUsersListClassic = usersListFragment;
		// The fragment must already be attached to an activity here, because mContext is used to
		// build every cell.
		mContext = mUsersListClassic.getActivity();
		mSectionId = pSectionId;
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPushhistoryTitlefontUrl(pSectionId));
		mTitleSize = Settings.getGbsettingsSectionsPushhistoryTitlefontSize(pSectionId);
		mTitleColor = Settings.getGbsettingsSectionsPushhistoryTitlefontColor(pSectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPushhistoryDatefontUrl(pSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsPushhistoryDatefontSize(pSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsPushhistoryDatefontColor(pSectionId);

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(pSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(pSectionId);
		// The list opacity is folded into the background color once, so cells receive a single
		// ready-to-use color.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

		mBorderColor = Settings.getGbsettingsSectionsSeparatorcolor(pSectionId);

		mDividerType = Settings.getGbsettingsSectionsSeparatortype(pSectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(pSectionId);

	}

	public int getCount() {
		// The extra row is the header. For example, 3 items give a count of 4: position 0 is the
		// header and positions 1 to 3 show items 0 to 2. An empty list still yields the header
		// alone.
		return mUsersListClassic.getmListItems().size()+1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types stop the ListView from recycling the header into an item row or the
		// reverse, which keeps the casts in getView valid.
		if (position == 0) {
			return 0;
		}
		else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * A recycled header is returned unchanged. A recycled cell keeps its styling and only gets new
	 * data, read at index position - 1. Its bottom divider is shown on every row except the last;
	 * with a count of 4, position 3 gets none.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = createAndParamFirstCell();
			}
		} else {
			if (convertView == null) {
				convertView = new ProfilePushsListClassicCell(mContext);
				((ProfilePushsListClassicCell) convertView).initUI(mTitleTypeface, mTitleSize,
						mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, mCellBackgroundColor,
						mBorderColor, mDividerType, mDividerColor, mSectionId);
			}

			// Data
			int itemPosition = position - 1;

			GBLog.d(null, "itemPosition = " + itemPosition);

			((ProfilePushsListClassicCell) convertView).refresh(mUsersListClassic.getmListItems().get(itemPosition));
			((ProfilePushsListClassicCell) convertView).showBorders(false, false, false, position != getCount()-1);
		}

		return convertView;
	}

	protected View createAndParamFirstCell() {
		// The fragment's single mFirstCell instance is reused as the header and given a full-width
		// row exactly navbar_height pixels tall.
		View convertView = mUsersListClassic.mFirstCell;

		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				mContext.getResources().getDimensionPixelSize(
						R.dimen.navbar_height)));
		return convertView;
	}
}
