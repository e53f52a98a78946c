/*
 * Adapter for a map section's classic list. The constructor reads every style setting for the
 * section once and caches it in fields, so cells never query Settings while binding. getView puts
 * a first-cell margin row at the top and the search view below it when search is enabled; every
 * later row is a MapsListClassicCell bound to one item. Item rows are offset by one or two from
 * list positions, and the first and last item rows get special border and divider handling.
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
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBSettingsFont;

import java.util.List;

public class MapsListClassicAdapter extends SearchMulticatListAdapter {
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	private GBSettingsFont mTextFont;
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
	
	public MapsListClassicAdapter(SearchMulticatListFragment searchMulticatListFragment, String sectionId,
			List<GBItem> items) {		
		super(searchMulticatListFragment, sectionId, items);
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(sectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(sectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(sectionId);
		
		mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		// The opacity setting is merged into the list background color, and the blended value
		// replaces the raw color in the field.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		
		mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
		mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
		// The default thumbnail comes from a settings image and is passed to every cell on
		// refresh.
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
		
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
		mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
	}
	
	@Override
	public int getCount() {
		// Rows are the items plus the margin row, plus a search row when enabled; for example, 5
		// items with search gives 7 rows: margin, search, then 5 items.
		int count = mItemsList.size() + 1;//Add first cell margin
		if (count > 0){
			count += (mSearchEnabled) ? 1 : 0;
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// View type 0 is served by the margin cell and type 1 by the search view, the latter only
		// when search is enabled; anything else is handled as an item row.
		if(getItemViewType(position) == 0){
			
			if(convertView == null ){
				convertView = createAndParamFirstCell();
			}
			
		}else if (mSearchEnabled && getItemViewType(position) == 1){
			
			if(convertView == null ){
				// The one shared mSearchView instance is returned, not a new view.
				convertView = mSearchView;
			}
			
		}else {
			
			if(convertView == null ){
				// A cell is styled only once, when it is created; a recycled cell keeps that
				// styling and below only gets new data, borders and divider.
				MapsListClassicCell alc = new MapsListClassicCell(mContext);
				alc.initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface,
					mSubtitleSize, mSubtitleColor, mTextFont, mCellBackgroundColor, mThumbFormat,
					mThumbPosition, mBorderColor, mShowInfos, mShowThumb,
					mDividerType, mDividerColor, mSectionId, mIsRtl);
			
				convertView = alc;
			}
			
			// The margin row and the search row sit before the items: with search, position 2 maps
			// to item 0, and without it, position 1 maps to item 0.
			int itemPosition;
			if(mSearchEnabled) {
				itemPosition = position - 2;
			}
			else{
				itemPosition = position - 1;
			}

			// The second border flag is true only for the first item row (position 2 with search,
			// 1 without), the fourth only for the last row, and that last row also loses its
			// divider.
			GBLog.d(null, "itemPosition = " + itemPosition);
		
			((MapsListClassicCell)convertView).refresh(mItemsList.get(itemPosition), mDefaultIcon, itemPosition);
		
			((MapsListClassicCell)convertView).showBorders( true, mSearchEnabled?(position == 2):(position == 1), true, position == getCount() - 1);
			
			((MapsListClassicCell)convertView).showDivider(!(position == getCount() - 1));
		}
		
		return convertView;
	}

}
