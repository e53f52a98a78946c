/*
 * Feeds an edge-to-edge photo list. Row 0 is a header cell, row 1 is the shared search view when
 * search is enabled, and each later row is a PhotoListEdgeToEdgeItemView bound to one photo. The
 * photos come from updateListItems, and the adapter position is shifted by the number of header
 * rows to find the photo. Tapping a photo row starts PhotoDetailActivity with the item list and
 * the selected index.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.fragments.SearchMulticatListFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.views.PhotoListEdgeToEdgeItemView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoListEdgeToEdgeAdapter extends SearchMulticatListAdapter {

	private List<GBPhoto> mListPhotoItems;
	/**
	 * Loaded once from the section's default thumbnail setting and passed to every row as the
	 * fallback image.
	 */
	private Bitmap mDefaultIcon;

	public PhotoListEdgeToEdgeAdapter(SearchMulticatListFragment searchMulticatListFragment, String sectionId, List<GBItem> items) {
		super(searchMulticatListFragment, sectionId, items);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
	}

	/**
	 * A null list is replaced by an empty one, so afterwards getCount returns just the header rows
	 * instead of 0.
	 */
	public void updateListItems(List<GBPhoto> listPhotos) {
		mListPhotoItems = listPhotos;
		if (mListPhotoItems == null) {
			mListPhotoItems = new ArrayList<GBPhoto>();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before updateListItems the count is 0; after it, the count adds one row for the header
		// and one more for search. For example, 5 photos with search enabled gives 7 rows.
		return mListPhotoItems != null? (mSearchEnabled ? mListPhotoItems.size()+2 : mListPhotoItems.size()+1 ) : 0;
	}

	@Override
	public GBPhoto getItem(int position) {
		return mListPhotoItems != null && position < getCount() ? mListPhotoItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (this.getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = createAndParamFirstCell();
			}
		}
		else if (mSearchEnabled && this.getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = mSearchView;
			}
		}
		else {
			if (convertView == null) {
				convertView = new PhotoListEdgeToEdgeItemView(parent.getContext());
				((PhotoListEdgeToEdgeItemView)convertView).initUI(mSectionId);
			}

            // Converts the adapter position to a photo index. With search enabled, position 2
            // becomes photo 0; without it, position 1 becomes photo 0.
            int i;
            if (mSearchEnabled) {
                i = position - 2;
            } else {
                i = position - 1;
            }

            final GBPhoto gbPhoto = getItem(i);

			((PhotoListEdgeToEdgeItemView)convertView).refreshUIContent(mDefaultIcon, getItem(i));
            // The listener is set again on every bind, so a recycled view opens the photo it
            // currently shows rather than the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up in mListPhotoItems at click time; indexOf gives -1
                    // when the photo is no longer in that list.
                    openPhotoDetails(v.getContext(), mListPhotoItems.indexOf(gbPhoto), gbPhoto);
                }
            });
		}
		return convertView;
	}

    private void openPhotoDetails(Context context, int position, GBPhoto gbPhoto) {
        // Passes the inherited mItemsList as "items", the index as "selectedItem", and the section
        // id string under the key "sectionIndex".
        Intent i = new Intent(context, PhotoDetailActivity.class);

        // put extras
        i.putParcelableArrayListExtra("items", (ArrayList)mItemsList);
        i.putExtra("selectedItem", position);
        i.putExtra("sectionIndex", mSectionId);

        context.startActivity(i);
    }

}
