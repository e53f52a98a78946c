/*
 * Shows live-plus song entries as pages of a view pager, with one LivePlusClassicCell per page.
 * With history enabled each item gets its own page; otherwise a single page shows the newest
 * (last) item. The last page is the current-song cell: only it keeps a visible play button, which
 * forwards clicks to the owning fragment, and it receives play and loading state through
 * refreshCurrentSongCellUI. Created views are cached by position so that refresh can update their
 * duration and jacket image in place.
 */
package com.obvizo.v2.core.live.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;
import com.obvizo.v2.core.live.views.LivePlusClassicCell;
import com.obvizo.v2.models.GBLivePlus;

import java.util.ArrayList;
import java.util.List;

public class LiveplusClassicInfosCellAdapter extends PagerAdapter {

    private static final String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    /**
     * Cache of instantiated page views indexed by pager position, read by refresh to update pages
     * without recreating them.
     */
    private List<View> mViews;
    private List<GBLivePlus> mItems;

    private int mBackgroundColor;
    private int mPlayerColor;
    private boolean mIsPlaying;
    private boolean mIsLoading;
    private Typeface mInfosTypeface;
    private int mInfosSize;
    private int mInfosColor;
    private String mLiveDefaultThumb;
    private boolean mHistoryEnabled;

    /**
     * The page tagged with currentSongCellTag; it is set when the last page is instantiated and
     * cleared when that page is destroyed.
     */
    private LivePlusClassicCell mCurrentSongCell;
    private final String currentSongCellTag = "firstView";

    private LivePlusRadioClassic livePlusFragment;

    public LiveplusClassicInfosCellAdapter(final LivePlusRadioClassic fragment, int playerColor, int infosSize,Typeface infosTypeface,  boolean historyEnabled, String liveDefaultThumb) {
        mBackgroundColor = 0;
        livePlusFragment = fragment;
        mItems = new ArrayList<GBLivePlus>();
        mViews = new ArrayList<View>();
        mPlayerColor = playerColor;
        mIsPlaying = false;
        mIsLoading = false;
        mInfosTypeface = infosTypeface;
        mInfosSize = infosSize;
        // The info text color is the player color with 0.4f passed as opacity to
        // UiUtils.addOpacity.
        mInfosColor = UiUtils.addOpacity(playerColor, 0.4f);
        mLiveDefaultThumb = liveDefaultThumb;
        mHistoryEnabled = historyEnabled;
    }


    /**
     * Refresh the items of this adapter.
     *
     * @param pItems The new list of items
     */
    public void refresh(List<GBLivePlus> pItems) {
        mItems.clear();
        mItems.addAll(pItems);

        if (mCurrentSongCell != null){
            mCurrentSongCell.stopSpinning();
        }

        // Only pages that are both cached and backed by an item are updated. For example, with 3
        // items and 5 cached views, only positions 0 to 2 change and the other pages keep their
        // content.
        for (int i = 0; i < mItems.size() &&  i < mViews.size(); i++){
            View vSaved = mViews.get(i);
            TextView duration = (TextView) vSaved.findViewById(R.id.liveplus_cell_duration);
            duration.setText(Utils.secondsToTimer(mItems.get(i).getDuration()));
            ImageView mImage = (ImageView) vSaved.findViewById(R.id.liveplus_cell_jacket_picture);
            DataManager.instance().loadItemImage(mItems.get(i).getSongImage(), mImage, BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina), true, false, false);

        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the tagged current-song page stops spinning and releases the mCurrentSongCell
        // reference; other pages are just removed from the container.
        if (((View) object).getTag() != null && ((View) object).getTag().equals(currentSongCellTag)) {
            mCurrentSongCell.stopSpinning();
            mCurrentSongCell = null;
            GBLog.d(TAG, "destroying item");
        }

        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LivePlusClassicCell v = new LivePlusClassicCell(container.getContext());

        // With history on, page n shows item n; with history off there is one page and it shows
        // the last item. An empty list gives the cell null data.
        if (mItems.size() != 0) {
            v.initUI(mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, mItems.get(mHistoryEnabled ? position : mItems.size() - 1), this, mLiveDefaultThumb);
        } else {
            v.initUI(mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, null, this, mLiveDefaultThumb);
        }
        container.addView(v);

        // Pages other than the last hide their play button, and the last page becomes the
        // current-song cell. For example, with 4 history items only position 3 is clickable.
        if (position != getCount() - 1) {
            v.getPlayButton().setVisibility(View.INVISIBLE);
        } else{
            v.setTag(currentSongCellTag);
            v.getPlayButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    livePlusFragment.onPlayClicked();
                }
            });
            mCurrentSongCell = v;
        }

        // Re-applies the stored play and loading flags so that a newly created current cell
        // matches the player state.
        refreshCurrentSongCellUI(mIsPlaying, mIsLoading);
        // Replaces any cached view at this position. If position is past the end of the list, add
        // throws and the failure is only logged, so the view stays uncached.
        if (mViews.size() > position){
            mViews.remove(position);
        }
        try {
            mViews.add(position, v);
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());
        }
        return v;
    }

    @Override
    public int getCount() {
        // Gives one page per item when history is enabled and items exist, and exactly one page
        // otherwise, so an empty list still shows a placeholder cell.
        return (mItems.size() !=0 && mHistoryEnabled) ? mItems.size() : 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
        // recreates all pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The flags are stored even when no current cell exists, so that instantiateItem can apply
     * them later.
     */
    public void refreshCurrentSongCellUI(boolean isPlaying, boolean isLoading) {
        mIsPlaying = isPlaying;
        mIsLoading = isLoading;

        if (mCurrentSongCell != null) {
            mCurrentSongCell.refreshUI(isPlaying, isLoading);
        }
    }

}
