package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;

/**
 * Label with an icon above it. The icon is swapped between iconOn and iconOff according to the
 * selected state.
 */
public class CategorieIconCircleBandItem extends TextView {

	/** The selected icon image for this view */
	private Drawable iconOn;
	/** The normal icon image for this view */
	private Drawable iconOff;

	@SuppressLint("NewApi")
	public CategorieIconCircleBandItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public CategorieIconCircleBandItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CategorieIconCircleBandItem(Context context) {
		super(context);

	}

	/**
	 * Initialize the view
	 * 
	 * @param title
	 *            the title
	 * @param resizedIconOn
	 *            the selected icon of the view
	 * @param resizedIconOff
	 *            the normal icon of the view
	 * @param textColor
	 *            the text color
	 * @param titleSize
	 *            the text size
	 * @param titleTypeface
	 *            the title textface
	 */
	public void initUI(String title, Drawable resizedIconOn, Drawable resizedIconOff, int textColor, int titleSize,
			Typeface titleTypeface) {
		// Fixed item width; the height wraps the icon and the label.
		setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(
				R.dimen.categorie_circleband_icon_item_width), LinearLayout.LayoutParams.WRAP_CONTENT));
		iconOn = resizedIconOn;
		iconOff = resizedIconOff;

		setText(title);
		setTypeface(titleTypeface);
		setTextSize(titleSize);
		setTextColor(textColor);
		// MARQUEE ellipsizing works only on single-line text.
		setSingleLine(true);
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// Selection drives both the marquee and the icon shown. Every item starts selected,
		// showing iconOn until the band deselects it.
		setSelected(true);
		setGravity(Gravity.CENTER);

		int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		// No bottom padding; the label sits at the bottom edge.
		setPadding(padding, padding, padding, 0);
		setCompoundDrawablePadding(padding);
	}

	/**
	 * The icon is chosen at draw time, so setSelected, which invalidates the view, is enough to
	 * swap it. Drawables are placed at their intrinsic size.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Set the icon depending on whether it is selected or not
		setCompoundDrawablesWithIntrinsicBounds(null, isSelected() ? iconOn : iconOff, null, null);
		super.onDraw(canvas);
	}

}
