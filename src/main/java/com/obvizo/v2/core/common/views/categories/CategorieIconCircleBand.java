/*
 * Shows a titled band of icon-and-label items, one per subsection of a section, with colors, font
 * and title taken from Settings. initUI must be called first: it builds every
 * CategorieIconCircleBandItem into mItems, which selectSubsection and the tap listener then walk
 * so that only one item stays selected. Each item draws its selected or normal icon according to
 * its selected state. A tap reports the item's index to the listener, while selectSubsection
 * changes the selection without notifying it.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon circle band category navigation for a section
 */
public class CategorieIconCircleBand extends RelativeLayout {

	/** The tag used on logs */
	private static final String TAG = CategorieIconCircleBand.class.getSimpleName();
	/** The list of items */
	private List<CategorieIconCircleBandItem> mItems;
	/** Did we init the UI ? */
	private boolean hasBeenInitialized = false;

	/**
	 * The constructors only inflate categorie_icon_circle_band; mItems stays null until initUI
	 * runs.
	 */
	public CategorieIconCircleBand(Context c) {
		super(c);
		LayoutInflater.from(c).inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	public CategorieIconCircleBand(Context c, AttributeSet attrs) {
		super(c, attrs);
		LayoutInflater.from(c).inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	public CategorieIconCircleBand(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		LayoutInflater.from(c).inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	@SuppressLint("NewApi")
	public void initUI(Context c, final String sectionId, final RootActivity.SubsectionChangeListener listener) {
		// The flag is set before any other step, so it reads true even if a later step throws.
		hasBeenInitialized = true;
		LinearLayout container = (LinearLayout) findViewById(R.id.categorie_iconcircleband_container);
		setBackgroundColor(Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId));
		TextView iconCircleBandTitle = (TextView) findViewById(R.id.categorie_iconcircleband_title);
		iconCircleBandTitle.setTextColor(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontColor(sectionId));
		iconCircleBandTitle.setTextSize(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontSize(sectionId));
		iconCircleBandTitle.setTypeface(DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId)));
		iconCircleBandTitle.setText(Settings.getGbsettingsSectionsCategoriesIconcircleTitle(sectionId));

		// Item labels use fixed white text at size 8 but share the band title's font.
		final int textColor = Color.WHITE;
		final int titleSize = 8;
		final Typeface titleTypeface = DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId));

		int nbCategories = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		mItems = new ArrayList<CategorieIconCircleBandItem>(nbCategories);

		Drawable iconOn;
		Drawable iconOff;
		String title;
		// One pixel size serves as both width and height when each icon is loaded or generated, so
		// the icons are square.
		final int size = getResources().getDimensionPixelSize(R.dimen.categorie_iconcircleband_icon_height);
		for (int i = 0; i < nbCategories; i++) {
			title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);

			String normalIconUrl = Settings.getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(sectionId, i);
			String selectedIconUrl = Settings.getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(sectionId, i);
			// Use the custom icons if set, otherwise generate them from the mask
			if (Utils.isStringValid(normalIconUrl)) {
				iconOff = DataManager.instance().getSettingsDrawable(normalIconUrl, size, size);
			} else {
				// Without a custom image, the normal and selected icons both come from the same
				// subsection icon, tinted with the band's normal or selected icon color
				// respectively.
				String normalIcon = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
				iconOff = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(DataManager.instance()
						.getSettingsBitmap(normalIcon, size, size),
						Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(sectionId)));
			}
			if (Utils.isStringValid(selectedIconUrl)) {
				iconOn = DataManager.instance().getSettingsDrawable(selectedIconUrl, size, size);
			} else {
				String selectedIcon = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
				iconOn = new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(DataManager.instance()
						.getSettingsBitmap(selectedIcon, size, size),
						Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(sectionId)));
			}
			CategorieIconCircleBandItem item = new CategorieIconCircleBandItem(c);
			// CategorieIconCircleBandItem.initUI also calls setSelected(true), so every item
			// starts selected until selectSubsection or a tap clears the others.
			item.initUI(title, iconOn, iconOff, textColor, titleSize, titleTypeface);
			item.setOnClickListener(new IconCircleClickListener(i, listener));

			container.addView(item);
			mItems.add(item);
		}
	}

	/**
	 * Select the category given its index
	 * 
	 * @param index
	 */
	public void selectSubsection(int index) {
		// Every item is cleared first. An index outside 0..size-1 makes get throw, which is caught
		// and logged, and then no item stays selected.
		try {
			for (CategorieIconCircleBandItem item : mItems) {
				if (item.isSelected()) {
					item.setSelected(false);
				}
			}
			mItems.get(index).setSelected(true);
		} catch (Exception e) {
			GBLog.w(TAG, "Impossible to select category " + index);
		}
	}

	/**
	 * Check if the view has been initialized
	 * 
	 * @return true if the view has been initialized
	 */
	public boolean hasBeenInitialized() {
		return hasBeenInitialized;
	}

	/**
	 * The tapped view becomes the only selected item, so it draws its selected icon, and its
	 * stored index goes to the listener it was built with.
	 */
	private class IconCircleClickListener implements OnClickListener {

		int mSubsectionIndex;
		RootActivity.SubsectionChangeListener mListener;

		public IconCircleClickListener(int index, RootActivity.SubsectionChangeListener listener) {
			mSubsectionIndex = index;
			mListener = listener;
		}

		@Override
		public void onClick(View v) {
			for (CategorieIconCircleBandItem item : mItems) {
				item.setSelected(item == v);
			}
			mListener.notifyChangeSubsection(mSubsectionIndex);
		}
	}
}
