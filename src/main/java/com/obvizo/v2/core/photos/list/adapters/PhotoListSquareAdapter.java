/*
 * Lays out a photo list as rows of two square images, after a first info cell and, when search is
 * on, a search row. updateListItems must run first: it packs the photos into pair containers that
 * record each photo's index in the given list, and until then getCount returns 0. getView maps a
 * row position to a pair by subtracting the one or two leading rows. It binds both images, and a
 * tap on either image opens PhotoDetailActivity with the inherited item list and that photo's
 * recorded index.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.photos.list.fragments.PhotosListSquareFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoListSquareAdapter extends SearchMulticatListAdapter {

    private Bitmap                               mDefaultIcon;

    /**
     * One entry per visible photo row; null until updateListItems has run.
     */
    private List<GBPhotoAdapterItemRawContainer> mListPhotoItems;

    public PhotoListSquareAdapter(PhotosListSquareFragment photosListSquareFragment, String sectionId, List<GBItem> items) {
        super(photosListSquareFragment, sectionId, items);

        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
    }

    /**
     * Pairs consecutive photos: a container is added when it takes its first photo and replaced
     * after its second. E.g. five photos give rows [0,1], [2,3], [4], and the last row has no
     * second photo. A null or empty input gives an empty list. indexOf finds the first equal
     * element, so duplicate photos record the first duplicate's index.
     */
    public void updateListItems(List<GBPhoto> listPhotos) {
        List<GBPhotoAdapterItemRawContainer> updatedList = new ArrayList<GBPhotoAdapterItemRawContainer>();
        if (listPhotos == null || listPhotos.isEmpty()) {

        } else {
            GBPhotoAdapterItemRawContainer itemRaw = new GBPhotoAdapterItemRawContainer();
            for (GBPhoto gbPhoto : listPhotos) {
                if (itemRaw.getGbPhoto1() == null) {
                    itemRaw.setGbPhoto1(listPhotos.indexOf(gbPhoto), gbPhoto);
                    updatedList.add(itemRaw);
                } else {
                    if (itemRaw.getGbPhoto2() == null) {
                        itemRaw.setGbPhoto2(listPhotos.indexOf(gbPhoto), gbPhoto);
                        itemRaw = new GBPhotoAdapterItemRawContainer();
                    }
                }
            }
        }
        mListPhotoItems = updatedList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the info cell and one more for the search row; e.g. 3 pairs with search
        // on gives 5.
        int count = 0;
        if (mListPhotoItems != null) {
            if (mSearchEnabled) {
                count = mListPhotoItems.size() + 2;
            } else {
                count = mListPhotoItems.size() + 1;
            }
        }
        return count;
    }

    @Override
    public GBPhotoAdapterItemRawContainer getItem(int position) {
        // Expects a pair index already shifted by getView, not a raw row position.
        return mListPhotoItems != null && position < getCount() ? mListPhotoItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // Inflate view_item_info layout
            if (convertView == null) {
                // Created only when there is no view to reuse.
                convertView = createAndParamFirstCell();
            }
        } else if (mSearchEnabled && getItemViewType(position) == 1) {
            // Inflate search_line layout
            if (convertView == null) {
                // The search row reuses the single inherited search view.
                convertView = mSearchView;
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_list_grid_square_raw, null, false);
                // The background frame is tinted with the section colour and opacity but then
                // hidden with GONE.
                convertView.findViewById(R.id.framePhotoListGridSquareRawBackground).setBackgroundColor(Settings
                        .getGbsettingsSectionsListbackgroundcolor(mSectionId));
                convertView.findViewById(R.id.framePhotoListGridSquareRawBackground).setAlpha(Settings
                        .getGbsettingsSectionsListbackgroundopacity(mSectionId));
                convertView.findViewById(R.id.framePhotoListGridSquareRawBackground).setVisibility(View.GONE);
            }

            final GBPhotoAdapterItemRawContainer itemRaw ;
            // Drops the leading rows: with search on, position 2 is the first pair.
            if (mSearchEnabled) {
                itemRaw = getItem(position - 2);
            }else{
                itemRaw = getItem(position - 1);
            }

            if (itemRaw.getGbPhoto1() != null) {
                convertView.findViewById(R.id.ivPhotoListGridSquareFirstImage).setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(itemRaw.getGbPhoto1().getPhotoImage().getUrl(),
                        (ImageView) convertView.findViewById(R.id.ivPhotoListGridSquareFirstImage), mDefaultIcon);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so a lone last photo stays in
                // the left half.
                convertView.findViewById(R.id.ivPhotoListGridSquareFirstImage).setVisibility(View.INVISIBLE);
            }
            if (itemRaw.getGbPhoto2() != null) {
                convertView.findViewById(R.id.ivPhotoListGridSquareSecondImage).setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(itemRaw.getGbPhoto2().getPhotoImage().getUrl(),
                        (ImageView) convertView.findViewById(R.id.ivPhotoListGridSquareSecondImage), mDefaultIcon);
            } else {
                convertView.findViewById(R.id.ivPhotoListGridSquareSecondImage).setVisibility(View.INVISIBLE);

            }
            // Listeners are reset on every bind because reused views would otherwise open the
            // previously bound pair; each one captures the final itemRaw.
            convertView.findViewById(R.id.ivPhotoListGridSquareFirstImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoDetails(v.getContext(), itemRaw.getPositionPhoto1(), itemRaw.getGbPhoto1());
                }
            });
            convertView.findViewById(R.id.ivPhotoListGridSquareSecondImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoDetails(v.getContext(), itemRaw.getPositionPhoto2(), itemRaw.getGbPhoto2());
                }
            });
        }
        return convertView;
    }

    /**
     * Holds up to two photos of one row with each photo's index in the list given to
     * updateListItems.
     */
    private class GBPhotoAdapterItemRawContainer {
        private GBPhoto gbPhoto1;
        private int     positionPhoto1;
        private GBPhoto gbPhoto2;
        private int     positionPhoto2;

        public GBPhotoAdapterItemRawContainer() {

        }


		public GBPhoto getGbPhoto1() {
			return gbPhoto1;
		}

		public void setGbPhoto1(int positionPhoto1, GBPhoto gbPhoto1) {
			this.gbPhoto1 = gbPhoto1;
			this.positionPhoto1 = positionPhoto1;
		}

		public GBPhoto getGbPhoto2() {
			return gbPhoto2;
		}

		public void setGbPhoto2(int positionPhoto2, GBPhoto gbPhoto2) {
			this.gbPhoto2 = gbPhoto2;
			this.positionPhoto2 = positionPhoto2;
		}

		public int getPositionPhoto1() {
			return positionPhoto1;
		}

		public int getPositionPhoto2() {
			return positionPhoto2;
		}

    }

    /**
     * Sends the inherited item list, the selected index and the section id, the last under the key
     * "sectionIndex", as extras to the detail screen.
     */
    private void openPhotoDetails(Context context, int position, GBPhoto gbPhoto) {
        // start selected gbPhoto
        Intent i = new Intent(context, PhotoDetailActivity.class);
        i.putParcelableArrayListExtra("items", (ArrayList) mItemsList);
        i.putExtra("selectedItem", position);
        i.putExtra("sectionIndex", mSectionId);
        context.startActivity(i);
    }
}
