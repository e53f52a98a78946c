/*
 * Shows search completion suggestions as plain TextView rows, one per string in the list. Text
 * size, color and RTL alignment come from the section's settings, read once in the constructor.
 * Each new row gets a right-hand arrow tinted with the title color.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SearchCompletionListAdapter extends BaseAdapter {
	private Context context;
	private List<String> items;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private boolean mIsRtl = false;

	public SearchCompletionListAdapter(List<String> items, Context context, String sectionId){
		this.items = items;
		this.context = context;

		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(sectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

	}
	@Override
	public int getCount() {
		// The list passed in is kept by reference, so changes to it show after
		// notifyDataSetChanged; an empty list gives no rows.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; callers read the suggestion text from the list or from
		// the row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Styling is done only when a row is first created. Recycled rows keep it and only get new
		// text.
		if (convertView == null){
			TextView completionCell = new TextView(context);
			completionCell.setTextColor(mTitleColor);
			// TextView.setTextSize with one argument treats the value as scaled pixels.
			completionCell.setTextSize(mTitleSize);
			int padding = context.getResources().getDimensionPixelSize(R.dimen.common_padding);
			// Vertical padding is twice the horizontal: a common_padding of 8px gives 8px left and
			// right and 16px top and bottom.
			completionCell.setPadding(padding, 2 * padding, padding, 2 * padding);

			BitmapDrawable arrow = (BitmapDrawable)context.getResources().getDrawable(R.drawable.search_arrow);
			Bitmap arrowBitmap = arrow.getBitmap();
			arrowBitmap = UiUtils.createColoredBitmap(arrowBitmap, mTitleColor);
			BitmapDrawable arrowBmp = new BitmapDrawable(context.getResources(), arrowBitmap);

			int arrowSize = context.getResources().getDimensionPixelSize(R.dimen.search_edit_drawable_size);
			// The arrow is narrower than it is tall: with a search_edit_drawable_size of 30px its
			// bounds are 20px wide by 30px high.
			arrowBmp.setBounds(0, 0, (int)(arrowSize/1.5f), arrowSize);
			completionCell.setCompoundDrawables(null, null, arrowBmp, null);

			// Only RTL sections change gravity, aligning text to the right; others keep the
			// TextView default.
			if (mIsRtl) {
				completionCell.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}

			convertView = completionCell;
		}

		((TextView)convertView).setText(items.get(position));

		return convertView;
	}

}
