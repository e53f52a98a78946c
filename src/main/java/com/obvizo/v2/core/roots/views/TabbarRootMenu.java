/*
 * Builds a bottom tab bar for the root screen from a list of section ids. initUI sets the bar
 * background and keeps at most five entries: four sections plus an "others" entry when there are
 * more than five. It adds one TabbarRootMenuItem per entry to the container. createItem takes the
 * titles, colors, backgrounds and icons from Settings in one of three styles (classic, pro or
 * fully configured) and wires a click listener that updates the selection and notifies the hosting
 * RootActivity. setTabbarRootMenuItemStillSelectedAtAndReturnIsOther moves the selection later,
 * using the items list and the counts that initUI stored.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be created with a RootActivity as its context, because item clicks cast the context to that
 * class.
 */
public class TabbarRootMenu extends RelativeLayout {

	// CONSTRUCTEUR

	public TabbarRootMenu(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu, this, true);
	}

	public TabbarRootMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu, this, true);
	}

	public TabbarRootMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.tabbar_root_menu, this, true);
	}

	// DEFINITIONS

	/* TABBAR CLASSIC DEFINITIONS */
	private static final int TITLE_NORMAL_COLOR = Color.parseColor("#999999");
	/**
	 * Fixed palette used only by the classic style, which ignores the configured tab bar colors.
	 */
	private static final int TITLE_SELECTED_COLOR = Color.parseColor("#FFFFFF");
	private static final int ICON_NORMAL_COLOR = Color.parseColor("#999999");
	private static final int ICON_SELECTED_COLOR = Color.parseColor("#FFFFFF");
	private static final int BACKGROUND_CLASSIC_COLOR = Color.parseColor("#333333");

	// ATTRIBUTES
	private List<TabbarRootMenuItem> items;

	/**
	 * Number of section items shown, from 0 to 5; set by initUI and used to recognise the "others"
	 * index.
	 */
	private int nbIconsInTabbar;
	/**
	 * True when there are more than five targets, in which case an "others" item is appended after
	 * the first four.
	 */
	private boolean mShouldDisplayOtherIcon = false;

	// INIT UI
	public void initUI(final Context c, ArrayList<String> TARGETS) {
		ImageView background = (ImageView) findViewById(R.id.root_tabbar_menu_background);
		LinearLayout tabbarContainer = (LinearLayout) findViewById(R.id.root_tabbar_menu_container);
		Drawable backgroundDrawable;

		/* BACKGROUND */
		String backgroundUrl = Settings.getGbsettingsRootTabbarBackgroundimageImageUrl();

		// The classic style always uses the fixed dark background, even when a background image
		// URL is configured.
		if (Settings.getGbsettingsRootType().equals(SettingsConstants.RootType.TABBAR_CLASSIC)) {
			backgroundDrawable = new ColorDrawable(BACKGROUND_CLASSIC_COLOR);
		} else {
			if (backgroundUrl != null) {
				backgroundDrawable = DataManager.instance().getSettingsDrawable(backgroundUrl);
			} else {
				backgroundDrawable = new ColorDrawable(Settings.getGbsettingsRootTabbarBackgroundcolor());
			}
		}
		background.setImageDrawable(backgroundDrawable);

		/* 5 ICONS MAX IN TABBAR */
		if (TARGETS.size() <= 5) {
			// Up to five targets each get their own item; for example, 5 targets give 5 items.
			nbIconsInTabbar = TARGETS.size();
			mShouldDisplayOtherIcon = false;
		} else {
			// Six or more targets give 4 section items, and the rest are reached through "others".
			nbIconsInTabbar = 4;
			mShouldDisplayOtherIcon = true;
		}

		/* CREATE TAB ITEM */
		items = new ArrayList<TabbarRootMenuItem>(nbIconsInTabbar);
		// Items take the first nbIconsInTabbar targets in order, so each item's position in the
		// list equals its targetIndex.
		for (int i = 0; i < nbIconsInTabbar; i++) {
			items.add(createItem(TARGETS.get(i), i, false, c));
		}

		if (mShouldDisplayOtherIcon) {
			// The "others" item carries the tag "others" and targetIndex 5, although it sits at
			// position 4 in items.
			items.add(createItem("others", 5, true, c));
		}

		/* ADD TO CONTAINER */
		for (TabbarRootMenuItem i : items) {
			tabbarContainer.addView(i);
		}
	}

	// ITEM CREATION
	private TabbarRootMenuItem createItem(String sectionId, final int targetIndex, boolean isOther, final Context context) {

		// Defaults stay in effect wherever a style sets nothing: the pro style leaves the title
		// empty, both icons null and the title colors at -1 and 0.
		Drawable iconOn = null, iconOff = null, itemOffBackground, itemOnBackground;
		String title = "";
		int titleColorOn = -1, titleColorOff = 0, separatorColor = Settings.getGbsettingsRootTabbarSeparatorcolor();

		/* CLASSIC TABBAR */
		if (Settings.getGbsettingsRootType().equals(SettingsConstants.RootType.TABBAR_CLASSIC)) {
			// Classic style: configured title, transparent backgrounds, and the section or
			// "others" icon tinted with the fixed grey and white colors.
			if (isOther) {
				title = Settings.getGbsettingsRootOtherDefaulttitle();
			} else {
				title = Settings.getGbsettingsSectionsTitle(sectionId);
			}

			titleColorOff = TITLE_NORMAL_COLOR;
			titleColorOn = TITLE_SELECTED_COLOR;
			itemOffBackground = new ColorDrawable(Color.TRANSPARENT);
			itemOnBackground = new ColorDrawable(Color.TRANSPARENT);

			int iconOffColor = ICON_NORMAL_COLOR;
			int iconOnColor = ICON_SELECTED_COLOR;
			Bitmap bmp = null;

			String imageUrl = null;
			if (isOther) {
				imageUrl = Settings.getGbsettingsRootOtherIcontabbarImageImageUrl();
			} else {
				imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(sectionId);
			}
			if (imageUrl != null) {
				bmp = DataManager.instance().getSettingsBitmap(imageUrl);
			} else if (isOther) {
				bmp = DataManager.instance().getBitmapFromResources(R.drawable.iconother);
			}
			// No texture is passed, so each state's icon is built from the bitmap and that state's
			// fixed color only.
			iconOn = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(bmp, null, iconOnColor));
			iconOff = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(bmp, null, iconOffColor));
		} /* PRO MODE */
		else if ("pro".equals(Settings.getGbsettingsMode())) {
			// Pro style: only the normal and selected background images are set, so this method
			// draws no title or icon.
			String onUrl = isOther ? Settings.getGbsettingsRootOtherIcontabbarSelectedbackgroundimageImageurl()
					: Settings.getGbsettingsSectionsProiconSelectedbackgroundimageImageurl(sectionId);
			itemOnBackground = DataManager.instance().getSettingsDrawable(onUrl);
			String s = isOther ? Settings.getGbsettingsRootOtherIcontabbarBackgroundimageImageurl() : Settings.getGbsettingsSectionsProiconNormalbackgroundimageImageurl(sectionId);
			itemOffBackground = DataManager.instance().getSettingsDrawable(s);
		} else {

			// Default style: every value comes from the section's own settings, or from the root
			// "others" settings for the extra item; for both backgrounds, an image URL wins over a
			// color.
			if (isOther) {
				title = Settings.getGbsettingsRootOtherDefaulttitle();
			} else {
				title = Settings.getGbsettingsSectionsTitle(sectionId);
			}

			if (isOther) {
				titleColorOff = Settings.getGbsettingsRootOtherIcontabbarTitlenormalcolor();
			} else {
				titleColorOff = Settings.getGbsettingsSectionsIconTitlenormalcolor(sectionId);
			}

			if (isOther) {
				titleColorOn = Settings.getGbsettingsRootOtherIcontabbarTitleselectedcolor();
			} else {
				titleColorOn = Settings.getGbsettingsSectionsIconTitleselectedcolor(sectionId);
			}

			String imageOff;
			if (isOther) {
				imageOff = Settings.getGbsettingsRootOtherIcontabbarBackgroundimageImageurl();
			} else {
				imageOff = Settings.getGbsettingsSectionsIconNormalbackgroundimageImageurl(sectionId);
			}
			if (imageOff != null) {
				itemOffBackground = DataManager.instance().getSettingsDrawable(imageOff);
			} else {
				int color;

				if (isOther) {
					color = Settings.getGbsettingsRootOtherIcontabbarNormalbackgroundcolor();
				} else {
					color = Settings.getGbsettingsSectionsIconNormalbackgroundcolor(sectionId);
				}
				itemOffBackground = new ColorDrawable(color);
			}

			String imageOn;
			if (isOther) {
				imageOn = Settings.getGbsettingsRootOtherIcontabbarSelectedbackgroundimageImageurl();
			} else {
				imageOn = Settings.getGbsettingsSectionsIconSelectedbackgroundimageImageurl(sectionId);
			}
			if (imageOn != null) {
				itemOnBackground = DataManager.instance().getSettingsDrawable(imageOn);
			} else {
				int i;

				if (isOther) {
					i = Settings.getGbsettingsRootOtherIcontabbarSelectedbackgroundcolor();
				} else {
					i = Settings.getGbsettingsSectionsIconSelectedbackgroundcolor(sectionId);
				}
				itemOnBackground = new ColorDrawable(i);
			}

			String offTextureName;
			Bitmap iconOffTexture = null;
			if (isOther) {
				offTextureName = Settings.getGbsettingsRootOtherIcontabbarNormaltextureImageurl();
			} else {
				offTextureName = Settings.getGbsettingsSectionsIconNormaltextureImageurl(sectionId);
			}

			if (offTextureName != null) {
				iconOffTexture = DataManager.instance().getSettingsBitmap(offTextureName);
			}

			int iconOffColor;
			if (isOther) {
				iconOffColor = Settings.getGbsettingsRootOtherIcontabbarNormalcolor();
			} else {
				iconOffColor = Settings.getGbsettingsSectionsIconNormalcolor(sectionId);
			}

			String onTextureName;
			Bitmap iconOnTexture = null;
			if (isOther) {
				onTextureName = Settings.getGbsettingsRootOtherIcontabbarSelectedtextureImageurl();
			} else {
				onTextureName = Settings.getGbsettingsSectionsIconSelectedtextureImageurl(sectionId);
			}
			if (onTextureName != null) {
				iconOnTexture = DataManager.instance().getSettingsBitmap(onTextureName);
			}

			int iconOnColor;
			if (isOther) {
				iconOnColor = Settings.getGbsettingsRootOtherIcontabbarSelectedcolor();
			} else {
				iconOnColor = Settings.getGbsettingsSectionsIconSelectedcolor(sectionId);
			}

			Bitmap bmp = null;

			String imageUrl = null;

			if (isOther) {
				imageUrl = Settings.getGbsettingsRootOtherIcontabbarImageImageUrl();
			} else {
				imageUrl = Settings.getGbsettingsSectionsIconImageImageUrl(sectionId);
			}
			if (imageUrl != null) {
				bmp = DataManager.instance().getSettingsBitmap(imageUrl);
			} else if (isOther) {
				bmp = DataManager.instance().getBitmapFromResources(R.drawable.iconother);
			}

			// The bitmap is used unchanged in both states when the colored flag is set, except for
			// the bundled "others" fallback, which is always recoloured. For the extra item, the
			// flag is looked up with the id "others".
			if (Settings.getGbsettingsSectionsIconImageIscolored(sectionId) && (imageUrl != null || !isOther)) {
				iconOn = new BitmapDrawable(getResources(), bmp);
				iconOff = new BitmapDrawable(getResources(), bmp);
			} else {
				iconOn = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(bmp, iconOnTexture, iconOnColor));
				iconOff = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(bmp, iconOffTexture, iconOffColor));
			}

		}

		// Regular items have a targetIndex below nbIconsInTabbar, so each of them gets a
		// separator; only the "others" item goes without one.
		boolean showSeparator = (targetIndex != nbIconsInTabbar && !isOther);

		TabbarRootMenuItem item = new TabbarRootMenuItem(context);
		item.initUI(context, title, titleColorOff, titleColorOn, iconOff, iconOn, itemOffBackground, itemOnBackground, separatorColor, showSeparator);

		item.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		// The tag holds the section id, which the click listener reads back to find the section
		// type and entry.
		item.setTag(sectionId);
		item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// CLICKTO sections switch the entry without moving the selection or the stored tab
				// index; every other type marks only the clicked item as selected and saves its
				// targetIndex in the activity.
				if (Settings.getGbsettingsSectionsType((String) v.getTag()) != SettingsConstants.ModuleType.CLICKTO) {
					for (TabbarRootMenuItem i : items) {
						i.setStillSelected(i.equals(v));
					}
					((RootActivity) context).setTabbarIndex(targetIndex);
				}
				((RootActivity) context).switchMenuEntry((String) v.getTag());
			}
		});
		// Items start unselected unless their section id is null; the "others" item's id is never
		// null.
		item.setStillSelected(sectionId == null);

		return item;
	}

	/**
	 * Set the tabbar item selected
	 * 
	 * @param tabbarIndex
	 *            : the index of the clicked tabbar item
	 * @return true if the "others" item was selected
	 **/
	public boolean setTabbarRootMenuItemStillSelectedAtAndReturnIsOther(int tabbarIndex) {
		// The "others" case applies only when the bar shows four sections plus "others" and the
		// index is 4 or more; for example, with 7 targets, index 6 returns true.
		boolean isOther = (tabbarIndex >= this.nbIconsInTabbar && 4 == this.nbIconsInTabbar && mShouldDisplayOtherIcon);

		if (isOther) {
			// Runs over positions 0 to 4 and selects only position 4, which is the "others" item.
			for (int i = 0; i <= nbIconsInTabbar; i++) {
				items.get(i).setStillSelected((i == nbIconsInTabbar));
			}
		} else {
			// With "others" shown, the loop covers all five items; otherwise it covers only the
			// section items. An index with no item, such as 3 on a three-item bar, leaves every
			// item unselected.
			int loop = this.mShouldDisplayOtherIcon ? 5 : nbIconsInTabbar;
			for (int i = 0; i < loop; i++) {
				items.get(i).setStillSelected((i == tabbarIndex));
			}
		}
		return isOther;
	}

}
