/*
 * Builds a contact screen for one section whose links appear as list rows separated by divider
 * lines, styled from per-section Settings. onCreateView follows the same steps as the button
 * variant (padding, list background, borders, logo, title and subtitle), then reads one separator
 * colour and gives each row a divider position before adding it. createButton, protected so
 * subclasses can override it, builds a row from the "typelist" template values at the link index
 * and sends taps to GBLinksManager with that row's link. Rows are added in link index order.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListClassicFragment extends SimpleNavbarFragment {

	/**
	 * Public no-argument constructor, which Android uses when it recreates the fragment; no
	 * section id reaches the base class here.
	 */
	public ContactListClassicFragment(){
		super();
	}
	
	/**
	 * Passes the section id to the base class; every Settings lookup below reads the inherited
	 * mSectionId.
	 */
	public ContactListClassicFragment(String pSectionId){
		super(pSectionId, -1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// With attachToRoot true, inflate returns the content view itself, so padding and the
		// header lookups target that container.
		View layout = inflater.inflate(R.layout.contact_fragment, getContentView(),true);

		// SETTING PADDING
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// The navbar height is added to the top margin so the header is not drawn under the bar,
		// e.g. 10 px plus a 48 px bar gives 58 px.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)+getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		layout.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		/*************************************   HEADERS   *****************************/
		
		/* Content Title & fonts */
		Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		int titleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		int titleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

		Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		int subtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		int subtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

		/* List background */
		int listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// UiUtils.addOpacity combines the configured opacity with the list colour before it is
		// painted.
		listBackgroundColor = UiUtils.addOpacity(listBackgroundColor, opacity);
		ScrollView contactScrollView = (ScrollView) v.findViewById(R.id.contact_scroll_container);
		contactScrollView.setBackgroundColor(listBackgroundColor);

		/* Cell borders */
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

		/* Separators */
		int dividerColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId, "typelist");
				
		/* Logo */
		Bitmap logo = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
		if(logo == null) {
			// The application icon stands in when the section has no logo bitmap.
			logo = GBApplication.getAppIcon();
		}
		float cornerRadiusFactor = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
		// A factor of 0.25 on a 120 px wide logo gives a 30 px radius; the int cast truncates.
		int cornerRadius = (int) (logo.getWidth() * cornerRadiusFactor);
		logo = ImageUtils.getRoundedCornerBitmap(logo, cornerRadius);
		
		ImageView logoView = (ImageView) layout.findViewById(R.id.contact_icon);
		// When hidden, GONE removes the logo view from layout rather than leaving an empty slot.
		if(Settings.getGbsettingsSectionShowLogo(mSectionId)){
			logoView.setImageBitmap(logo);
		}
		else{
			logoView.setVisibility(View.GONE);
		}
		
		/* Title */
		String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);

		TextView titleView = (TextView) layout.findViewById(R.id.contact_title);
		// setTextSize interprets the configured number as sp.
		titleView.setTextSize(titleSize);
		titleView.setTypeface(titleTypeface);
		titleView.setTextColor(titleColor);
		titleView.setText(title);

		/* Subtitle */
		String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);

		TextView subTitleView = (TextView) layout.findViewById(R.id.contact_subtitle);
		subTitleView.setTextSize(subtitleSize);
		subTitleView.setTypeface(subtitleTypeface);
		subTitleView.setTextColor(subtitleColor);
		subTitleView.setText(subtitle);

		
		/*************************************  CELLS CREATION   *****************************/
		LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.contact_buttons_container);
		// Zero links adds no rows; otherwise rows are appended in index order.
		for(int buttonIndex=0; buttonIndex < Settings.getGbsettingsSectionsLinksCount(mSectionId); buttonIndex++) {
			
			/* Positions of separators for the cell we want to create */
			ContactClassicCell.DividerPosition dividerPosition;
			// Only the last row gets BOTH: with 3 links, indices 0 and 1 get TOP and index 2 gets
			// BOTH, and a single link gets BOTH.
			if(buttonIndex == Settings.getGbsettingsSectionsLinksCount(mSectionId) - 1){
				dividerPosition = ContactClassicCell.DividerPosition.BOTH;
			}
			else{
				dividerPosition = ContactClassicCell.DividerPosition.TOP;
			}
					
			ContactBaseCell button = createButton(mSectionId, buttonIndex);
			// Dividers are set on the returned cell before it is attached to the container.
			button.setDividers(dividerPosition, dividerColor);
			buttonLayout.addView(button);
		}

		return v;
	}
	
	/**
	 * Builds one list row for the link at buttonIndex; dividers are left for the caller to set.
	 */
	protected ContactBaseCell createButton(String sectionId, int buttonIndex){
		
		ContactClassicCell button = new ContactClassicCell(getActivity());
		
		/* Background color of the button */
		int backgroundColor =  Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId, "typelist", buttonIndex);
		// The background colour is passed as the border colour too, so rows have no contrasting
		// border.
		button.setBackgroundColor(backgroundColor, backgroundColor, R.dimen.contacts_button_border_width);

		/* Text font */
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typelist", buttonIndex));
		button.setTypeface(typeface);

		/* Icon with texture or single color */
		Bitmap baseIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, buttonIndex));
		String textureName = Settings.getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(mSectionId, "typelist", buttonIndex);
		int iconColor = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typelist", buttonIndex);
		Bitmap iconTexture = null;
		// iconTexture stays null when no texture name is configured, avoiding a lookup with a null
		// name.
		if(textureName != null){
			iconTexture = DataManager.instance().getSettingsBitmap(textureName);
		}
		// Wrapping with the application's resources turns the combined bitmap into a drawable for
		// the row icon.
		BitmapDrawable icon = new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(baseIcon,iconTexture,iconColor));
		button.setIcon(icon);

		/* Text color & text size */
		int textColor = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typelist", buttonIndex);
		button.setTextColor(textColor);

		int textSize = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typelist", buttonIndex);
		// A configured size of 0 counts as unset and falls back to 16.
		if(textSize == 0){
			textSize = 16;
		}
		button.setTextSize(textSize);

		/* Title */
		String buttonTitle = Settings.getGbsettingsSectionsLinksTitle(mSectionId, buttonIndex);
		button.setTitle(buttonTitle);

		/* OnClick */
		final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, buttonIndex);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity is fetched at tap time and handed to GBLinksManager together with
				// this row's link.
				GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
			}
		});
		
		return button;
	}
	
	
	
}
