/*
 * Grid cell for the home root that fills its icon and title from per-section settings, keyed by
 * section uid. The constructor inflates the grid layout into the base cell's content holder, and
 * initUI then picks the icon. A non-empty custom icon URL is shown as is. Otherwise the standard
 * icon is used: it is shown untouched when flagged as already colored, and otherwise recolored
 * with the section's texture or icon color. The title's font, text, size and color all come from
 * settings.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class GridHomeCell extends CommonCell {

	public GridHomeCell(Context context) {
		super(context);

		ViewGroup holder = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.grid_home_cell, holder, true);
	}

	public void initUI(String sectionUid){

		TextView cellText = (TextView) findViewById(R.id.grid_cell_text);
		ImageView cellIcon = (ImageView) findViewById(R.id.grid_cell_icon);

		mContent.setGravity(Gravity.CENTER_HORIZONTAL );
		Bitmap texture = null;

		// The texture is fetched only when a URL is configured, so it stays null otherwise and is
		// passed as null to the recoloring helper.
		String textureUrl = Settings.getGbsettingsRootGridSectionparamsIcontextureImageurl(sectionUid);
		if(textureUrl != null)
			texture = DataManager.instance().getSettingsBitmap(textureUrl);

		int iconColor = Settings.getGbsettingsRootGridSectionparamsIconcolor(sectionUid);
		Bitmap iconBmp;
		String url = Settings.getGbsettingsSectionsIconpersoImageUrl(sectionUid);
		// The custom icon takes precedence and is never tinted. An empty string counts as no
		// custom icon.
		if(url != null && url.length() > 0){
			iconBmp = DataManager.instance().getSettingsBitmap(url);
			cellIcon.setImageBitmap(iconBmp);
		}
		else {
			// This is the fallback icon. If its URL is also null, the icon view keeps whatever the
			// layout gave it.
			url = Settings.getGbsettingsSectionsIconImageImageUrl(sectionUid);
			if(url != null) {
				iconBmp = DataManager.instance().getSettingsBitmap(url);

				if(Settings.getGbsettingsSectionsIconImageIscolored(sectionUid)) {
					cellIcon.setImageBitmap(iconBmp);
				}
				else {
					BitmapDrawable drawable = new BitmapDrawable(getResources(), UiUtils.createTexturedOrColoredBitmap(iconBmp, texture, iconColor));
					cellIcon.setImageDrawable(drawable);
				}
			}
		}

		String font = Settings.getGbsettingsSectionsGridTextfontUrl(sectionUid);
		cellText.setTypeface(DataManager.instance().getTypeface(font));
		cellText.setText(Settings.getGbsettingsSectionsTitle(sectionUid));
		// The text size is one global grid setting, not a per-section one, unlike the font and
		// color.
		cellText.setTextSize(Settings.getGbsettingsRootGridTextfontSize());
		int color = Settings.getGbsettingsSectionsGridTextfontColor(sectionUid);

		cellText.setTextColor(color);

		cellText.setSelected(true);

	}

	/**
	 * Filler cells only get blank text, while their icon, font and colors stay as inflated.
	 */
	public void initUIEmptyCell(){
		TextView cellText = (TextView) findViewById(R.id.grid_cell_text);
		cellText.setText("          ");
	}
}
