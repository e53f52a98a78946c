/*
 * Builds one grid cell with a background picture, an optional title and icon, and an optional
 * gradient or coloured band over the picture. initUI must run before refresh. It looks up the
 * child views inflated by the constructors, stores the show flags and effect, hides whatever is
 * switched off, places the band and fixes the picture size that refresh later asks DataManager
 * for. refresh can then be called repeatedly to put new text, colour, picture and icon into the
 * same views.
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

public class NodeListUneGridSubCell extends RelativeLayout
{
	private ImageView mBackgroundImage;
	private ImageView mIcon;
	private TextView mTitle;
	private View mGradient;
	private View mBandOverlay;

	private boolean mShowTitle;
	private boolean mShowIcon;
	private EffectImage mEffectImage;
	
	/**
	 * Size requested for the background drawable: half the screen width and the picture view's
	 * layout height, both captured once in initUI.
	 */
	private int mImageViewWidth;
	private int mImageViewHeight;

	/**
	 * Band geometry chosen by setBlurParams: the start offset depends on the vertical alignment,
	 * while the x start, width, height and radius are the same for every alignment.
	 */
	private double blurYInitPerc;
	private double blurXInitPerc;
	private double blurWidthPerc;
	private double blurHeightPerc;
	private int radiusBlur;

	/**
	 * Each constructor inflates the cell layout with this view as the attached root, so initUI can
	 * find the children by id.
	 */
	public NodeListUneGridSubCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
	}

	public NodeListUneGridSubCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
	}

	public NodeListUneGridSubCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
	}

	public void refresh(String text, int textColor, String imageUrl, Drawable icon)
	{
		// Text and colour are written only when the title is shown, so a hidden title keeps its
		// earlier text.
		if (mShowTitle)
		{
			mTitle.setText(text);
			mTitle.setTextColor(textColor);
		}
		
		// A null or empty URL leaves the picture INVISIBLE, so it keeps its place in the layout
		// while showing nothing.
		if (imageUrl != null && ! "".equals(imageUrl))
		{
			mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrl, mImageViewWidth, mImageViewHeight));
			mBackgroundImage.setVisibility(View.VISIBLE);
		}
		else
			mBackgroundImage.setVisibility(View.INVISIBLE);
		
		if (mShowIcon)
		{
			// A null icon keeps whatever drawable the view already holds.
			if (icon != null) mIcon.setImageDrawable(icon);
		}
	}

	public void initUI(Typeface typeface, int typefaceSize, EffectImage effectImage, boolean showIcon, boolean showTitle, VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isRtl)
	{
		// With an icon the dedicated title view is used; without one the plain title view is used,
		// and only that case receives the computed gravity below.
		mTitle = showIcon ? (TextView) findViewById(R.id.node_une_grid_titlewithicon) : (TextView) findViewById(R.id.node_une_grid_title);		
		mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
		mBackgroundImage = (ImageView) findViewById(R.id.node_une_grid_picture);
		mGradient = findViewById(R.id.node_une_grid_gradient);
		mBandOverlay = findViewById(R.id.node_une_grid_band);

		mShowTitle = showTitle;
		mShowIcon = showIcon;
		mEffectImage = effectImage;

		// When the title is off the band is hidden, and the BLUR branch below does not undo that,
		// because setBlurParams only positions and colours the band and never changes its
		// visibility.
		if (mShowTitle)
		{
			mTitle.setTypeface(typeface);
			mTitle.setTextSize(typefaceSize);
		}
		else
		{
			mTitle.setVisibility(View.INVISIBLE);
			mBandOverlay.setVisibility(View.GONE); //The band is associated to text so we delete it if there is no text
		}
		
		if (!showIcon)
		{
			mIcon.setVisibility(View.GONE);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}
		
		//If there is no gradient on the image, hide the gradient
		if (mEffectImage != EffectImage.GRADIENT)
			mGradient.setVisibility(View.GONE);
		//If there is no blur on the image, hide the blur view
		if (mEffectImage != EffectImage.BLUR)
			mBandOverlay.setVisibility(View.GONE);
		else
			setBlurParams(verticalAlign, Color.WHITE, 0.2f);
		
		// Half the screen width, for example 540 on a screen 1080 pixels wide.
		mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x / 2;
		// Taken from the layout parameters, so this is the height declared for the picture view
		// rather than a measured one.
		mImageViewHeight = mBackgroundImage.getLayoutParams().height;
	}
	
	/**
	 * Sets blur effect position and color
	 * @param alignement : vertical alignement of the band
	 * @param color : color of the band
	 * @param opacity : opacity of the band
	 */
	private void setBlurParams(VerticalAlign alignement, int color, float opacity)
	{
		// The band's existing parameters are edited in place and then reassigned, so the rule
		// added below joins the rules from the layout file.
		RelativeLayout.LayoutParams params = (LayoutParams) mBandOverlay.getLayoutParams();
		
		// TOP pins the band to the top with start 0, CENTER centres it with start 0.375, and any
		// other value pins it to the bottom with start 0.75; with the 0.25 height set below, these
		// spans end at 0.25, 0.625 and 1.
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
		
		// initUI passes white at opacity 0.2, which UiUtils.addOpacity folds into the single
		// colour used as the band background.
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
		// Vertical gravity is chosen first and horizontal gravity is OR'd into it. Any vertical
		// value other than TOP or CENTER gives BOTTOM, and any horizontal value other than CENTER
		// or RIGHT gives LEFT; for example, TOP with RIGHT returns Gravity.TOP | Gravity.RIGHT.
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
