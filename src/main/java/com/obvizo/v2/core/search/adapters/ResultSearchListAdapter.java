/*
 * Feeds the search fragment's item list to a ListView in which row 0 is a spacer and every later
 * row is a result cell. The constructor reads all of the section's styling from Settings once, and
 * each new cell is styled from those fields. getView maps a row to an item by subtracting one.
 * Items are read from the fragment on every call, so the fragment owns the list and must call
 * notifyDataSetChanged after changing it.
 */
package com.obvizo.v2.core.search.adapters;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.SearchListAdapter;
import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.search.views.ResultSearchCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

public class ResultSearchListAdapter extends SearchListAdapter {
	
	private int mTitleSize;
	private Typeface mTitleTypeface;
	private int mTitleColor;
	private boolean mIsRtl = false;
	
	private boolean mShowInfos;
	private boolean mShowSummary;
	private int mCesureOffset;
	
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	
	private String mSectionId;

	private int mCellBackgroundColor;
	
	private Bitmap mDefaultIcon;
	private int mBorderColor;
	private SettingsConstants.SeparatorType mDividerType;
	private int mDividerColor;
	
	public ResultSearchListAdapter(SearchNavbarListFragment searchFragment,	String pSectionId) {
		super(searchFragment, pSectionId);
		mSectionId = pSectionId;
		mShowInfos = Settings.getGbsettingsSectionsShowinfos(pSectionId);
		mShowSummary = Settings.getGbsettingsSectionsShowsummary(pSectionId);
		mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(pSectionId);
		
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(pSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(pSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(pSectionId);
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(pSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(pSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(pSectionId);
		
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(pSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(pSectionId);
		// Cells receive the configured background color only after the section's opacity has been
		// merged into it.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(pSectionId));
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(pSectionId);
		mDividerType = Settings.getGbsettingsSectionsSeparatortype(pSectionId);
		mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(pSectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(pSectionId);
	}

	@Override
	public int getCount() {
		// The extra row is the spacer: 3 results give 4 rows, and no results still give the spacer
		// alone.
		return mSearchFragment.getmItemsList().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; callers turn a row into an item themselves by subtracting
		// one, as the fragment's click handler does.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Two view types keep spacers and result cells in separate recycling pools, so a recycled
		// spacer is never passed into the cell branch and a recycled cell is never passed into the
		// spacer branch.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0; // first item spacer
		} else {
			return 1; // cell
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (getItemViewType(position)) {
		case 0:
			if ( convertView == null )
	        {
	            // The spacer is the fragment's own mFirstCell, sized to the navbar height so the
	            // first result starts below the navbar. The fragment's scroll handler reads this
	            // spacer's position.
	            convertView = mSearchFragment.mFirstCell;
	            int height = mContext.getResources().getDimensionPixelSize(R.dimen.navbar_height);
	            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
	        }
			break;

		default:
			// Styling is applied only when a cell is created; recycled cells keep their styling
			// and only get new content below.
			if ( convertView == null ) {
	            convertView = new ResultSearchCell(mContext);
	            ((ResultSearchCell) convertView).initUI(mTitleTypeface, mTitleSize, mTitleColor, mSubtitleTypeface, mSubtitleSize, mSubtitleColor, 
	            		mCellBackgroundColor, mBorderColor,	mDividerType, mDividerColor, mShowInfos, mShowSummary, mCesureOffset, mIsRtl);
			}
	        // Row 1 shows item 0, and row N shows item N-1.
	        int itemPosition = position - 1;
	        ((ResultSearchCell) convertView).
	        	refresh( mSearchFragment.getmItemsList().get(itemPosition), mDefaultIcon, mSectionId);
	        ((ResultSearchCell) convertView).showBorders(true, (itemPosition == 0) , true, (itemPosition == mSearchFragment.getmItemsList().size() - 1));
	        ((ResultSearchCell) convertView).showDivider((itemPosition != mSearchFragment.getmItemsList().size() - 1));
	        
			break;
		}
        return convertView;
	}
}
