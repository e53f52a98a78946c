/*
 * Renders the string entries of a search spinner from the search_custom_dropdown layout, inflating
 * a view only when none is recycled. The first entry uses the given text color and the rest are
 * black. The entry matching the localized "all" label is shown as the placeholder text, and the
 * pin image is tinted with the text color.
 */
package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

public class SearchDropdownAdapter extends ArrayAdapter<String> {

	private int mTextColor;
	private LayoutInflater mInflater;
	private String mPlaceholder;

	public SearchDropdownAdapter(Context context, int textViewResourceId, List<String> objects, int textColor, String placeholder) {
		super(context, textViewResourceId, objects);
		mTextColor = textColor;
		mInflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPlaceholder = placeholder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_custom_dropdown, parent, false);
		}

		TextView label = (TextView)convertView.findViewById(R.id.spinner_dropdown_text);
		// The color is set on every call because a recycled view may come from a different
		// position.
		if (position > 0)
			label.setTextColor(Color.BLACK);
		else
			label.setTextColor(mTextColor);

		String text = getItem(position);
		// Only the displayed text changes; getItem still returns the "all" label for this
		// position.
		if (text.equals(Languages.getTabText("all")))
			text = mPlaceholder;
		
		label.setText(text);
		
		ImageView pin = (ImageView)convertView.findViewById(R.id.spinner_dropdown_image);
		// MULTIPLY scales the pin's colors by mTextColor, so white areas take the text color fully
		// while black stays black.
		pin.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);
		
		return convertView;
	}

}
