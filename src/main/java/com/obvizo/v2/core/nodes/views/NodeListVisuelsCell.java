/*
 * Builds a full-width list cell whose picture height and top padding are supplied on every
 * refresh, with an optional title, icon, gradient or coloured band. initUI must be called before
 * refresh. It finds the inflated child views, records the show flags and effect, hides the parts
 * that are switched off and places the band. refresh then resizes the picture and loads it from
 * DataManager at screen width by the given height. When the gradient effect is on, the gradient
 * gets the same layout parameters so it covers the same height.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListVisuelsCell extends RelativeLayout
{
	private ImageView mBackground;
	private ImageView mIcon;
	private TextView mTitle;
	private RelativeLayout mContainer;
	private RelativeLayout mContainerWithIcon;
	private View mGradient;
	private View mBandOverlay;

	private boolean mShowTitle;
	/**
	 * Width used to request the picture: the full screen width, set in initUI.
	 */
	private int mImageViewWidth;
	private boolean mShowIcon;
	private EffectImage mEffectImage;
	
	/**
	 * Band geometry set by setBlurParams from the vertical alignment; the other values are fixed.
	 */
	private double blurYInitPerc;
	private double blurXInitPerc;
	private double blurWidthPerc;
	private double blurHeightPerc;
	private int radiusBlur;

	/**
	 * Each constructor inflates the cell layout into this view so initUI can look up the children
	 * by id.
	 */
	public NodeListVisuelsCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
	}

	public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
	}

	public NodeListVisuelsCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_visuels_cell, this, true);
	}

	public void refresh(String text, int textColor, String imageUrl, Drawable icon, int paddingTopPx, int customCellHeightPx)
	{
		// The picture's own parameters object is changed in place; setLayoutParams further down is
		// what makes the picture lay out again with the new height.
		RelativeLayout.LayoutParams params = (LayoutParams) mBackground.getLayoutParams();
		
		params.height = customCellHeightPx;
		// The top padding goes on the cell itself, and with an icon the two inner containers get
		// the same top padding as well.
		setPadding(0, paddingTopPx, 0, 0);
		if (mShowIcon)
		{
			mContainer.setPadding(0, paddingTopPx, 0, 0);
			mContainerWithIcon.setPadding(0, paddingTopPx, 0, 0);
		}
		
		if (mShowTitle)
		{
			mTitle.setText(text);
			mTitle.setTextColor(textColor);
		}
		
		// A null or empty URL makes the picture INVISIBLE; otherwise it is requested at screen
		// width by the custom height, for example 1080 by 300 for a 300-pixel cell.
		if (imageUrl != null && ! "".equals(imageUrl))
		{
			mBackground.setLayoutParams(params);
			mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrl, mImageViewWidth, customCellHeightPx));
			mBackground.setVisibility(View.VISIBLE);
		}
		else
			mBackground.setVisibility(View.INVISIBLE);
		
		// The gradient receives the same parameters object as the picture, so it takes the custom
		// height as well.
		if (mEffectImage == EffectImage.GRADIENT)
			mGradient.setLayoutParams(params);
		
		if (mShowIcon)
		{
			// A null icon leaves the previous drawable in place.
			if (icon != null) mIcon.setImageDrawable(icon);
		}
	}

	public void initUI(Typeface typeface, int typefaceSize, EffectImage effectImage, boolean showIcon, boolean showTitle, VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isRtl)
	{
		// The view that serves as the title depends on whether the icon is shown; the plain title
		// view is the one given the computed gravity.
		mTitle = showIcon ? (TextView) findViewById(R.id.node_visuel_titlewithicon) : (TextView) findViewById(R.id.node_visuel_title);
		mBackground = (ImageView)findViewById(R.id.node_visuel_picture);
		mGradient = findViewById(R.id.node_visuel_gradient);
		mIcon = (ImageView)findViewById(R.id.node_visuel_icon);
		mBandOverlay = findViewById(R.id.node_visuel_band);
		mContainer = (RelativeLayout)findViewById(R.id.node_visuel_container);
		mContainerWithIcon = (RelativeLayout)findViewById(R.id.node_visuel_containerwithicon);

		mEffectImage = effectImage;
		mShowIcon = showIcon;
		mShowTitle = showTitle;

		// Typeface and size are applied even when the title will be hidden.
		mTitle.setTypeface(typeface);
		mTitle.setTextSize(typefaceSize);

		if (!showIcon)
		{
			mIcon.setVisibility(View.GONE);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}
		
		// A hidden title also hides the band, and the BLUR branch below keeps it hidden because
		// setBlurParams never changes visibility.
		if (!showTitle)
		{
			mTitle.setVisibility(View.INVISIBLE);
			mBandOverlay.setVisibility(View.GONE); //The band is associated to text so we delete it if there is no text
		}
		
		//If there is no gradient on the image, hide the gradient
		if (mEffectImage != EffectImage.GRADIENT)
			mGradient.setVisibility(View.GONE);
		//If there is no blur on the image, hide the blur view
		if (mEffectImage != EffectImage.BLUR)
			mBandOverlay.setVisibility(View.GONE);
		else
			setBlurParams(verticalAlign, Color.WHITE, 0.2f);
		
		// Full screen width, for example 1080 on a screen 1080 pixels wide.
		mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x;
	}
	
	/**
	 * Sets blur effect position and color
	 * @param alignement : vertical alignement of the band
	 * @param color : color of the band
	 * @param opacity : opacity of the band
	 */
	private void setBlurParams(VerticalAlign alignement, int color, float opacity)
	{
		// The band's current parameters are modified and set back, so the alignment rule adds to
		// the rules from the layout file.
		RelativeLayout.LayoutParams params = (LayoutParams) mBandOverlay.getLayoutParams();
		
		// TOP gives start 0 and pins the band to the top, CENTER gives 0.375 and centres it, and
		// any other value gives 0.75 and pins it to the bottom; with the 0.25 height below, the
		// band ends at 0.25, 0.625 or 1.
		switch (alignement)
		{
			case TOP:
				blurYInitPerc = 0;
				params.addRule(ALIGN_PARENT_TOP, TRUE);
				break;
			case CENTER:
				blurYInitPerc = 0.375;
				params.addRule(CENTER_VERTICAL, TRUE);
				break;
			default:
				blurYInitPerc = 0.75;
				params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
				break;
		}
		
		blurXInitPerc = 0;
		blurWidthPerc = 1;
		blurHeightPerc = 0.25;
		radiusBlur = 20;
		
		// initUI passes white at opacity 0.2, combined by UiUtils.addOpacity into the band's
		// background colour.
		mBandOverlay.setLayoutParams(params);
		//Set opacity and color of band
		mBandOverlay.setBackgroundColor(UiUtils.addOpacity(color, opacity));
	}

	/**
	 * Alignment of the title. Use in case of icon hiding
	 * @param verticalAlign
	 * @param horizontalAlign
	 */
	private int getTitleAlign(VerticalAlign verticalAlign, HorizontalAlign horizontalAlign)
	{
		// The vertical part is chosen first and the horizontal part is OR'd in, falling back to
		// BOTTOM and LEFT; for example, CENTER with CENTER returns Gravity.CENTER_VERTICAL |
		// Gravity.CENTER_HORIZONTAL.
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
}
