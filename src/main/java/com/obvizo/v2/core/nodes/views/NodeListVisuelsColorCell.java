/*
 * Builds a plain-colour list cell with an optional title and icon and no picture. initUI must run
 * before refresh: it picks the title view, records the show flags, applies the typeface and hides
 * what is switched off. refresh then sets the top padding, text, icon and a background colour with
 * the given opacity. setCustomCellHeight always targets the plain title view and gives it new
 * full-width parameters with the requested height.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListVisuelsColorCell extends FrameLayout
{
	private ImageView mIcon;
	private TextView mTitle;

	private boolean mShowTitle;
	private boolean mShowIcon;
	
	/**
	 * Each constructor inflates the cell layout into this FrameLayout so initUI can find the
	 * children by id.
	 */
	public NodeListVisuelsColorCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
	}

	public NodeListVisuelsColorCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
	}

	public NodeListVisuelsColorCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_visuels_color_cell, this, true);
	}

	public void refresh(String text, int textColor, int backgroundColor, float opacity, Drawable icon, int paddingTopPx)
	{
		// Only the top padding is set, and the other three sides are reset to zero on every
		// refresh.
		setPadding(0, paddingTopPx, 0, 0);
		
		// Text and colour are written only when the title is shown.
		if (mShowTitle)
		{
			mTitle.setText(text);
			mTitle.setTextColor(textColor);
		}
		
		if (mShowIcon)
		{
			// A null icon keeps the drawable already in the view.
			if (icon != null) mIcon.setImageDrawable(icon);
		}
		
		// UiUtils.addOpacity folds the opacity into the colour, so the whole cell background is
		// painted with one colour value.
		setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacity));
	}

	public void initUI(Typeface typeface, int typefaceSize, boolean showIcon, boolean showTitle, VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isRtl)
	{
		// With an icon the dedicated title view is used; without one the plain title view is used
		// and given the computed gravity.
		mTitle = showIcon ? (TextView) findViewById(R.id.node_visuel_titlewithicon) : (TextView) findViewById(R.id.node_visuel_title);		
		mIcon = (ImageView) findViewById(R.id.node_visuel_icon);
		
		mShowIcon = showIcon;
		mShowTitle = showTitle;

		mTitle.setTypeface(typeface);
		mTitle.setTextSize(typefaceSize);
		
		if (!showIcon)
		{
			mIcon.setVisibility(View.GONE);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}
		
		// GONE rather than INVISIBLE, so a hidden title takes no space in the frame.
		if (!showTitle)
			mTitle.setVisibility(View.GONE);
	}
	
	/**
	 * Alignment of the title. Use in case of icon hiding
	 * @param verticalAlign
	 * @param horizontalAlign
	 */
	private int getTitleAlign(VerticalAlign verticalAlign, HorizontalAlign horizontalAlign)
	{
		// Vertical gravity comes first with BOTTOM as the fallback, then horizontal gravity is
		// OR'd in with LEFT as the fallback; for example, TOP with LEFT returns Gravity.TOP |
		// Gravity.LEFT.
		int gravity = 0;
		switch (verticalAlign)
		{
			case TOP:
				gravity = Gravity.TOP;break;
			case CENTER:
				gravity = Gravity.CENTER_VERTICAL;break;
			default:
				gravity = Gravity.BOTTOM;
		}
		switch (horizontalAlign)
		{
			case CENTER:
				gravity = gravity | Gravity.CENTER_HORIZONTAL;break;
			case RIGHT:
				gravity = gravity | Gravity.RIGHT;break;
			default:
				gravity = gravity | Gravity.LEFT;
		}
			
		return gravity;
	}
	
	/**
	 * Fix the cell height
	 * @param customCellHeightPx
	 */
	public void setCustomCellHeight(int customCellHeightPx)
	{
		((TextView) findViewById(R.id.node_visuel_title)).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, customCellHeightPx));
	}
}
