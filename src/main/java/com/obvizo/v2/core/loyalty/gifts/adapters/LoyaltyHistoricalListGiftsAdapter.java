/*
 * Backs a list of historical gifts, with a fixed header cell at position 0 and gift rows after it.
 * The caller passes the header view and section id at construction, then sets data through
 * updateListItems, which also notifies the list. Every position-based method subtracts one to skip
 * the header. getListItems hands back the same list reference that was last set.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.loyalty.gifts.views.ListHistoricalGifttemView;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.util.List;

public class LoyaltyHistoricalListGiftsAdapter extends BaseAdapter {

	private List<GBGiftDetail> mListItems; 
	private View mFirstCell;
	private String mSectionId;
	
	public LoyaltyHistoricalListGiftsAdapter(View firstCellView, String sectionId){
		mSectionId = sectionId;
		mFirstCell = firstCellView;
	}
	
	public void updateListItems(List<GBGiftDetail> listItems){
        mListItems = listItems;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
        // Null means nothing to show, not even the header; otherwise the count is the gift count
        // plus one for the header, so 5 gifts give 6 rows.
        return mListItems == null ? 0 : mListItems.size() + 1;
	}

	@Override
	public GBGiftDetail getItem(int position) {
        // Convert the adapter position to a list index: 0 (the header) becomes -1 and returns
        // null, and 1 becomes index 0.
        position--;
		return position >= 0 && position < mListItems.size() ?
		        mListItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
        GBGiftDetail gift = getItem(position);
        // The header row and any position outside the list get id 0.
        return gift != null ? gift.getId() : 0;
	}
	
	
	@Override
	public int getItemViewType(int position) {
	    switch(position) {
		    case 0:
		        return 0;
		    default:
		        return 1;
	    }
	}
	
	@Override
	public int getViewTypeCount() {
	    return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	   
		// The header reuses the constructor's view with a height fixed to navbar_height.
		// Historical rows are created and initialised with the section id only when no recycled
		// view exists, and their content is refreshed on every call.
		if(getItemViewType(position) == 0) {
	        if(convertView == null) {
	            convertView = mFirstCell;
	            int limitHeight = convertView.getResources().getDimensionPixelSize(R.dimen.navbar_height);
	            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, limitHeight));
	        }
        }else {
            if (convertView == null) {
                convertView = new ListHistoricalGifttemView(parent.getContext());
                ((ListHistoricalGifttemView ) convertView).initUI(mSectionId);
            }
            ( (ListHistoricalGifttemView) convertView).refreshUIContent(getItem(position));
		}
		
		return convertView;
	}

    /**
     * Returns the list last passed to updateListItems, or null before any update.
     */
    public List<GBGiftDetail> getListItems() {
        return mListItems;
    }
		
}
