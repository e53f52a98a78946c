/*
 * Supplies one styled row per bookmarked item to a list view, reading the bookmarks from the
 * owning fragment on every call instead of keeping its own copy. Per-section style settings are
 * read once in the constructor and handed to each newly created cell. Item data and the edit-mode
 * flag are pushed into the cell every time a row is bound. Row ids come from a table filled once
 * at construction, so an item keeps its id after other items are removed, which the fragment's
 * deletion animation depends on.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.bookmarks.fragments.BookmarkListClassic;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.ArrayList;
import java.util.HashMap;

public class BookmarkListClassicAdapter extends BaseAdapter {

	/**
	 * Source of the rows; its getFavoritesList builds a new list on each call, so every method
	 * here sees the current bookmarks.
	 */
	private final BookmarkListClassic bookmarkListClassic;

	private Activity mActivity;
	private BookmarkRemoveItemListener mBookmarkRemoveItemListener;
	private boolean mShowInfos;
	private boolean mShowThumb;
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
	private int mCesureOffset;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private boolean mIsRtl = false;
	/**
	 * Reaches the rows only when they are rebound, which is why the fragment calls
	 * notifyDataSetChanged right after toggleEditMode.
	 */
	private boolean mIsEditMode = false;
	/**
	 * Maps each item's string id to its index as of construction and is never rebuilt, so with
	 * items A, B, C, removing B leaves A at id 0 and C at id 2.
	 */
	HashMap<String, Integer> mMapId = new HashMap<String, Integer>();

	public BookmarkListClassicAdapter(BookmarkListClassic bookrmarkListClassic,Activity activity,
	                                  String sectionId,
	                                  BookmarkRemoveItemListener bookmarkRemoveItemListener) {
		this.bookmarkListClassic = bookrmarkListClassic;
		mActivity               = activity;
		mBookmarkRemoveItemListener = bookmarkRemoveItemListener;

		mShowInfos          = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowThumb          = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mTitleTypeface      = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize          = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor         = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mSubtitleTypeface   = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize       = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor      = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		mCellBackgroundColor= Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		// Opacity is folded into the background color so cells receive one ready color.
		float opacity       = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mCellBackgroundColor= UiUtils.addOpacity(mCellBackgroundColor, opacity);
		mThumbFormat        = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition      = Settings.getGbsettingsSectionsThumbposition(sectionId);
		mDefaultIcon        = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mCesureOffset       = Settings.getGbsettingsSectionsCesuresummary(sectionId);
		mBorderColor        = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mDividerType        = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor       = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		mIsRtl              = Settings.getGbsettingsSectionsIsrtl(sectionId);

		// The loop index over this one-time copy becomes the row id that getItemId returns.
		ArrayList<GBItem> items = new ArrayList<GBItem>();
		items.addAll(this.bookmarkListClassic.getFavoritesList());
		for (int i=0; i< items.size(); i++) {
			
			mMapId.put(items.get(i).getId(), i);
		}
	}

	@Override
	public int getCount() {
		return this.bookmarkListClassic.getFavoritesList().size();
	}

	@Override
	public long getItemId(int arg0) {

		// Returns the item's construction-time index rather than the position, so the id follows
		// the item when rows shift up.
		return mMapId.get(this.bookmarkListClassic.getFavoritesList().get(arg0).getId());

	}

	/**
	 * Style goes into a cell only when it is created, since all cells share the same settings.
	 * Every row, new or recycled, is then refreshed with its item, the fallback icon and the edit
	 * flag. The second border flag is true only at position 0, and the fourth flag and the missing
	 * divider only at the last position, so with three items row 2 gets the fourth border and no
	 * divider.
	 */
	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {

		if (convertView == null)
		{
			BookmarkListClassicCell alc = new BookmarkListClassicCell(mActivity);
			alc.initUI( mActivity,
                        mShowInfos,
                        mShowThumb,
                        mTitleTypeface,
                        mTitleSize,
                        mTitleColor,
                        mSubtitleTypeface,
                        mSubtitleSize,
						mSubtitleColor,
                        mCellBackgroundColor,
                        mThumbFormat,
                        mThumbPosition,
                        mCesureOffset,
                        mBorderColor,
                        mDividerType,
                        mDividerColor,
                        mIsRtl,
                        mBookmarkRemoveItemListener);
			convertView = alc;
		}

		((BookmarkListClassicCell) convertView ).refresh(this.bookmarkListClassic.getFavoritesList().get(arg0), mDefaultIcon, mIsEditMode);
		((BookmarkListClassicCell) convertView ).showBorders( true,arg0 == 0,true,arg0 == this.bookmarkListClassic.getFavoritesList().size()-1 );
		((BookmarkListClassicCell) convertView ).showDivider (arg0 != this.bookmarkListClassic.getFavoritesList().size()-1);

		return convertView;
	}


    public void toggleEditMode() {
        mIsEditMode = !mIsEditMode;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

	@Override
	public Object getItem(int arg0) {
		return this.bookmarkListClassic.getFavoritesList().get(arg0);
	}

	/**
	 * Holds because ids come from mMapId and not from positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Passed to every cell through initUI; the fragment's implementation uses the view to fade the
	 * row out.
	 */
	public interface BookmarkRemoveItemListener {

		public void onDeleteTap(GBItem item, View v);
	}
}
