/*
 * Builds a fixed-size toolbar button with two layers. The rounded background shape, chosen by
 * Type, is filled with the section colour or texture. A state-dependent icon is drawn on top.
 * initUI picks the shape bitmap and right margin, blends the section's opacity into the background
 * colour, and builds pressed, disabled and normal background states. It then builds the selected,
 * disabled and resting icon states, wires the click listener, and sets LinearLayout params with
 * the computed width, height and margin.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

public class UpToolbarItem extends CommonToolbarItem {

	/**
	 * The shape chooses both the background bitmap and the spacing left after the button.
	 */
	public enum Type {
		ROUNDED, ROUNDED_LEFT, ROUNDED_RIGHT, ROUNDED_NONE
	};
	
	public UpToolbarItem(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.toolbar_up_badged_button, this, true);
	}
	
	public UpToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.toolbar_up_badged_button, this, true);
	}
	
	public UpToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
	    inflater.inflate(R.layout.toolbar_up_badged_button, this, true);
	}
	
	public void initUI(Context context, final String pSectionId, Bitmap backgroundTexture, int backgroundColor, Bitmap icon, Type type, final AbstractToolbar.CommonToolbarListener l, ItemType itemType) {
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		// The badge uses the BADGE style, unlike the swipe and Android-style items, which use
		// SIMPLE.
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);
		
		Resources res = GBApplication.getAppResources();
		
		// Each value is overwritten below before use; the zeros are never applied.
		int width = 0, buttonHeight = 0, rightMargin = 0;
		int resourceId = 0;
		
		// With no padding and CENTER_INSIDE, the icon is drawn at its own size when it fits and is
		// only ever scaled down.
		mImageButton.setPadding(0, 0, 0, 0);
		mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		width = res.getDimensionPixelOffset(R.dimen.navbar_button_toolbar_width);
		buttonHeight = res.getDimensionPixelOffset(R.dimen.navbar_button_height);
		
		setType(itemType);
		
		// ROUNDED and ROUNDED_RIGHT get medium spacing; ROUNDED_LEFT and any other shape,
		// including ROUNDED_NONE, get small spacing.
		switch (type) {
		case ROUNDED:
			resourceId = R.drawable.navbarbuttonrounded_small;
			rightMargin = res.getDimensionPixelSize(R.dimen.navbar_button_space_medium);
			break;
		case ROUNDED_LEFT:
			resourceId = R.drawable.navbarbuttonroundedleft;
			rightMargin = res.getDimensionPixelSize(R.dimen.navbar_button_space_small);
			break;
		case ROUNDED_RIGHT:
			resourceId = R.drawable.navbarbuttonroundedright;
			rightMargin = res.getDimensionPixelSize(R.dimen.navbar_button_space_medium);
			break;
		default:
			resourceId = R.drawable.navbarbuttonroundednone;
			rightMargin = res.getDimensionPixelSize(R.dimen.navbar_button_space_small);
		}
		
		// On applique un template
		final int addOpacity = UiUtils.addOpacity(backgroundColor, Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(pSectionId));
		// The shape bitmap is decoded from resources on every initUI call and serves as the mask
		// that gets the colour or texture.
		final Bitmap rawIcon = BitmapFactory.decodeResource(res, resourceId);
		final Bitmap bg = UiUtils.createTexturedOrColoredBitmap(rawIcon, backgroundTexture, addOpacity);
		
		// On affecte un élément Selector à l'image
		BitmapDrawable bgNormal = new BitmapDrawable(getResources(), bg);

		// Pressed and disabled backgrounds are derived from the finished tinted background, so
		// they follow the same shape and colour.
		BitmapDrawable bgPressed = new BitmapDrawable(getResources(), UiUtils.createPressedBitmap(bg));
		StateListDrawable states = new StateListDrawable();
		// Pressed is listed first, so a pressed button shows the pressed background before the
		// disabled or normal ones are considered.
		states.addState(new int[] { android.R.attr.state_pressed }, bgPressed);
		states.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(bg)));
		// The empty state set is added last so it acts only as the fallback.
		states.addState(new int[] {}, bgNormal);
		// The background carries the shape states and the image carries the icon states, so the
		// two layers change independently.
		mImageButton.setBackgroundDrawable(states);
		
		
		Drawable iconSelected = createToolbarIconOn(icon, pSectionId);
		BitmapDrawable iconNormal = createToolbarIconOff(icon, pSectionId);
		StateListDrawable states1 = new StateListDrawable();
		states1.addState(new int[] { android.R.attr.state_selected }, iconSelected);
		// A disabled icon comes from createDisabledBitmap, while the FAVORITE resting icon below
		// uses adjustOpacity instead.
		states1.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(iconNormal.getBitmap())));
		
		// Only FAVORITE rests on the normal-colour icon; every other type shows the on icon unless
		// disabled.
		switch (itemType) {
		case FAVORITE:
			states1.addState(new int[] {}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconNormal.getBitmap(), 125)));
			break;

		default:
			states1.addState(new int[] {}, iconSelected);
			break;
		}
		mImageButton.setImageDrawable(states1);
		
		// No handler is installed when the listener is null, so taps are ignored.
		if (l != null) {
			mImageButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					l.notifyToolbarButtonClicked(UpToolbarItem.this);
				}
			});
		}
		
		// Width and height come from the navbar dimensions read above, and only the right margin
		// is non-zero, taken from the shape switch.
		LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(width, buttonHeight);
		mlp.setMargins(0, 0, rightMargin, 0);
		setLayoutParams(mlp);
	}
}
