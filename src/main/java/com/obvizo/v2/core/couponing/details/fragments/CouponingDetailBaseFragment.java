/*
 * Shared redeem and scroll behaviour for the coupon detail fragments, which hold the section id,
 * the coupon and the parent activity. onRedeemButtonClick first checks the login. If the user is
 * not logged in, it opens the login screen with request code 3001, and onActivityResult re-enters
 * the flow once the user is valid. Promo-code coupons copy the code and show the response dialog.
 * Redeem coupons ask for confirmation, then post a request with this fragment as listener, whose
 * success shows a result dialog and then finishes the parent activity. Subclasses must set
 * mSectionId, mGBCoupon and viewTopMargin before setupUISettings runs or a click arrives.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.views.CouponingConfirmationOverlayDialog;
import com.obvizo.v2.core.couponing.views.CouponingResponseOverlayDialog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.couponing.GBCoupon;

/**
 * Base fragment that will support all other layout types for the coupon
 */
public class CouponingDetailBaseFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
        GBCouponingApiManager.OnCouponingApiResponseListener {


    // Parent activity
    private Activity mParentActivity;


    // Top margin for transparent navbar
    protected View viewTopMargin;

    // Data
    protected String mSectionId;

    /**
     * onRedeemButtonClick dereferences this without a null check, so it must be set before the
     * redeem button can be tapped.
     */
    protected GBCoupon mGBCoupon;



    //
    // OnResponseListener implementation

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse, boolean isFromCache) {
        // A null request type is ignored.
        if (requestType != null) {
            switch (requestType) {
                case POST_REDEEM_COUPON:
                    // Show the result, then close the activity if the validation is sucessful
                    if (gbCouponingResponse != null && gbCouponingResponse.getResponseObject() != null && gbCouponingResponse.getResponseObject() instanceof GBCoupon) {
                        // The result dialog appears only when the response object is a GBCoupon;
                        // any other response produces no feedback at all.
                        CouponingResponseOverlayDialog.showDialog(getActivity(), (GBCoupon) gbCouponingResponse.getResponseObject(), mSectionId, new BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish() {
                            @Override
                            public void onDialogAnimFinished(boolean isSuccess) {
                                // Finish the activity
                                if (getParentActivity() != null && !getParentActivity().isFinishing()) {
                                    // isSuccess is not consulted: the activity is finished
                                    // whenever the dialog animation ends, unless it is null or
                                    // already finishing.
                                    getParentActivity().finish();
                                }
                            }
                        });
                    }
                    break;

                default:

                    break;
            }
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse gbCouponingResponse) {
        // Only redeem failures are shown, as a short localized toast; failures of other request
        // types stay silent.
        if (requestType == GBCouponingApiManager.RequestType.POST_REDEEM_COUPON) {
            Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Setup the UI (background, fonts, colors, etc.)
     */
    public void setupUISettings() {
        // Setup top margin
        if (viewTopMargin != null) {
            // The margin is shown only for the HIDE navbar effect and removed for every other
            // effect. Layouts without a margin view skip this step.
            if (Settings.getGbsettingsSectionsNavbarEffect(mSectionId) == SettingsConstants.NavbarEffect.HIDE) {
                viewTopMargin.setVisibility(View.VISIBLE);
            } else {
                viewTopMargin.setVisibility(View.GONE);
            }
        }
    }

    // ********************************************************************************************
    // Protected methods
    // ********************************************************************************************

    /**
     * OnClick processing for the Redeem button
     */
    protected void onRedeemButtonClick() {
        // Check if user is logged in
        if (GBAppApiUser.instance().isValid()) {
            // Validation process
            switch (mGBCoupon.getValidationProcessModeType()) {
                // No API call is made in this mode: the code is copied to the clipboard and the
                // response dialog opens directly.
                case PROMO_CODE:
                    // Copy the code to clipboard
                    Utils.copyTextToClipboard(getContext(), mGBCoupon.getPromoCodeLabel());

                    // Show a confirmation dialog
                    CouponingResponseOverlayDialog.showDialog(getActivity(), mGBCoupon, mSectionId);
                    break;

                // The redeem request is sent only after the user confirms. Its outcome arrives in
                // onSuccessResponse or onFailedResponse on this fragment.
                case REDEEM:
                    // Show the confirmation dialog
                    CouponingConfirmationOverlayDialog.showDialog(getActivity(), mGBCoupon, mSectionId, new CouponingConfirmationOverlayDialog.OnCouponingConfirmationListener() {
                        @Override
                        public void onClickYes() {
                            // Do the redeem api request
                            GBCouponingApiManager.getInstance(getActivity()).postRedeemCoupon(mSectionId, String.valueOf(mGBCoupon.getId()), CouponingDetailBaseFragment.this);
                        }

                        @Override
                        public void onCancelled() {
                            // Cancelling the dialog leaves the coupon untouched and sends no
                            // request.
                            ;
                        }
                    });
                    break;

                // Any other validation mode does nothing.
                default:

                    break;
            }

        } else {
            // Show the login screen
            GBLoginActivity.startActivityFromFragment(getActivity(), this, 3001);
        }

    }

    // ********************************************************************************************
    // Override/Callback methods
    // ********************************************************************************************

    /**
     * Called from the Observable scroll view
     * @param l
     * @param t
     */
    @Override
    public void onScroll(int l, int t) {
        // Notify the parent activity
        if (getParentActivity() != null && getParentActivity() instanceof CouponingDetailsActivity) {
            ((CouponingDetailsActivity) getParentActivity()).onScroll(l, t);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login request started from onRedeemButtonClick
        if (requestCode == 3001) {
            // 3001 matches the login request in onRedeemButtonClick. The flow resumes only if the
            // user is now valid; a cancelled login leaves the screen as it was.
            if (GBAppApiUser.instance().isValid()) {
                // Continue the action by re-opening the redeem dialog
                onRedeemButtonClick();
            }


        }
    }

    // ********************************************************************************************
    // Getter/Setters
    // ********************************************************************************************


    public Activity getParentActivity() {
        return mParentActivity;
    }

    /**
     * Called by newInstance. The value is lost when the fragment is re-created, and the callbacks
     * that use it then do nothing.
     */
    public void setParentActivity(Activity parentActivity) {
        this.mParentActivity = parentActivity;
    }
}
