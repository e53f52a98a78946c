/*
 * Shows one coupon's details under a top banner image. newInstance packs the section id and coupon
 * into the argument bundle, onCreate reads them back, and onCreateView inflates the layout once
 * and caches every view. It then calls setupUISettings to apply the section's styling and
 * refreshUIContent to fill in the texts and show or hide each block. The cached view fields are
 * state shared by these methods, so both setup calls need onCreateView to have run first. Scroll
 * changes go to the inherited onScroll, and a tap on the redeem button goes to the inherited
 * onRedeemButtonClick.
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
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

/**
 * Coupon detail layout with a banner at the top (or no banner)
 *
 */
public class CouponingDetailBannerFragment extends CouponingDetailBaseFragment implements View.OnClickListener, ObservableWebView.OnScrollChangedCallback {

    // Main container
    private ViewGroup viewMainContainer;

    // Background
    private ViewGroup viewFrameBackground;

    // Top frames
    private ViewGroup viewFrameTopImageContainer;
    private ImageView viewIVTopImageView;
    private ViewGroup viewFrameTopDistanceContainer;

    // Texts
    private GBTextView viewTVTitle;
    private GBTextView viewTVSubtitle;

    // Address
    private ViewGroup viewLayoutAddressContainer;
    private ImageView viewIVAddressIcon;
    private GBTextView viewTVAddress;

    // Separator
    private ImageView viewIVSeparator;

    // Description
    private GBTextView viewTVDescription;

    // Infos
    private GBTextView viewTVInfos;

    // Scroll view
    private ObservableScrollView viewScrollViewContainer;

    // Redeem button
    private GBButtonFont viewBtnRedeem;


    /**
     * Construct and initiate the fragment for the given coupon object
     * @param parentActivity
     * @param sectionId
     * @param couponObj
     * @return the fragment, or null if the coupon or the section id is missing
     */
    public static CouponingDetailBannerFragment newInstance(Activity parentActivity, String sectionId, GBCoupon couponObj) {
        CouponingDetailBannerFragment detailFragment;

        // A null coupon, or a section id that Utils.isStringNonNull rejects, gives null instead of
        // a fragment, so callers must check the result before adding it.
        if (couponObj == null || !Utils.isStringNonNull(sectionId)) {
            detailFragment = null;
        } else {
            detailFragment = new CouponingDetailBannerFragment();
            Bundle argsBundle = new Bundle();
            // These keys must match the ones onCreate reads; a mismatch leaves mSectionId and
            // mGBCoupon null, and the layout is then hidden.
            argsBundle.putString("EXTRA_SECTION_ID", sectionId);
            argsBundle.putSerializable("EXTRA_GB_COUPON_OBJ", couponObj);
            detailFragment.setArguments(argsBundle);
            // The parent activity goes into a plain field, not into the arguments, so it is not
            // restored when the system re-creates the fragment from its bundle.
            detailFragment.setParentActivity(parentActivity);
        }

        return detailFragment;
    }

    //
    // Life cycle methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment was not built through newInstance; both data
        // fields then stay null.
        Bundle argsBundle = getArguments();
        if (argsBundle != null) {
            mSectionId = argsBundle.getString("EXTRA_SECTION_ID");
            mGBCoupon = (GBCoupon) argsBundle.getSerializable("EXTRA_GB_COUPON_OBJ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is inflated and bound only on the first call. Later calls return the
        // cached views without re-reading settings or coupon data, so any new content must go
        // through refreshUIContent.
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_detail_banner_layout, null, false);

            // Background
            viewFrameBackground = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailBannerBackgroundContainer);

