/*
 * Binds a list of chat users to search-list cells styled from one section's settings. The
 * constructor reads the typeface, text size and colors, divider and template once, then sorts and
 * stores the users through updateListItems. getView builds a ChatListClassicSearchCell with those
 * cached values only when there is no view to recycle, and fills it with the user at that position
 * on every call. Callers look up a row's user with getUser, because getItem returns null.
 */
package com.obvizo.v2.core.chat.search.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.chat.search.views.ChatListClassicSearchCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBUserChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesUsersListAdapter extends BaseAdapter {

	
	private List<GBUserChat> items = new ArrayList<GBUserChat>();
	private Typeface mNameTypeface;
	private int mNameSize;
	private int mNameColor;
	private int mCellBackgroundColor;
	private Bitmap mDefaultIcon;
	private int mCesureOffset;
	private int mBorderColor;
	private int mDividerColor;
	private SettingsConstants.SeparatorType mDividerType;
	private SettingsConstants.TemplateType mTemplateType;
	private String mSectionId;


	public MessagesUsersListAdapter(String sectionId, List<GBUserChat> users) {
		mNameTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsNamefontUrl(sectionId));
		mNameSize = Settings.getGbsettingsSectionsNamefontSize(sectionId);
		mNameColor = Settings.getGbsettingsSectionsNamefontColor(sectionId);
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// A color of zero counts as unset, so the cell background falls back from the list color
		// to the section color and then to opaque white; when both settings are 0 the result is
		// 0xffffffff.
		if (mCellBackgroundColor == 0){
			mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(sectionId);
		}
		if (mCellBackgroundColor == 0)
			mCellBackgroundColor = 0xffffffff;
		mDefaultIcon = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mTemplateType = Settings.getGbsettingsSectionsTemplate(sectionId);
		mSectionId = sectionId;
		updateListItems(users);
	}
	
	
	public void updateListItems(List<GBUserChat> users) {
		// Collections.sort orders the caller's own list in place, using GBUserChat's natural
		// ordering, and the adapter then keeps that same list; a null list is stored as is, and
		// getCount then reports 0.
		if (users != null)
			Collections.sort(users);
		items = users;
		notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Rows are not exposed through getItem or getItemId; getUser is the lookup to use.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int itemPosition, View convertView, ViewGroup parent) {
		GBUserChat chat = items.get(itemPosition);

		// Cell styling runs only when a cell is created, so a recycled cell keeps the styling it
		// got then and only its content is refreshed below.
		if(convertView == null){
			ChatListClassicSearchCell cell = new ChatListClassicSearchCell(parent.getContext());
			cell.initUI(mNameTypeface, mNameSize, mNameColor, mCellBackgroundColor, mBorderColor, mDividerType, mDividerColor, mSectionId, mTemplateType);
			convertView = cell;		
		}
		ChatListClassicSearchCell viewToRefresh = (ChatListClassicSearchCell) convertView;
		viewToRefresh.refresh(items.get(itemPosition), mDefaultIcon);
		// Every row shows its divider, whatever its position.
		viewToRefresh.showDivider(true);
		return convertView;
	}

	/**
	 * get item at position
	 * @param position
	 */
	public GBUserChat getUser(int position) {
		// Returns null when there is no list or the position is at or past the end; for example,
		// with 3 users, position 3 gives null.
		if (items != null && items.size() > position)
			return items.get(position);
		else return null;
		
	}

	
}
