/*
 * Builds a contact screen for one section whose links are shown as styled buttons, all driven by
 * per-section values read from Settings. onCreateView lets the navbar base class build its view,
 * inflates the contact layout into the base's content view, then styles the padding, list
 * background, borders, logo, title and subtitle before adding one cell per configured link.
 * createButton builds each cell from the "typebutton" template values at that link's index and
 * wires a click that passes the link to GBLinksManager. The inherited mSectionId keys every
 * lookup, and cells are appended in link index order.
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
import com.obvizo.v2.core.contact.views.ContactButtonCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

public class ContactListButtonFragment extends SimpleNavbarFragment {

	/**
	 * Header font styling read in onCreateView and used for the title and subtitle views; until
	 * that method runs they hold Java defaults (null and 0).
	 */
	private Typeface mTitleTypeface;
	private int mTitleSize;
	private int mTitleColor;
	private Typeface mSubtitleTypeface;
	private int mSubtitleSize;
	private int mSubtitleColor;
	
	/**
	 * Public no-argument constructor, which Android uses when it recreates the fragment; no
	 * section id is passed to the base class here.
	 */
	public ContactListButtonFragment(){
		super();
	}
	
	/**
	 * Passes the section id to the base class; all lookups below read the inherited mSectionId.
	 */
	public ContactListButtonFragment(String pSectionId){
		super(pSectionId, -1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The returned view v is what this method returns and is searched for the scroll container
		// and the border views.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// With attachToRoot true, inflate adds the contact layout to the content view and returns
		// that content view, so the padding and lookups on layout apply to the container.
		View layout = inflater.inflate(R.layout.contact_fragment, getContentView(),true);

		// SETTING PADDING
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		// Top padding adds the navbar height so the header starts below the bar, e.g. a 10 px top
		// margin with a 48 px bar gives 58 px.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)+getResources().getDimensionPixelOffset(R.dimen.navbar_height);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		layout.setPadding(marginLeft, marginTop, marginRight, marginBottom);


		/*************************************   HEADERS   *****************************/
		
		/* Content title and subtitle */
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		
		mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
		mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
		mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

		/* List background */
		int listBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		float opacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		// The configured opacity is merged into the list colour by UiUtils.addOpacity before the
		// scroll container is painted.
		listBackgroundColor = UiUtils.addOpacity(listBackgroundColor, opacity);
		ScrollView contactScrollView = (ScrollView) v.findViewById(R.id.contact_scroll_container);
		contactScrollView.setBackgroundColor(listBackgroundColor);

		/* Cell borders */
		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		v.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		v.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

		/* Logo */
		Bitmap logo = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
		// Falls back to the application icon when no logo bitmap is available for the section.
		if(logo == null) {
			logo = GBApplication.getAppIcon();
		}
		float cornerRadiusFactor = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
		// Radius scales with the bitmap width: a 200 px wide logo with factor 0.1 gets a 20 px
		// radius, and the int cast drops any fraction.
		int cornerRadius = (int) (logo.getWidth() * cornerRadiusFactor);
		logo = ImageUtils.getRoundedCornerBitmap(logo, cornerRadius);
		
		ImageView logoView = (ImageView) layout.findViewById(R.id.contact_icon);
		// The rounded logo is built either way; GONE removes the view from layout rather than
		// leaving an empty slot.
		if(Settings.getGbsettingsSectionShowLogo(mSectionId)){
			logoView.setImageBitmap(logo);
		}
		else{
			logoView.setVisibility(View.GONE);
		}

		/* Title */
		String title = Settings.getGbsettingsSectionsContenttitle(mSectionId);

		TextView titleView = (TextView) layout.findViewById(R.id.contact_title);
		// TextView.setTextSize treats the configured number as sp.
		titleView.setTextSize(mTitleSize);
		titleView.setTypeface(mTitleTypeface);
		titleView.setTextColor(mTitleColor);
		titleView.setText(title);

		/* Subtitle */
		String subtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);

		TextView subTitleView = (TextView) layout.findViewById(R.id.contact_subtitle);
		subTitleView.setTextSize(mSubtitleSize);
		subTitleView.setTypeface(mSubtitleTypeface);
		subTitleView.setTextColor(mSubtitleColor);
		subTitleView.setText(subtitle);

		/*************************************  CELLS CREATION   *****************************/
		LinearLayout buttonLayout = (LinearLayout) layout.findViewById(R.id.contact_buttons_container);
		// The link count decides how many cells are added; zero links leaves the container empty.
		for(int buttonIndex=0; buttonIndex < Settings.getGbsettingsSectionsLinksCount(mSectionId); buttonIndex++) {

			ContactBaseCell button = createButton(mSectionId, buttonIndex);
			buttonLayout.addView(button);
		}

		return v;
	}
	
	/**
	 * Builds one button cell for the link at buttonIndex and returns it unattached; the caller
	 * adds it to the container.
	 */
	private ContactBaseCell createButton(String sectionId, int buttonIndex){
		
		ContactButtonCell button = new ContactButtonCell(getActivity());
		
		/* Background of the button */
		int backgroundColor =  Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(mSectionId, "typebutton", buttonIndex);
		int borderColor = Settings.getGbsettingsSectionsTemplatetokenButtonsBordercolor(mSectionId, "typebutton", buttonIndex); 
		float cornerRadius = Settings.getGbsettingsSectionsTemplatetokenCornerradius(sectionId, "typebutton");
		
		// The border width is passed as a dimension resource id rather than a pixel value.
		button.setBackgroundColor(backgroundColor, borderColor, R.dimen.contacts_button_border_width);
		button.setCornerRadius(cornerRadius);
		

		/* Text font */
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(mSectionId, "typebutton", buttonIndex));
		button.setTypeface(typeface);

		/* Icon with texture or single color */
		Bitmap baseIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, buttonIndex));
		String textureName = Settings.getGbsettingsSectionsTemplatetokenButtonsIconTextureurl(mSectionId, "typebutton", buttonIndex);
		int iconColor = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typebutton", buttonIndex);
		// Stays null when no texture name is configured, so getSettingsBitmap is only called with
		// a name.
		Bitmap iconTexture = null;
		if(textureName != null){
			iconTexture = DataManager.instance().getSettingsBitmap(textureName);
		}
		// The combined bitmap is wrapped with the application's resources so it can be set as a
		// drawable icon.
		BitmapDrawable icon = new BitmapDrawable(GBApplication.getAppResources(), UiUtils.createTexturedOrColoredBitmap(baseIcon,iconTexture,iconColor));
		button.setIcon(icon);


		/* Text color & text size */
		int textColor = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(mSectionId, "typebutton", buttonIndex);
		button.setTextColor(textColor);

		int textSize = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontSize(mSectionId, "typebutton", buttonIndex);
		// A size of 0 is treated as unset and replaced by 16.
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
				// getActivity() is evaluated when the tap happens, not when the cell is built.
				GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
			}
		});
		
		return button;
	}
}
