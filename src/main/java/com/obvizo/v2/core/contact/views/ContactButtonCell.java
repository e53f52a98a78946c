/*
 * Bordered contact cell: it supplies the contact_button layout and the selector used for its
 * stateful background, and ignores divider requests.
 */
package com.obvizo.v2.core.contact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.magistrol.R;

public class ContactButtonCell extends ContactBaseCell {

	public ContactButtonCell(final Context context) {
		super(context);
	}

	@TargetApi(11)
	public ContactButtonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactButtonCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDividers(ContactClassicCell.DividerPosition position, int color) {}

	@Override
	protected int getLayoutId() {
		return R.layout.contact_button;
	}

	@Override
	protected int getStateSelectorId() {
		return R.drawable.contact_button_selector;
	}
}
