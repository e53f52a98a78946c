/*
 * Shows a short-lived result overlay after a coupon action, built on the loyalty overlay base
 * dialog. showDialog creates the dialog, stores the coupon and section through initUI, and shows
 * it either at once or after a delay. Android runs onCreate on the first show; it fills the text
 * lines according to the coupon's validation mode, tints the check icon and arms a four-second
 * auto-dismiss. onStop cancels that timer if it is still pending, and the timer clears its own
 * fields before dismissing, so the two never act twice.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingResponseOverlayDialog extends BaseLoyaltyOverlayDialog {
	@SuppressWarnings("unused")
	private static final String TAG = CouponingResponseOverlayDialog.class.getSimpleName();

	private ImageView viewIVThumbnail;
	private ImageView viewIVIcon;
	private ViewGroup viewTextContainer;
	private GBTextView viewTVFirstLine;
	private GBTextView viewTVSecondLine;
	private GBTextView viewTVThirdLine;

	private String sectionId;
	private GBCoupon gbCoupon;
	
	private Handler mAutoDismissHandler;
	private Runnable mAutoDismissRunnable; 

	public CouponingResponseOverlayDialog(Context context) {
		super(context);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Main layout
		ViewGroup layoutCenterContent = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.couponing_popup_response_overlay, null);
		setCenterContent(layoutCenterContent);
		
		viewIVThumbnail = (ImageView) layoutCenterContent.findViewById(R.id.ivCouponingOverlayResponseThumbnail);
		viewIVIcon = (ImageView) layoutCenterContent.findViewById(R.id.ivCouponingOverlayResponseIcon);
		viewTextContainer = (ViewGroup) layoutCenterContent.findViewById(R.id.layoutCouponingOverlayResponseTextContainer);
		viewTVFirstLine = (GBTextView) layoutCenterContent.findViewById(R.id.tvCouponingOverlayResponseMessageLine1);
		viewTVSecondLine = (GBTextView) layoutCenterContent.findViewById(R.id.tvCouponingOverlayResponseMessageLine2);
		viewTVThirdLine = (GBTextView) layoutCenterContent.findViewById(R.id.tvCouponingOverlayResponseMessageLine3);
		
		// All three lines share the section's result font; the middle line is bold and the two
		// outer lines are normal.
		GBSettingsFont gbSettingsFont = Settings.getGbsettingsSectionsActionScreensResultTextFont(sectionId);
		viewTVFirstLine.setGBSettingsFont(gbSettingsFont);
		viewTVSecondLine.setGBSettingsFont(gbSettingsFont);
		viewTVThirdLine.setGBSettingsFont(gbSettingsFont);
		
		viewTVFirstLine.setTypeface(viewTVFirstLine.getTypeface(), Typeface.NORMAL);
		viewTVSecondLine.setTypeface(viewTVSecondLine.getTypeface(), Typeface.BOLD);
		viewTVThirdLine.setTypeface(viewTVThirdLine.getTypeface(), Typeface.NORMAL);
		
		if (gbCoupon != null) {
			// Set the thumbnail image if the coupon has one
			if (Utils.isStringNonNull(gbCoupon.getThumbnail())) {
				viewIVThumbnail.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, null);
			} else {
				viewIVThumbnail.setVisibility(View.GONE);
			}
			
			String firstLineOfRedeemMessage;
			String thirdLineOfRedeemMessage;
			
			// Modes other than REDEEM and PROMO_CODE leave the lines as the layout defines them.
			switch (gbCoupon.getValidationProcessModeType()) {
				// Set the texts on the redeem response
				case REDEEM: {
					viewTVFirstLine.setVisibility(View.VISIBLE);
					viewTVSecondLine.setVisibility(View.VISIBLE);
					viewTVThirdLine.setVisibility(View.VISIBLE);
					
					String theCouponHadBeenRedeemedMessage = Languages.getTheCouponHadBeenRedeemed();
					// The template is split around " [TITLE] ", which needs spaces on both sides.
					// "The coupon [TITLE] has been redeemed" gives index 10; the third line then
					// starts at 10 + 9 = 19 and reads "has been redeemed", while the title fills
					// the middle line.
					int tagPosition = theCouponHadBeenRedeemedMessage.indexOf(" [TITLE] ");
					if (tagPosition > -1) {
						firstLineOfRedeemMessage = theCouponHadBeenRedeemedMessage.substring(0, tagPosition);
						
						int startPositionThirdLine = tagPosition + " [TITLE] ".length();
						thirdLineOfRedeemMessage = theCouponHadBeenRedeemedMessage.substring(startPositionThirdLine);
					} else {
						firstLineOfRedeemMessage = "";
						thirdLineOfRedeemMessage = "";
					}
					// Hide the lines if there was no text before/after [TITLE]
					if (Utils.isStringNonNull(firstLineOfRedeemMessage) && Utils.isStringNonNull(thirdLineOfRedeemMessage)) {
						viewTVFirstLine.setText(firstLineOfRedeemMessage);
						viewTVThirdLine.setText(thirdLineOfRedeemMessage);
					} else {
						viewTVFirstLine.setVisibility(View.GONE);
						viewTVThirdLine.setVisibility(View.GONE);
					}
					
					viewTVSecondLine.setText(gbCoupon.getTitle());
					break;
				}
				
				// Show only message "Code added to clipboard".
				case PROMO_CODE: {
					viewTVFirstLine.setVisibility(View.GONE);
					viewTVSecondLine.setVisibility(View.VISIBLE);
					viewTVThirdLine.setVisibility(View.GONE);
					viewTVSecondLine.setText(Languages.getCodeAddedToClipboard());
					break;
				}
			}
		} else {
			viewTextContainer
			.setVisibility(View.GONE);
			viewIVThumbnail.setVisibility(View.GONE);
		}
		
		// Set the check icon and its color
		viewIVIcon.setImageResource(R.drawable.loyalty_punch_overlay_check_icon);
		viewIVIcon.setColorFilter(Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);
		
		// Timed handler to dismiss the dialog automatically
		mAutoDismissHandler = new Handler();
		mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Nulling both fields before dismiss makes onStop, which dismiss triggers, skip
                // removeCallbacks; the isShowing check avoids dismissing a dialog that is already
                // closed.
                if (isShowing() && (mAutoDismissHandler != null) && (mAutoDismissRunnable != null)) {
                	mAutoDismissRunnable = null;
                	mAutoDismissHandler = null;
                    dismiss();
                }
            }
        };
        // Dismiss the dialog after 4s
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
	}

	/**
	 * Hands the section's result background color and the caller's finish listener to the base
	 * dialog, then stores the fields that onCreate reads.
	 */
	public Dialog initUI(Activity activity, GBCoupon couponItem, String sectionId, OnLoyaltyOverlayDialogFinish listener) {
		initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), listener);
		this.sectionId = sectionId;
		this.gbCoupon = couponItem;
		return this;
	}

	public static Dialog showDialog(final Activity activity, final GBCoupon couponItem, final String sectionId) {
		// Uses a delay of 0, which shows the dialog at once, and passes no finish listener.
		return showDialog(activity, couponItem, sectionId, 0, null);
	}
		
	public static Dialog showDialog(final Activity activity, final GBCoupon couponItem, final String sectionId, final OnLoyaltyOverlayDialogFinish listener) {
		return showDialog(activity, couponItem, sectionId, 0, listener);
	}
	
	public static Dialog showDialog(final Activity activity, final GBCoupon couponItem, final String sectionId, long delay, final OnLoyaltyOverlayDialogFinish listener) {
		final CouponingResponseOverlayDialog dialog = new CouponingResponseOverlayDialog(activity);
		dialog.initUI(activity, couponItem, sectionId, listener);
		
		// A zero or negative delay shows the dialog immediately; a positive delay posts the show
		// to a Handler on the calling thread's looper, so that thread must have one.
		if (delay <= 0) {// immediately
		    dialog.show();
		} else { // delayed call 
			Handler handler = new Handler();
		    Runnable runnable = new Runnable() {
		        @Override
		        public void run() {
		            // By the time the delay ends, the dialog may already be showing or the
		            // activity may be finishing, and either case skips the show; the dialog is
		            // returned even if it is never shown.
		            if ((dialog != null) && (dialog.isShowing() == false) && (activity.isFinishing() == false)) {
		                dialog.show(); 
		            }
		        }
		    };
		    
		    handler.postDelayed(runnable, delay);
		}
		
		return dialog;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Cancel the auto-dismiss handler if existing
		if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
			mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
			mAutoDismissHandler = null;
			mAutoDismissRunnable = null;
		}
	}
}
