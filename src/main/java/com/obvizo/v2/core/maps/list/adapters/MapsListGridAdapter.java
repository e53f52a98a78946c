/*
 * Adapter that shows a map section's items as a two-column grid inside a single list, alternating
 * two cell classes by item index. The constructor caches the section's styling, builds a
 * solid-color default thumbnail and sets every cell's height to half the screen width.
 * getItemViewType gives the margin row type 0 and the search row type 1, then gives items type 2
 * or 3 by parity. getViewTypeCount adds those two types so recycled views stay with cells of their
 * own class, and getView builds or reuses the matching cell. Grid cells never show borders or
 * dividers.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.maps.list.views.MapsListGridLeftCell;
import com.obvizo.v2.core.maps.list.views.MapsListGridRightCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class MapsListGridAdapter extends SearchMulticatListAdapter {

	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private Typeface mTextTypeface;
	private int mTextSize;
	private int mTextColor;
	private int mCellBackgroundColor;
	private SettingsConstants.ThumbFormat mThumbFormat;
	private SettingsConstants.ThumbPosition mThumbPosition;
	private Bitmap mDefaultIcon;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	private boolean mShowInfos;
	private boolean mShowThumb;
	private boolean mIsRtl;
	private int mCellHeight;
	
	public MapsListGridAdapter(SearchMulticatListFragment searchMulticatListFragment, String sectionId,
			List<GBItem> items) {
		super(searchMulticatListFragment, sectionId, items);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		
		mTextTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(sectionId));
		mTextSize = Settings.getGbsettingsSectionsTextfontSize(sectionId);
		mTextColor = Settings.getGbsettingsSectionsTextfontColor(sectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		// The default thumbnail is not a settings image but a 100x100 ARGB_8888 bitmap filled with
		// the section's detail button background color; this one bitmap is shared by every cell.
		mDefaultIcon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		mDefaultIcon.eraseColor(Settings.getGbsettingsSectionDetailButtonbackgroundcolor(sectionId));
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		// Reads the inherited mContext, so this depends on the super constructor having run; on a
		// screen 1080 px wide each cell is 540 px high.
		mCellHeight = UiUtils.getScreenDimensions(mContext).x/2;
	}
	
	@Override
	public int getCount() {
		// Same row count as the classic list: items, plus one margin row, plus one search row when
		// enabled.
		int count = mItemsList.size() + 1;//Add first cell margin
		if (count > 0){
			count += (mSearchEnabled) ? 1 : 0;
		}
		return count;
	}

	
	@Override
	public int getItemViewType(int position) {
		
		// Both branches give item index parity: with search, position 2 (item 0) gives 2 and
		// position 3 (item 1) gives 3; without it, position 1 (item 0) gives 2 and position 2
		// (item 1) gives 3. Even items get type 2, odd items type 3.
		if (position == 0)
			return 0;
		if (mSearchEnabled){
			if (position == 1) 
				return 1;
			else
				return (position % 2 == 0) ? 2 : 3;
		}
		else
			return (position % 2 == 0) ? 3 : 2;
	}
	
	
	@Override
	public int getViewTypeCount() {
		// The two extra types keep right and left cells in separate recycle pools, which the casts
		// in getView rely on.
		return super.getViewTypeCount()+2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);

		if(type == 0)
		{	
			
			if(convertView == null ){
				convertView = createAndParamFirstCell();
			}
			
		}
		else if (mSearchEnabled && type == 1)
		{
			
			if(convertView == null ){
				convertView = mSearchView;
			}
			
		}
		else if (type == 2)
		{
			if(convertView == null)
			{
				// Type 2 uses the right-hand cell class, built once with the cached height and
				// styling and then only refreshed on reuse.
				MapsListGridRightCell alc = new MapsListGridRightCell(mContext);
				alc.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface,
						mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor,
						mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mShowInfos, mShowThumb,
						mDividerType, mDividerColor, mSectionId, mIsRtl);
			
				convertView = alc;
			}
			
			// Same offset as in the classic list: subtract 2 with a search row, 1 without.
			int itemPosition;
			if(mSearchEnabled) {
				itemPosition = position - 2;
			}
			else{
				itemPosition = position - 1;
			}

			// Whatever the position, grid cells turn off all four borders and the divider.
			GBLog.d(null, "itemPosition = " + itemPosition);
		
			((MapsListGridRightCell)convertView).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
			
			((MapsListGridRightCell)convertView).showBorders(false, false, false, false);
			
			((MapsListGridRightCell)convertView).showDivider(false);
		} else {

			// Without search, getItemViewType returns only 0, 2 or 3, and with search type 1 is
			// handled above, so this branch serves type 3, the left-hand cells.
			if(convertView == null )
			{
				MapsListGridLeftCell alc = new MapsListGridLeftCell(mContext);
				alc.initUI(mCellHeight, mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface,
						mSubtitleSize, mSubtitleColor, mTextTypeface, mTextSize, mTextColor,
						mCellBackgroundColor, mThumbFormat, mThumbPosition, mBorderColor, mShowInfos, mShowThumb,
						mDividerType, mDividerColor, mSectionId, mIsRtl);
			
				convertView = alc;
			}
		
			int itemPosition;
			
			if(mSearchEnabled) {
				itemPosition = position - 2;
			}
			else{
				itemPosition = position - 1;
			}

			GBLog.d(null, "itemPosition = " + itemPosition);
		
			((MapsListGridLeftCell)convertView).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
			
			((MapsListGridLeftCell)convertView).showBorders(false, false, false, false);
			
			((MapsListGridLeftCell)convertView).showDivider(false);
		}
		
		return convertView;
	}

}