            // Top frames
            viewFrameTopImageContainer = (ViewGroup) viewMainContainer.findViewById(R.id.frameCouponingDetailBannerTopImageContainer);
            viewFrameTopDistanceContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerDistanceContainer);
            viewIVTopImageView = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerTopImageBanner);

            // Texts
            viewTVTitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerTitle);
            viewTVSubtitle = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerSubtitle);

            // Address
            viewLayoutAddressContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer);
            viewIVAddressIcon = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerAddressIcon);
            viewTVAddress = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerAddress);

            // Separator
            viewIVSeparator = (ImageView) viewMainContainer.findViewById(R.id.ivCouponingDetailBannerSeparator);

            // Description
            viewTVDescription = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerDescription);

            // Infos
            viewTVInfos = (GBTextView) viewMainContainer.findViewById(R.id.tvCouponingDetailBannerInfos);


            // Redeem button
            viewBtnRedeem = (GBButtonFont) viewMainContainer.findViewById(R.id.btnCouponingDetailBannerRedeemButton);


            // Scroll view
            viewScrollViewContainer = (ObservableScrollView) viewMainContainer.findViewById(R.id.scrollViewCouponingDetailBannerLayout);
            // Registers this fragment for scroll events, so offsets reach the inherited onScroll,
            // which forwards them to a CouponingDetailsActivity parent.
            viewScrollViewContainer.setOnScrollChangedCallback(this);

            // Top margin
            viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);

            // Init UI
            setupUISettings();
            // Both calls dereference the view fields bound above, and refreshUIContent also hides
            // the whole layout when mGBCoupon is null.
            refreshUIContent(mGBCoupon);
        }

        return viewMainContainer;
    }


    /**
     * Setups the UI (fonts, button, colors, etc.)
     */
    @Override
    public void setupUISettings() {

        // The base class shows or hides the top margin according to the section's navbar effect.
        super.setupUISettings();

        // Background
        viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
        // Alpha on a ViewGroup also fades every child drawn inside the background frame.
        viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));

        // Fonts
        GBSettingsFont fontTitle = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
        GBSettingsFont fontSubtitle = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
        GBSettingsFont fontInfos = Settings.getGbsettingsSectionsDetailInfosFont(mSectionId);
        GBSettingsFont fontPlaceTitle = Settings.getGbsettingsSectionsDetailPlaceTitleFont(mSectionId);
        GBSettingsFont fontPlaceSubtitle = Settings.getGbsettingsSectionsDetailPlaceSubtitleFont(mSectionId);

        // Texts
        viewTVTitle.setGBSettingsFont(fontTitle);
        // The shop name shown as subtitle takes the place-title font, while the description below
        // takes the subtitle font.
        viewTVSubtitle.setGBSettingsFont(fontPlaceTitle);
        // MULTIPLY tints the address icon with the place-subtitle color, so it matches the address
        // text styled on the next line.
        viewIVAddressIcon.setColorFilter(fontPlaceSubtitle.getColor(), PorterDuff.Mode.MULTIPLY);
        viewTVAddress.setGBSettingsFont(fontPlaceSubtitle);
        viewTVDescription.setGBSettingsFont(fontSubtitle);
        viewTVInfos.setGBSettingsFont(fontInfos);

        // Separator
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        // The separator drawable is built from the section's separator type and color, so every
        // section can draw a different divider.
        Drawable drawable = UiUtils.getListSeparator(getContext(), separatorType, separatorColor);
        viewIVSeparator.setImageDrawable(drawable);

        // Redeem button
        viewBtnRedeem.setTextColor(Settings.getGbsettingsSectionsDetailValidationButtonColor(mSectionId));
        // Builds a background that changes in the pressed state, using the section's validation
        // button background color.
        StateListDrawable stateListDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsDetailValidationButtonBackgroundColor(mSectionId), false);
        // View.setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16()) {
            viewBtnRedeem.setBackground(stateListDrawable);
        } else {
            viewBtnRedeem.setBackgroundDrawable(stateListDrawable);
        }

        // Routes taps to onClick, which passes them on to the base class redeem flow.
        viewBtnRedeem.setOnClickListener(this);
    }

    //
    // Public methods

    /**
     * Initializes and refreshes the detail layout with the object content
     * @param couponObj
     */
    public void refreshUIContent(final GBCoupon couponObj) {
        // With no coupon the whole layout is hidden and every field below keeps its previous
        // content.
        if (couponObj == null) {
            viewMainContainer.setVisibility(View.GONE);
            return;
        }
        viewMainContainer.setVisibility(View.VISIBLE);

        // Top Image view
        if (Utils.isStringNonNull(couponObj.getThumbnail())) {
            // The image is loaded asynchronously into the view through DataManager. The view is
            // shown at once, before the load finishes.
            DataManager.instance().loadItemImage(couponObj.getThumbnail(), viewIVTopImageView, null);
            viewIVTopImageView.setVisibility(View.VISIBLE);
        } else {
            viewIVTopImageView.setVisibility(View.GONE);
        }

        // Distance
        if (Utils.isStringNonNull(couponObj.getThumbnail()) && couponObj.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
            // Set the distance in the label
            GBTextView tvDistance = (GBTextView) viewFrameTopDistanceContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);
            tvDistance.setText(Utils.getDistanceString(couponObj.getDistanceMeters()));
            viewFrameTopDistanceContainer.setVisibility(View.VISIBLE);
        } else {
            viewFrameTopDistanceContainer.setVisibility(View.GONE);
        }

        // Title
        viewTVTitle.setText(couponObj.getTitle());

        // Subtitle
        if (Utils.isStringNonNull(couponObj.getShopName())) {
            viewTVSubtitle.setText(couponObj.getShopName());
            viewTVSubtitle.setVisibility(View.VISIBLE);
        } else {
            viewTVSubtitle.setVisibility(View.GONE);
        }

        // Address
        if (Utils.isStringNonNull(couponObj.getAddress())) {
            viewTVAddress.setText(couponObj.getAddress());
            viewLayoutAddressContainer.setVisibility(View.VISIBLE);
        } else {
            viewLayoutAddressContainer.setVisibility(View.GONE);
        }

        // Description
        if (Utils.isStringNonNull(couponObj.getDescription())) {
            viewTVDescription.setText(couponObj.getDescription());
            viewTVDescription.setVisibility(View.VISIBLE);
        } else {
            viewTVDescription.setVisibility(View.GONE);
        }

        // Infos
        String infosString = couponObj.generateDetailInfos(false);
        if (Utils.isStringNonNull(infosString)) {
            viewTVInfos.setText(infosString);
            viewTVInfos.setVisibility(View.VISIBLE);
        } else {
            viewTVInfos.setVisibility(View.GONE);
        }

        // Coupon button
        switch (couponObj.getValidationProcessModeType()) {
            case PROMO_CODE:
                viewBtnRedeem.setText(couponObj.getPromoCodeLabel());
                break;
            case REDEEM:
            default:
                viewBtnRedeem.setText(couponObj.getRedeemButtonLabel());
                break;
        }
        // The label is always set, but the button is shown only when the coupon is both valid to
        // use and allowed to display redeem.
        if (couponObj.isValidToUse() && couponObj.isValidDisplayredeem()) {
            viewBtnRedeem.setVisibility(View.VISIBLE);
        } else {
            viewBtnRedeem.setVisibility(View.GONE);
        }
    }


    //
    // Override methods

    @Override
    public void onClick(View v) {
        // Only the redeem button is handled here; taps from any other view are ignored.
        switch (v.getId()) {
            case R.id.btnCouponingDetailBannerRedeemButton:
                onRedeemButtonClick();
                break;

            default:
                break;
        }
    }

}
