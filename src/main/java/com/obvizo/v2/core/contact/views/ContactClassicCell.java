/*
 * Borderless contact cell that supplies its own layout and background selector. It can show a top
 * divider or both dividers in one colour, which suits cells stacked in a list.
 */
package com.obvizo.v2.core.contact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.magistrol.R;

public class ContactClassicCell extends ContactBaseCell {

	/**
	 * TOP shows only the top divider; BOTH also shows the bottom one.
	 */
	public static enum DividerPosition {
		TOP, BOTH
	}

	public ContactClassicCell(final Context context) {
		super(context);
	}

	@TargetApi(11)
	public ContactClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactClassicCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDividers(DividerPosition position, int color) {
		View topDivider = findViewById(R.id.top_divider);
		View bottomDivider = findViewById(R.id.bottom_divider);
		// This only ever makes dividers visible and never hides them, so calling again with TOP
		// after BOTH leaves the bottom divider showing.
		switch (position) {
		case TOP:
			topDivider.setVisibility(View.VISIBLE);
			break;
		case BOTH:
			topDivider.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);
			break;
		}
		// The colour is applied to both dividers even when the bottom one stays hidden, so a later
		// BOTH call shows it already coloured.
		topDivider.setBackgroundColor(color);
		bottomDivider.setBackgroundColor(color);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.contact_button_borderless;
	}

	@Override
	protected int getStateSelectorId() {
		return R.drawable.contact_button_borderless_selector;
	}
}
