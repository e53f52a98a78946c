/*
 * Shows one coupon in a scrolling detail screen, styled in one of two variants chosen by
 * CouponingMinimalType. newInstance packs the section id, coupon and style type into the arguments
 * bundle, and onCreate reads them back into mSectionId, mGBCoupon and mCouponingMinimalType.
 * onCreateView inflates and binds the layout once, then runs setupUISettings before
 * refreshContentUI, so fonts and colours are in place before text and visibility are set. Redeem
 * button clicks come back through onClick and go to onRedeemButtonClick.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonFont;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

/**
 * This class fulfills the Minimal display design.
 */
public class CouponingDetailMinimalFragment extends CouponingDetailBaseFragment implements View.OnClickListener {
	
	// ////////////////////////
    // Constants
    // ////////////////////////
	
	@SuppressWarnings("unused")
	private static final String TAG = CouponingDetailMinimalFragment.class.getSimpleName();

	// ////////////////////////
    // Variables
    // ////////////////////////
	
	private ViewGroup viewMainContainer;
	private ViewGroup viewBackgroundContainer;
	private ImageView viewBackgroundImageBg;
	private GBTextView viewTVTitle;
	private GBTextView viewTVPlaceTitle;
	private ViewGroup viewAddressContainer;
	private ImageView viewIVAddressIcon;
	private GBTextView viewTVPlaceSubtitle;
	private GBTextView viewTVPlaceInfos;
	private GBTextView viewTVSubtitle;
	private GBTextView viewTVInfos;
	private GBButtonFont viewBtnRedeem;
	private ImageView viewIVSeparator;
	private ObservableScrollView viewScrollViewContainer;
	
	/**
	 * Style variant read from the arguments in onCreate; setupUISettings switches on it, so it
	 * must be non-null by then or the switch throws NullPointerException.
	 */
	private CouponingMinimalType mCouponingMinimalType;
	
	// ////////////////////////
    // Initialization
    // ////////////////////////
	
	/**
	 * @param parentActivity	{@link Activity}	MANDATORY -> Activity that hosts the fragment
	 * @param couponingMinimalType {@link CouponingMinimalType}	MANDATORY -> Couponing design type
	 * @param sectionId			{@link String}		MANDATORY -> Id of the section mapped to this fragment
	 * @param gbCoupon			{@link GBCoupon}	MANDATORY -> Coupon to display
	 * @return					{@link CouponingDetailMinimalFragment}, or null if the coupon or the section id is missing
	 */
	public static CouponingDetailMinimalFragment newInstance(Activity parentActivity, CouponingMinimalType couponingMinimalType, String sectionId, GBCoupon gbCoupon) {
		// Stays null unless the coupon is non-null and the section id passes isStringNonNull, so
		// callers must handle a null result.
		CouponingDetailMinimalFragment fragment = null;
		if (gbCoupon != null && Utils.isStringNonNull(sectionId)) {
			fragment = new CouponingDetailMinimalFragment();
			Bundle bundle = new Bundle();
			// These keys must match the ones read back in onCreate.
			bundle.putString("EXTRA_SECTION_ID", sectionId);
			bundle.putSerializable("EXTRA_GB_COUPON_OBJ", gbCoupon);
			bundle.putSerializable("EXTRA_COUPONING_MINIMAL_TYPE", couponingMinimalType);
			fragment.setArguments(bundle);
			// The parent activity is set directly on the instance and is not part of the arguments
			// bundle.
			fragment.setParentActivity(parentActivity);
		}
		return fragment;
	}
	
