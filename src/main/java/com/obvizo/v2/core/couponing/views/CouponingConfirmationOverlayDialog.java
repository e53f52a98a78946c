/*
 * Shows a yes/no overlay that asks the user to confirm redeeming a coupon, built on the loyalty
 * overlay base dialog. showDialog creates the dialog, stores the coupon, section id and listener
 * through initUI, then calls show. Android runs onCreate on that first show, so those stored
 * fields decide the thumbnail, the two text lines and the section-styled buttons. A Yes tap is
 * forwarded to the listener and does not close the dialog; No dismisses it, and the dismissal is
 * reported as onCancelled, as is the end of the base dialog's animation.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.couponing.GBCoupon;

public class CouponingConfirmationOverlayDialog extends BaseLoyaltyOverlayDialog implements BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish{
	@SuppressWarnings("unused")
	private static final String TAG = CouponingConfirmationOverlayDialog.class.getSimpleName();
	
	/**
	 * Callbacks to the caller: onClickYes on a Yes tap, and onCancelled after a dismissal or a
	 * finished overlay animation.
	 */
	public interface OnCouponingConfirmationListener {
		public void onClickYes();
		public void onCancelled();
	}

	private OnCouponingConfirmationListener listener;

	private ImageView viewIVThumbnail;
	private ViewGroup viewTextContainer;
	private GBTextView viewTVFirstLine;
	private GBTextView viewTVSecondLine;
	private GBButtonFont viewBtnYes, viewBtnNo;

	private String sectionId;
	private GBCoupon gbCoupon;

	public CouponingConfirmationOverlayDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Main layout
		ViewGroup layoutCenterContent = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.couponing_popup_confirmation_overlay, null);
		setCenterContent(layoutCenterContent);
		
		viewIVThumbnail = (ImageView) layoutCenterContent.findViewById(R.id.ivCouponingOverlayConfirmationThumbnail);
		viewTextContainer = (ViewGroup) layoutCenterContent.findViewById(R.id.layoutCouponingOverlayConfirmationTextContainer);
		viewTVFirstLine = (GBTextView) layoutCenterContent.findViewById(R.id.tvCouponingOverlayConfirmationMessageLine1);
		viewTVSecondLine = (GBTextView) layoutCenterContent.findViewById(R.id.tvCouponingOverlayConfirmationMessageLine2);
		viewBtnYes = (GBButtonFont) layoutCenterContent.findViewById(R.id.btnCouponingOverlayConfirmationYes);
		viewBtnNo = (GBButtonFont) layoutCenterContent.findViewById(R.id.btnCouponingOverlayConfirmationNo);
		
		// sectionId is only set by initUI, so initUI must run before show, because show triggers
		// onCreate; both text lines share the section's confirmation font.
		GBSettingsFont gbSettingsFont = Settings.getGbsettingsSectionsActionScreensConfirmationTextFont(sectionId);
		viewTVFirstLine.setGBSettingsFont(gbSettingsFont);
		viewTVSecondLine.setGBSettingsFont(gbSettingsFont);
		
		if(gbCoupon != null) {
			Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
			// The thumbnail stays visible when the coupon has its own image or the section has a
			// default one, and the default bitmap is passed along to the loader.
			if(Utils.isStringNonNull(gbCoupon.getThumbnail()) || (defaultBitmap != null)) {
				viewIVThumbnail.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, defaultBitmap);
			} else {
				viewIVThumbnail.setVisibility(View.GONE);
			}
			
			String firstLineOfRedeemMessage = Languages.getRedeemNow();
			// The redeem message is a template, and only the part before " [TITLE]" is kept:
			// "Redeem now [TITLE]?" gives index 10 and the line "Redeem now". A template without
			// the tag leaves an empty first line, and the title shows alone on the second.
			int tagPosition = firstLineOfRedeemMessage.indexOf(" [TITLE]");
			if (tagPosition > -1) {
				firstLineOfRedeemMessage = firstLineOfRedeemMessage.substring(0, tagPosition);
			} else {
				firstLineOfRedeemMessage = "";
			}
			
			viewTVFirstLine.setText(firstLineOfRedeemMessage);
			viewTVSecondLine.setText(gbCoupon.getTitle());
			// Set the first line text to normal typeface, second line to bold typeface
			viewTVFirstLine.setTypeface(viewTVFirstLine.getTypeface(), Typeface.NORMAL);
			viewTVSecondLine.setTypeface(viewTVSecondLine.getTypeface(), Typeface.BOLD);
			
			// Set the buttons text color
			int buttonTextColor = Settings.getGbsettingsSectionsActionScreensConfirmationButtonColor(sectionId);
			viewBtnYes.setTextColor(buttonTextColor);
			viewBtnNo.setTextColor(buttonTextColor);
			
			// Build the button backgrounds with their pressed state
			StateListDrawable yesButtonDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(),
					Settings.getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(sectionId), true);
			StateListDrawable noButtonDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(),
					Settings.getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(sectionId), true);
			
			// Set the backgrounds on the buttons
			if (Utils.hasJellyBean_API16()) {
				viewBtnYes.setBackground(yesButtonDrawable);
				viewBtnNo.setBackground(noButtonDrawable);
			} else {
				viewBtnYes.setBackgroundDrawable(yesButtonDrawable);
				viewBtnNo.setBackgroundDrawable(noButtonDrawable);
			}
			
			viewBtnYes.setText(Languages.getYes());
			viewBtnNo.setText(Languages.getNo());
			// Click listeners are set only when a coupon is present; without a coupon the buttons
			// never report to this dialog.
			viewBtnYes.setOnClickListener(this);
			viewBtnNo.setOnClickListener(this);
		} else {
			viewTextContainer
			.setVisibility(View.GONE);
			viewIVThumbnail.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Configures the base dialog with the section's result background color and registers this
	 * dialog as its finish callback, then stores the fields that onCreate reads.
	 */
	public Dialog initUI(Activity activity, GBCoupon couponItem, String sectionId, OnCouponingConfirmationListener listener) {
		initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), this);
		this.sectionId = sectionId;
		this.gbCoupon = couponItem;
		this.listener = listener;
		return this;
	}

	public static Dialog showDialog(Activity activity, GBCoupon couponItem, String sectionId, OnCouponingConfirmationListener listener) {
		CouponingConfirmationOverlayDialog dialog = new CouponingConfirmationOverlayDialog(activity);
		dialog.initUI(activity, couponItem, sectionId, listener);
		
		dialog.show();
		
		return dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; a Yes tap only notifies the listener and
		// does not dismiss.
		super.onClick(v);
		switch(v.getId()) {
			case R.id.btnCouponingOverlayConfirmationYes:
				if(listener != null) listener.onClickYes();
				break;
			case R.id.btnCouponingOverlayConfirmationNo:
				dismiss();
				break;
		}
	}

	@Override
	public void onDialogAnimFinished(boolean show) {
		if(listener != null) listener.onCancelled();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(listener != null) listener.onCancelled();
	}
}
