/*
 * Abstract base for the search navbar list: it gives subclasses the row count and view types, and
 * they supply getView. Row 0 is type 0. With search enabled, row 1 is type 1 and item rows follow
 * as type 2; otherwise item rows are type 1.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.fragments.SearchNavbarListFragment;

public abstract class SearchListAdapter extends BaseAdapter {

	protected Context mContext;
	protected String mSectionId;
	protected SearchNavbarListFragment mSearchFragment;

	public SearchListAdapter(SearchNavbarListFragment searchFragment, String sectionId) {
		// The fragment must be attached at construction, since getActivity returns null otherwise.
		this.mContext = searchFragment.getActivity();
		this.mSearchFragment = searchFragment;
		this.mSectionId = sectionId;
	}

	@Override
	public int getViewTypeCount() {
		return mSearchFragment.mSearchEnabled ? 3 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (mSearchFragment.mSearchEnabled) {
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
		// Adds one row for the leading cell and one for search: 4 items with search enabled give 6
		// rows.
		int count = mSearchFragment.getmItemsList().size() + 1;
		if (count > 0) count += mSearchFragment.mSearchEnabled ? 1 : 0;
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

}
