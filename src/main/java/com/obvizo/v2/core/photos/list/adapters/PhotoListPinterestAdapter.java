/*
 * Shows a photo grid whose first adapter position is a single full-width row and whose later
 * positions are photo cells, each at list index position minus one. getItemViewType picks the top
 * row's type from fragment state: 3 for the gone-fishing view, 2 for the search bar, else 0 for
 * the header. onCreateViewHolder wraps the fragment's own views for those top rows and builds a
 * new cell for photos. Taps on a cell and each bind both shift the adapter position down by one to
 * reach the fragment's item list. GridSpacingItemDecoration pads the cells of a two-column layout.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ClearableEditText;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPinterest;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBPhoto;

public class PhotoListPinterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of the item list, the top-row views, the flags that choose the top row's type, and
     * the photo click handler; the adapter reads them from here on each call.
     */
    private PhotoListPinterest photoListFragment;
    private int                mCellBackgroundColor;
    private int                mBorderColor;
    private Bitmap             mDefaultIcon;
    private int                mHeight;

    /**
     * searchLineH becomes the top margin of the search row; the colours and default thumbnail are
     * read once per section here.
     */
    public PhotoListPinterestAdapter(PhotoListPinterest photoListFragment, String sectionId, int searchLineH) {
        mHeight = searchLineH;
        this.photoListFragment = photoListFragment;
        this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
        float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
        // Opacity is merged into the background colour once, so every bind reuses the same value.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
        mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Types 0, 2 and 3 are only ever returned for position 0; any other type, in practice 1,
        // builds a photo cell.
        if (viewType == 0) {
            View v = photoListFragment.mHeaderView ;
            holder = new HeaderViewHolder(v);
        }else if (viewType == 2) {
            View v = photoListFragment.getSearchLL() ;
            holder = new SearchViewHolder(v, mHeight);
        } else if(viewType == 3) {
            // The gone-fishing view is one fragment-owned instance. Android lets a View have only
            // one parent, so it is detached from any earlier parent before the RecyclerView can
            // add it again.
            if (photoListFragment.mGoneFishingCell.getParent() != null) {
                ((ViewGroup) photoListFragment.mGoneFishingCell.getParent()).removeView(photoListFragment.mGoneFishingCell);
            }
            View v = photoListFragment.mGoneFishingCell ;
            holder = new FishingViewHolder(v);

        }else{
            View v = new PhotoListPinterestCell(parent.getContext());
            holder = new SimpleViewHolder(v, new SimpleViewHolder.PhotoClickListener() {
                @Override
                public void onClickPhoto(View view) {
                    // The child's adapter position minus one is the list index, because row 0 is
                    // the top row; e.g. the cell at position 3 reports item 2.
                    photoListFragment.clickPhoto(((RecyclerView) view.getParent()).getChildPosition(view) - 1);
                }
            });

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Only photo rows are bound; the top-row holders keep the fragment views exactly as they
        // are.
        if (vh instanceof SimpleViewHolder) {
            ((SimpleViewHolder) vh).itm.initUI(mCellBackgroundColor, mBorderColor);
            ((SimpleViewHolder) vh).itm.refresh((GBPhoto) photoListFragment.getmItemsList().get(position - 1), mDefaultIcon, position - 1);
            ((SimpleViewHolder) vh).itm.showBorders(false,false,false,false);

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the top row, so an empty list still shows a single row.
        return photoListFragment.getmItemsList().size() + 1;
    }


    @Override
    public long getItemId(int position) {
        // Ids follow the same minus-one shift, so the top row gets id -1.
        return position - 1;
    }

    /**
     * Holder for one photo cell; the constructor casts its view to PhotoListPinterestCell and
     * makes the whole cell clickable, forwarding the clicked view to the listener.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        public PhotoListPinterestCell itm;

        public  interface PhotoClickListener  {
            public abstract void onClickPhoto(View view);
        }

        public PhotoClickListener mListener;

        public SimpleViewHolder(View v, PhotoClickListener listener) {
            super(v);
            mListener = listener;
            itm = (PhotoListPinterestCell) v;
            v.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            mListener.onClickPhoto(v);
        }
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder{


        public RelativeLayout searchRL ;
        public ClearableEditText searchEdit ;
        public View searchViewMargin ;
        /**
         * The height becomes a top margin, and full span stretches the search row across every
         * column.
         */
        public SearchViewHolder(View v, int height) {
            super(v);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, height, 0, 0);
            params.setFullSpan(true);
            searchRL = (RelativeLayout) v.findViewById(R.id.search_rl);
            searchEdit = (ClearableEditText) v.findViewById(R.id.searchEdit);
            searchViewMargin = v.findViewById(R.id.search_view_margin);

            itemView.setLayoutParams(params);
        }


    }

    public static class FishingViewHolder extends RecyclerView.ViewHolder{


        public RelativeLayout fishingRL ;
        public ImageView fishingImage ;

        /**
         * Full span with match-parent size, so the gone-fishing view covers the whole grid width.
         */
        public FishingViewHolder(View v) {
            super(v);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
            params.setMargins(-1, -1, 0, 0);
            params.setFullSpan(true);
            fishingRL = (RelativeLayout) v.findViewById(R.id.search_rl);
            fishingImage = (ImageView) v.findViewById(R.id.searchEdit);

            itemView.setLayoutParams(params);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{


        /**
         * Full span keeps the header a single row above both columns.
         */
        public HeaderViewHolder(View v) {
            super(v);
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // E.g. with appWasDeactivate true, position 0 is type 3 even when search is on; every
        // other position is type 1.
        return position == 0 ? (photoListFragment.appWasDeactivate ? 3 : (photoListFragment.isSearchEnabled() ? 2 : 0)) : 1;
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private static final String TAG = GridSpacingItemDecoration.class.getSimpleName();

        private int spacing;

        public GridSpacingItemDecoration(int spacing) {

            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Padding is set on the view itself and outRect is left at zero. Column 0 gets right
            // padding and column 1 left padding, so neighbouring cells sit 2*spacing apart and the
            // outer edges get none. Any other span index is left unchanged.
            if (view instanceof PhotoListPinterestCell) {
                int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                switch (position) {
                    case 0:
                        view.setPadding(0, spacing, spacing, spacing);
                        break;
                    case 1:
                        view.setPadding(spacing, spacing, 0, spacing);
                        break;
                }
            }

        }
    }


}
