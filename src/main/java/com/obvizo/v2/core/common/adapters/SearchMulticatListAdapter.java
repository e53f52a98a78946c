/*
 * Abstract base for the multi-category search list, using the same row scheme as the navbar search
 * adapter: row 0 is type 0, a search row sits at 1 when enabled, and item rows come after. Unlike
 * that adapter, it copies the search flag, search view and first cell from the fragment once, at
 * construction. It also sizes the shared first cell to fit the navbar and any category header.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public abstract class SearchMulticatListAdapter extends BaseAdapter {

	protected List<GBItem> mItemsList;
	protected Context mContext;
	protected boolean mSearchEnabled;
	protected View mSearchView;
	protected View mFirstCell;
	protected String mSectionId;

	public SearchMulticatListAdapter(SearchMulticatListFragment searchMulticatListFragment, String sectionId, List<GBItem> items) {
		this.mContext = searchMulticatListFragment.getActivity();
		this.mItemsList = items;
		// Read once, so toggling search in the fragment later does not change the row count or
		// view types here.
		this.mSearchEnabled = searchMulticatListFragment.isSearchEnabled();
		this.mSearchView = searchMulticatListFragment.getSearchLL();
		this.mFirstCell = searchMulticatListFragment.getFirstCell();
		this.mSectionId = sectionId;
	}

	@Override
	public int getViewTypeCount() {
		return mSearchEnabled ? 3 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (mSearchEnabled) {
			if (position == 0) return 0;
			else if (position == 1) return 1;
			else return 2;
		} else {
			if (position == 0) return 0;
			else return 1;
		}
	}

	@Override
	public int getCount() {
		// For example, 3 items with search enabled give 5 rows: the first cell, the search row,
		// then three item rows.
		int count = mItemsList.size() + 1;
		if (count > 0) count += mSearchEnabled ? 1 : 0;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the fragment's own first-cell view rather than a new one, so every call resizes and
	 * returns that same instance.
	 */
	protected View createAndParamFirstCell() {
		View convertView = mFirstCell;
		Resources res = mContext.getResources();
		int height = res.getDimensionPixelSize(R.dimen.navbar_height);
		SettingsConstants.CategoryTemplate template = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
		// Header height is added only when subsections are enabled and there is more than one; any
		// other template adds nothing. For example, a CIRCLEBAND section with navbar_height 48px
		// and circleband_height 90px gets a 138px first cell.
		if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) {
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				if (template == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
					height += res.getDimensionPixelSize(R.dimen.circleband_height);
				} else if (template == SettingsConstants.CategoryTemplate.PAGER) {
					height += res.getDimensionPixelSize(R.dimen.category_pager_height);
				} else if (template == SettingsConstants.CategoryTemplate.DROPDOWN) {
					height += res.getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
				}
			}
		}
		// AbsListView.LayoutParams is used because the cell is placed directly in a list row.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return convertView;
	}

}
