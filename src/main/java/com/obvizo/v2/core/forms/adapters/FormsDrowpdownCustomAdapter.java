/*
 * An adapter that renders a list of strings as styled spinner rows, using the text color, size and
 * typeface it is given. getView hands every row to getCustomView, which inflates the custom row
 * layout and sets its label. It then either tints the arrow image with the text color or hides it.
 * An optional hint mode shows the first entry as gray hint text instead of a real value.
 */
package com.obvizo.v2.core.forms.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;

import java.util.List;

public class FormsDrowpdownCustomAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;
	private int mTextColor;
	private Typeface mTextTypeface;
	private int mTextSize;
	/**
	 * Overwritten by the constructor, so the true here only applies if construction changes.
	 */
	private boolean mShowArrow = true;
	/**
	 * Read on each getCustomView call, so changing it affects only rows built afterwards.
	 */
	private boolean mShowFirstChoiceAsHint = false;
	private int mHintColor = Color.GRAY;

	public FormsDrowpdownCustomAdapter(Context context, int textViewResourceId,
			List<String> objects, int textColor, int textSize, Typeface typeface, boolean showArrow) {
		// getDropDownView is not overridden, so ArrayAdapter still builds open-list rows from this
		// resource id.
		super(context, textViewResourceId, objects);
		mTextColor = textColor;
		mTextSize = textSize;
		mTextTypeface = typeface;
		mShowArrow = showArrow;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * convertView is not read. Each call inflates a fresh row whose style comes only from the
	 * fields.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.form_custom_dropdown, parent, false);

		TextView label = (TextView) row.findViewById(R.id.spinner_dropdown_text);
		label.setTextColor(mTextColor);
		label.setTextSize(mTextSize);
		label.setTypeface(mTextTypeface);
		// Only position 0 can become a hint. Its text is left empty, so the row shows the item in
		// mHintColor as placeholder text.
		if (position == 0 && mShowFirstChoiceAsHint) {
			label.setHintTextColor(mHintColor);
			label.setHint(getItem(position));
		}
		else {
			label.setText(getItem(position));
		}

		// The tint multiplies the arrow's pixels by the text color, so a white arrow takes the
		// text color exactly.
		if (mShowArrow) {
			ImageView icon = (ImageView) row.findViewById(R.id.spinner_dropdown_image);
			icon.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);
		}
		else {
			ImageView icon = (ImageView) row.findViewById(R.id.spinner_dropdown_image);
			icon.setVisibility(View.GONE);
		}
		
		return row;
	}

	/**
	 * Call this before the spinner draws, or existing rows keep their earlier look.
	 */
	public void setShowFirstChoiceAsHint(boolean showFirstChoiceAsHint) {
		mShowFirstChoiceAsHint = showFirstChoiceAsHint;
	}
}
