/*
 * Feeds an ExpandableListView a single group with no children, whose view is a GoneFishingCell.
 * Colors are read once from the section settings in the constructor, the background with the
 * section's list opacity folded in, and reused for every cell created.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.data.Settings;

/**
 * The expandable list twin of {@link GoneFishingAdapter}: a single group, without children,
 * showing the gone fishing cell.
 */
public class ExpandableListGoneFishingAdapter extends BaseExpandableListAdapter {

	private Context context;
	private String mSectionId;
	private int mCellBackgroundColor;
	private int mBorderColor;

	public ExpandableListGoneFishingAdapter(Context context, String mSectionId) {
		this.context = context;
		this.mSectionId = mSectionId;

		this.mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The opacity is folded into the color once, so settings changed later do not reach this
		// adapter.
		mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, opacity);

		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the adapter itself, as no data object stands behind the single group.
		return this;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// A recycled view is taken to be a GoneFishingCell made here and is not initialised again;
		// only its borders and divider are reset on each call.
		if (convertView == null) {
			convertView = new GoneFishingCell(context);
			((GoneFishingCell)convertView).initUI(context, mCellBackgroundColor, mBorderColor, mSectionId, parent);
		}
		((GoneFishingCell)convertView).showBorders(true, true, true, true);
		((GoneFishingCell)convertView).showDivider(false);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Never called while getChildrenCount returns 0.
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
