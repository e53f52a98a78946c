/*
 * Lays out photos in rows of four. After the header row, and the search row when enabled, each
 * list row is a PhotoListClassicCell bound to a slice of up to four entries of mItemsList. The
 * constructor reads the cell colours and default thumbnail once from the section settings. Taps on
 * a photo come back through onClickPhoto, which forwards them to the PhotoListGrid fragment.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.adapters.SearchMulticatListAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.photos.list.fragments.PhotoListGrid;
import com.obvizo.v2.core.photos.list.views.PhotoListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBItem;

import java.util.List;

public class PhotoListGridAdapter extends SearchMulticatListAdapter implements PhotoListClassicCell.PhotoClickListener {

	private int mCellBackgroundColor;
	private int mBorderColor;
	private Bitmap mDefaultIcon;
	private PhotoListGrid mPhotoListGrid;

	public PhotoListGridAdapter(PhotoListGrid searchMulticatListFragment, String sectionId, List<GBItem> items) {
		super(searchMulticatListFragment, sectionId, items);

		// The list background colour is combined with the section's opacity setting before being
		// given to the cells.
		mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		mDefaultIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
		mPhotoListGrid = searchMulticatListFragment;
	}

	@Override
	public int getCount() {
		// The row count is the number of items divided by four and rounded up, plus the header
		// rows. For example, 10 items without search gives ceil(2.5)=3 plus 1, so 4 rows. An empty
		// list leaves only the header rows.
		return mSearchEnabled ? (int)Math.ceil(mItemsList.size() / (float)4) + 2 : (int)Math.ceil(mItemsList.size() / (float)4) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Each row covers a range of items rather than a single item, so no item object is
		// returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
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
				PhotoListClassicCell cell = new PhotoListClassicCell(mContext);
				// The cell gets this adapter as its PhotoClickListener, which routes taps to
				// onClickPhoto.
				cell.initUI(this, mCellBackgroundColor, mBorderColor);
				convertView = cell;
			}

			int celluleListPosition;
			if (mSearchEnabled) {
				celluleListPosition = position - 2;
			} else {
				celluleListPosition = position - 1;
			}
			final int left = 0;
			final int top = 0;
			final int right = 0;

			// Only a bottom padding, taken from a dimension resource, is applied; this spaces the
			// rows apart.
			int commonPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.photo_listclassic_bottom_spacing);
			final int bottom = commonPadding;
			((PhotoListClassicCell) convertView).setCustomPadding(left, top, right, bottom);
            ((PhotoListClassicCell)convertView).showDivider(false);

			GBLog.d(null, "! POSITION = " +  celluleListPosition);
			((CommonCell2) convertView).showBorders(false, false, false, false);
			// Row r covers items 4r up to 4r+3. The last row is clamped to the list size: with 10
			// items, row 2 becomes subList(8,10), which holds two photos.
			int start = celluleListPosition * 4;
			int end = start + 4;
			if (mItemsList.size() <= end) {
				end = mItemsList.size();
			}
			((PhotoListClassicCell)convertView).refresh(mItemsList.subList(start, end), mDefaultIcon, celluleListPosition);
		}
		return convertView;
	}

	@Override
	public void onClickPhoto(int indexInPage) {
		// The index is passed on unchanged; its meaning is set by the cell that reports it.
		mPhotoListGrid.clickPhoto(indexInPage);
	}
}