	// ////////////////////////
    // Lifecycle
    // ////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// With no arguments, the section id, coupon and style type keep their default null values.
		if (args != null) {
			mSectionId = args.getString("EXTRA_SECTION_ID");
			mGBCoupon = (GBCoupon) args.getSerializable("EXTRA_GB_COUPON_OBJ");
			mCouponingMinimalType = (CouponingMinimalType) args.getSerializable("EXTRA_COUPONING_MINIMAL_TYPE");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The null check means inflation and binding happen only once per fragment instance; later
		// calls return the same cached view tree.
		if (viewMainContainer == null) {
			viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_minimal_layout, null, false);
			
			viewBackgroundContainer = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalBackgroundContainer);
			viewBackgroundImageBg = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalBackground);
			
			viewTVTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalTitle);
			viewTVPlaceTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalSubtitle);
			viewAddressContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailMinimalAddressContainer);
			viewIVAddressIcon = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalAddressIcon);
			viewTVPlaceSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalAddress);
			viewTVPlaceInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDistanceLabel);
			viewTVSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDescription);
			viewTVInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalInfos);
			
			viewBtnRedeem = (GBButtonFont) viewMainContainer.findViewById(R.id.btnCouponingDetailMinimalRedeemButton);
			
			viewIVSeparator = (ImageView)viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalSeparator);
			
			viewScrollViewContainer = (ObservableScrollView) viewMainContainer.findViewById(R.id.scrollViewCouponingDetailMinimalLayout);
			// Passes this fragment as the scroll callback, so scroll changes of the container
			// reach it.
			viewScrollViewContainer.setOnScrollChangedCallback(this);
			
			viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);
			
			// Styling runs before content because refreshContentUI only sets text and visibility,
			// and setupUISettings needs mCouponingMinimalType and mSectionId already read in
			// onCreate.
			setupUISettings();
			refreshContentUI(mGBCoupon);
		}
		
		return viewMainContainer;
	}
	
	// ////////////////////////
    // UI methods
    // ////////////////////////
	
	@Override
	public void setupUISettings() {
		super.setupUISettings();
		
		GBSettingsFont titleFont = null;
		GBSettingsFont subtitleFont = null;
		GBSettingsFont infosFont = null;
		GBSettingsFont placeTitleFont = null;
		GBSettingsFont placeSubtitleFont = null;
		GBSettingsFont placeInfosFont = null;
		// The redeem font starts from the builder defaults; only its colour is set, per style
		// variant, in the switch below.
		GBSettingsFont btnRedeemFont = GBSettingsFont.Builder().build();
		// The background is first built from the detail-minimal colour, so it stays set even if
		// the switch matches no case; the DETAIL_MINIMAL branch builds the same drawable again.
		StateListDrawable btnRedeemDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(mSectionId), true);
		
		// The two cases read the same six fonts and two button colours from two separate groups of
		// section settings. The fonts stay null for any value not matched here.
		switch (mCouponingMinimalType) {
		case DETAIL_MINIMAL:
			
			titleFont = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
			subtitleFont = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
			infosFont = Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId);
			
			placeTitleFont = Settings.getGbsettingsSectionsDetailMinimalPlaceTitleFont(mSectionId);
			placeSubtitleFont = Settings.getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(mSectionId);
			placeInfosFont = Settings.getGbsettingsSectionsDetailMinimalPlaceInfosFont(mSectionId);
			
			btnRedeemFont.setColor(Settings.getGbsettingsSectionsDetailMinimalValidationButtonColor(mSectionId));
			btnRedeemDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(mSectionId), true);
			
			break;
		case LIST_MINIMAL:
			
			titleFont = Settings.getGbsettingsSectionsMinimalTitlefont(mSectionId);
			subtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(mSectionId);
			infosFont = Settings.getGbsettingsSectionsMinimalInfosfont(mSectionId);
			
			placeTitleFont = Settings.getGbsettingsSectionsMinimalPlaceTitleFont(mSectionId);
			placeSubtitleFont = Settings.getGbsettingsSectionsMinimalPlaceSubtitleFont(mSectionId);
			placeInfosFont = Settings.getGbsettingsSectionsMinimalPlaceInfosFont(mSectionId);
			
			btnRedeemFont.setColor(Settings.getGbsettingsSectionsMinimalValidationButtonColor(mSectionId));
			btnRedeemDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsMinimalValidationButtonBackgroundColor(mSectionId), true);
			
			break;
		default:
			break;
		}
		
		// setBackground needs API 16; older platforms fall back to setBackgroundDrawable.
		if (Utils.hasJellyBean_API16()) {
			viewBtnRedeem.setBackground(btnRedeemDrawable);
		} else {
			viewBtnRedeem.setBackgroundDrawable(btnRedeemDrawable);
		}
		
		viewTVTitle.setGBSettingsFont(titleFont);
		viewTVSubtitle.setGBSettingsFont(subtitleFont);
		viewTVInfos.setGBSettingsFont(infosFont);
		
		viewTVPlaceTitle.setGBSettingsFont(placeTitleFont);
		viewTVPlaceSubtitle.setGBSettingsFont(placeSubtitleFont);
		viewTVPlaceInfos.setGBSettingsFont(placeInfosFont);
		
		viewBtnRedeem.setGBSettingsFont(btnRedeemFont);
		
		// Tints the address icon with the address text colour using MULTIPLY, so the icon follows
		// the place subtitle font; this needs placeSubtitleFont to be non-null.
		viewIVAddressIcon.setColorFilter(placeSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
		
		// Separator
		SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
		// The separator uses section-wide settings, so it looks the same in both style variants.
		int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
		Drawable divider = UiUtils.getListSeparator(getContext(), separatorType, separatorColor);
		viewIVSeparator.setImageDrawable(divider);
	}
	
	/**
	 * Refresh the UI with the content of {@link GBCoupon} given as parameter
	 * @param gbCoupon		{@link GBCoupon} MANDATORY -> Object that stores all the items' data
	 */
	public void refreshContentUI(GBCoupon gbCoupon) {
		// A null coupon hides the whole layout instead of showing empty fields.
		if (gbCoupon != null) {
			
			viewTVTitle.setText(gbCoupon.getTitle());
			
			// Each optional text field below is shown only when its value passes isStringNonNull;
			// otherwise it is set to GONE, so it takes no space in the layout.
			if (Utils.isStringNonNull(gbCoupon.getShopName())) {
				viewTVPlaceTitle.setText(gbCoupon.getShopName());
				viewTVPlaceTitle.setVisibility(View.VISIBLE);
			} else {
				viewTVPlaceTitle.setVisibility(View.GONE);
			}
			
			// Hiding the container rather than the text view also hides the address icon when
			// there is no address.
			if (Utils.isStringNonNull(gbCoupon.getAddress())) {
				viewTVPlaceSubtitle.setText(gbCoupon.getAddress());
				viewAddressContainer.setVisibility(View.VISIBLE);
			} else {
				viewAddressContainer.setVisibility(View.GONE);
			}
			
			// The distance shows only when it is 0 or more and the section enables it. For
			// example, 0 m is displayed, while -1 hides the label.
			if (gbCoupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
				viewTVPlaceInfos.setText(Utils.getDistanceString(gbCoupon.getDistanceMeters()));
				viewTVPlaceInfos.setVisibility(View.VISIBLE);
			} else {
				viewTVPlaceInfos.setVisibility(View.GONE);
			}
			
			if (Utils.isStringNonNull(gbCoupon.getDescription())) {
				viewTVSubtitle.setText(gbCoupon.getDescription());
				viewTVSubtitle.setVisibility(View.VISIBLE);
			} else {
				viewTVSubtitle.setVisibility(View.GONE);
			}
			
			// Builds the infos text from the coupon; an empty result hides the view.
			String infosText = gbCoupon.generateDetailInfos(false);
			if (Utils.isStringNonNull(infosText)) {
				viewTVInfos.setText(infosText);
				viewTVInfos.setVisibility(View.VISIBLE);
			} else {
				viewTVInfos.setVisibility(View.GONE);
			}
			
			// The frame is hidden before the load starts and shown only from the success callback.
			// This way a pending or failed image never leaves an empty background frame on screen.
			if (Utils.isStringNonNull(gbCoupon.getEffectBackgroundImage())) {
			
				viewBackgroundContainer.setVisibility(View.GONE);
				DataManager.instance().loadItemImage(gbCoupon.getEffectBackgroundImage(), viewBackgroundImageBg, null, true, true, false, new DataManager.OnLoadItemImageListener() {
					
					@Override
					public void onImageLoadedSuccess() {
						viewBackgroundContainer.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onImageLoadedFailed() {
						viewBackgroundContainer.setVisibility(View.GONE);
					}
					
				});
				
			} else {
				viewBackgroundContainer.setVisibility(View.GONE);
			}
			
			// A promo-code coupon labels the button with its promo code label; every other
			// validation mode uses the redeem label.
			switch (gbCoupon.getValidationProcessModeType()) {
			case PROMO_CODE:
				viewBtnRedeem.setText(gbCoupon.getPromoCodeLabel());
				break;
			default:
				viewBtnRedeem.setText(gbCoupon.getRedeemButtonLabel());
				break;
			}
			// The same listener is set on every refresh, so repeated calls do not stack handlers.
			viewBtnRedeem.setOnClickListener(this);
			
			// The button is shown only when the coupon is both valid to use and allowed to display
			// redeem; failing either hides it.
			if (gbCoupon.isValidToUse() && gbCoupon.isValidDisplayredeem()) {
				viewBtnRedeem.setVisibility(View.VISIBLE);
			} else {
				viewBtnRedeem.setVisibility(View.GONE);
			}
			
			// Asks the scroll container to redraw after its children changed content and
			// visibility.
			viewScrollViewContainer.invalidate();
			
			// Re-shows the layout in case an earlier call with a null coupon hid it.
			viewMainContainer.setVisibility(View.VISIBLE);
		} else {
			viewMainContainer.setVisibility(View.GONE);
		}
	}

	/*
	 * Listeners
	 */
	
	@Override
	public void onClick(View v) {
		// Only the redeem button registers this listener, so other ids fall through to the empty
		// default.
		switch (v.getId()) {
		case R.id.btnCouponingDetailMinimalRedeemButton:
			onRedeemButtonClick();
			break;
		default:
			break;
		}
	}

	// ////////////////////////
    // Inner classes & interfaces
    // ////////////////////////
	
	/** Object used to differentiate which minimal design is displayed */
	public enum CouponingMinimalType {
		/**
		 * LIST_MINIMAL takes fonts and button colours from the section's list-minimal settings,
		 * and DETAIL_MINIMAL takes them from its detail-minimal settings.
		 */
		LIST_MINIMAL,
		DETAIL_MINIMAL;
	}
	
}
