/*
 * Builds a clickable cell that inflates a layout chosen by the subclass into itself, then keeps
 * the container, title text and icon image found inside it. The text and icon setters write
 * straight into those child views. When the right-to-left setting is on, setTitle right-aligns the
 * container and setIcon moves the icon to the end of the row. Click listeners and the parent
 * class's background styling go to the container, not to the cell itself.
 */
package com.obvizo.v2.core.contact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.data.Settings;

public abstract class ContactBaseCell extends StatefulButton {

	protected LinearLayout rootView;
	private TextView titleView;
	private ImageView iconView;

	abstract public void setDividers(ContactClassicCell.DividerPosition position, int color);

	@Override
	protected abstract int getLayoutId();

	@TargetApi(11)
	public ContactBaseCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getLayoutId is a subclass method called while the object is still being built, so
		// implementations must return a constant and must not use their own fields. The inflated
		// layout must hold the ids contact_button_container (a LinearLayout), title and
		// button_icon, otherwise the lookups below return null and the setters throw.
		LayoutInflater.from(context).inflate(getLayoutId(), ContactBaseCell.this, true);
		getViewReferences();
		setClickable(true);
	}

	public ContactBaseCell(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(getLayoutId(), ContactBaseCell.this, true);
		getViewReferences();
		setClickable(true);
	}

	public ContactBaseCell(final Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutId(), ContactBaseCell.this, true);
		getViewReferences();
		setClickable(true);
	}

	private void getViewReferences() {
		rootView = (LinearLayout) findViewById(R.id.contact_button_container);
		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.button_icon);
	}

	public void setTitle(final String title) {
		titleView.setText(title);
		if (Settings.getGbsettingsIsrtl()) {
			rootView.setGravity(Gravity.RIGHT);
		}
	}

	public void setTypeface(final Typeface typeface) {
		titleView.setTypeface(typeface);
	}

	public void setTextSize(int size) {
		titleView.setTextSize(size);
	}

	public void setTextColor(final int textColor) {
		titleView.setTextColor(textColor);
	}

	public void setIcon(final BitmapDrawable icon) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageDrawable(icon);
		if (Settings.getGbsettingsIsrtl()) {
			// Removing the icon and re-adding it at index getChildCount places it last, after the
			// title, for right-to-left reading.
			rootView.removeView(iconView);
			rootView.addView(iconView, rootView.getChildCount());
		}
	}

	@Override
	public void setOnClickListener(final View.OnClickListener l) {
		// The listener is registered on the inner container, so the View passed to onClick is that
		// container rather than this cell.
		rootView.setOnClickListener(l);
	}

	@Override
	protected View getButtonRootView() {
		return rootView;
	}
}
