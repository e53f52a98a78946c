/*
 * Backs a list with exactly one GoneFishingCell, styled from the section's settings. Colors are
 * read once in the constructor and handed to the cell when it is first built.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.data.Settings;

public class GoneFishingAdapter extends BaseAdapter {

	private Context context;
	private String mSectionId;
	private int mCellBackgroundColor;
	private int mBorderColor;

	public GoneFishingAdapter(Context context, String mSectionId) {
		this.context = context;
		this.mSectionId = mSectionId;

		this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The list background color is merged with its configured opacity here, so the cell
		// receives one color with the opacity already applied.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);
		
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// With a single row, the adapter itself stands in as the item; callers get no data object.
		return this;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// initUI runs only for a new cell. Border and divider state is reset on every call,
		// including for recycled views.
		if (convertView == null) {
			convertView = new GoneFishingCell(context);
			((GoneFishingCell)convertView).initUI(context, mCellBackgroundColor, mBorderColor, mSectionId, parent);
		}
		((GoneFishingCell)convertView).showBorders(true, true, true, true);
		((GoneFishingCell)convertView).showDivider(false);

		return convertView;
	}

}
