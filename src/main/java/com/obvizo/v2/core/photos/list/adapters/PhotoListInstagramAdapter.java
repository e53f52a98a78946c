/*
 * Shows one PhotoListInstagramCell per item after the header row and the optional search row. The
 * constructor reads the section's colours, fonts, sizes, RTL flag, margins and spacing once and
 * passes them to each new cell. The adapter tracks at most one adapter position whose cell toolbar
 * is shown, with -1 meaning none. setToolbarShownIndex sets it, refresh tells each cell whether it
 * is that position, and checkToolbarIsNotAlreadyShown may rebind the visible rows.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagram;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class PhotoListInstagramAdapter extends SearchMulticatListAdapter {

	private int mCellBackgroundColor;
	private int mBorderColor;
	private Bitmap mDefaultIcon;
	/**
	 * Kept to reach the hosting activity during binding and the list view when checking the
	 * visible range.
	 */
	private final PhotoListInstagram photoListInstagram;


    private int mTitleSize;
	private int mTitleColor;
	private String mTitleFontUrl;
	private int mDateSize;
	private int mDateColor;
	private String mDateFontUrl;
	private boolean mIsRtl = false;
	private String mSectionId;

    private boolean mIsWithBorders;

    /**
     * Holds an adapter position, including header rows, not an item index; getView compares it
     * with its position argument.
     */
    private int mToolbarShownAtIndex = -1;

    /**
     * Pixel spacing read from a dimension resource and passed to each new cell.
     */
    private int mSpace = 0;

	public PhotoListInstagramAdapter(PhotoListInstagram searchMulticatListFragment, String sectionId, List<GBItem> items) {
		super(searchMulticatListFragment, sectionId, items);
		this.photoListInstagram = searchMulticatListFragment;

		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mTitleFontUrl = Settings.getGbsettingsSectionsTitlefontUrl(sectionId);
		mDateSize = Settings.getGbsettingsSectionsDatefontSize(sectionId);
		mDateColor = Settings.getGbsettingsSectionsDatefontColor(sectionId);
		mDateFontUrl = Settings.getGbsettingsSectionsDatefontUrl(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
        mSpace = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.photo_cell_instagram_list_cell_space);

		mSectionId = sectionId;
        // Borders are drawn only when both the left and right section margins are non-zero. For
        // example, a left margin of 8 with a right margin of 0 means no borders.
        mIsWithBorders = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true) != 0 && Settings.getGbsettingsSectionsMarginRight(mSectionId, true) != 0;

	}

	@Override
	public int getCount() {
		int nbItems = mItemsList.size();
		// One row per item, plus the header row and, when search is enabled, the search row.
		return mSearchEnabled ? nbItems+2 : nbItems+1;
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
				PhotoListInstagramCell cell = new PhotoListInstagramCell(mContext);
				// The cell receives this adapter along with the style values read in the
				// constructor.
				cell.initUI(mCellBackgroundColor, mBorderColor, mTitleColor, mTitleSize, mTitleFontUrl, mDateColor, mDateSize, mDateFontUrl, mSectionId, mIsRtl, this, mSpace);
				convertView = cell;
			}

            // Item index after the header rows are removed. The first item, at index 0, gets no
            // top space; every later item is separated from the one above it.
            final int listPosition;
            if (mSearchEnabled)
                listPosition = position-2;
            else
                listPosition = position-1;

            ((CommonSpacedCell)convertView).showBorders(mIsWithBorders, mIsWithBorders, mIsWithBorders, mIsWithBorders);

            ((CommonSpacedCell) convertView).showTopSpace(listPosition != 0);
			((PhotoListInstagramCell)convertView).refresh(mItemsList.get(listPosition), mDefaultIcon, photoListInstagram.getActivity(), position, mToolbarShownAtIndex == position);
		}
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		// Cells are bound straight from mItemsList in getView, so no item object is returned here.
		return null;
	}

    public void setToolbarShownIndex(int position)
    {
        // Takes an adapter position in the same terms as getView's position argument; pass -1 for
        // none.
        mToolbarShownAtIndex = position;
    }

    public void checkToolbarIsNotAlreadyShown ()
    {
        // With a toolbar index set, the rebind runs when that index is below the last visible
        // position or above the first. notifyDataSetChanged rebinds the visible rows, so each cell
        // re-checks whether it should show the toolbar.
        int fv = photoListInstagram.getInstagramListView().getFirstVisiblePosition();
        int lv = photoListInstagram.getInstagramListView().getLastVisiblePosition();
        if(mToolbarShownAtIndex != -1 && (mToolbarShownAtIndex < lv || mToolbarShownAtIndex > fv))
        {
            notifyDataSetChanged();
        }

    }
}
