/*
 * Abstract toolbar button made of a public ImageButton and NumericBadge, tagged with an ItemType
 * so the toolbar can find it. mImageButton and mNumBadge are not assigned here, so they must be
 * set before setBadgeNumber or setListener is called. The static helpers build a section's
 * selected and normal icon drawables. They read an optional texture name and a color from
 * Settings, load the texture bitmap through DataManager, and combine both with the base icon in
 * UiUtils.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public abstract class CommonToolbarItem extends FrameLayout {

	public static enum ItemType {
		SHARE, COMMENT, FONT_PLUS, FONT_MINUS, FAVORITE, PURCHASE, ADD
	}

	public ImageButton mImageButton;
	public NumericBadge mNumBadge;
	/**
	 * Null until setType is called; an untyped item matches no toolbar lookup.
	 */
	private ItemType mType;

	public CommonToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonToolbarItem(Context context) {
		super(context);
	}

	public void setType(ItemType type) {
		mType = type;
	}

	public ItemType getType() {
		return mType;
	}

	/**
	 * Selected-state icon. If no texture name is configured, a null texture is passed along with
	 * the selected color.
	 */
	public static BitmapDrawable createToolbarIconOn(Bitmap baseIcon, String sectionId) {
		String onTextureName = Settings.getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(sectionId);
		Bitmap iconOnTexture = null;
		if (onTextureName != null) {
			iconOnTexture = DataManager.instance().getSettingsBitmap(onTextureName);
		}
		int iconOnColor = Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionId);
		return new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(baseIcon, iconOnTexture, iconOnColor));
	}
	
	/**
	 * Normal-state counterpart of createToolbarIconOn, using the section's normal texture and
	 * color.
	 */
	public static BitmapDrawable createToolbarIconOff(Bitmap baseIcon, String sectionId) {
		String offTextureName = Settings.getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(sectionId);
		Bitmap iconOffTexture = null;
		if (offTextureName != null) {
			iconOffTexture = DataManager.instance().getSettingsBitmap(offTextureName);
		}
		int iconOffColor = Settings.getGbsettingsSectionDetailToolbarIconsNormalcolor(sectionId);
		BitmapDrawable b = new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(baseIcon, iconOffTexture, iconOffColor));
		return b;
	}
	
	public void setBadgeNumber(int number) {
		mNumBadge.setNumber(number);
	}

	/**
	 * Forward clicks on the button to a new toolbar listener (for reusing view purpose)
	 * @param l the new listener
	 */
	public void setListener(final AbstractToolbar.CommonToolbarListener l) {
		// Replaces any earlier click listener, so a reused item forwards clicks only to the latest
		// listener.
		mImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the item itself so the listener can read its type.
				l.notifyToolbarButtonClicked(CommonToolbarItem.this);
			}
		});
	}

}
