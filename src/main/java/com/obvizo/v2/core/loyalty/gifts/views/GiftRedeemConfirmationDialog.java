/*
 * Shows a yes/no overlay dialog that asks the user to confirm a gift redemption and reports the
 * answer to a callback. The caller uses initUI to store the callback and hand the section's
 * confirmation background color to the base overlay dialog. When the dialog is created, onCreate
 * inflates the center content and styles the description and both buttons from that section's
 * confirmation settings. Taps on either button go through onClick, which notifies the callback and
 * then dismisses the dialog.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

public class GiftRedeemConfirmationDialog extends BaseLoyaltyOverlayDialog
{
	private static final String							TAG	= GiftRedeemConfirmationDialog.class.getSimpleName();
	/**
	 * Only initUI sets this, so it stays null if initUI is never called; onClick checks for null
	 * and still dismisses on either button.
	 */
	private OnGiftRedeemClick	onGiftRedeemClickListener;

	public GiftRedeemConfirmationDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This is inflated with no parent, so setCenterContent decides where it goes, and the
		// findViewById lookups below run only after it has been handed over.
		ViewGroup layoutCenterContent = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.loyalty_gift_redeem_confirmation, null);
		setCenterContent(layoutCenterContent);

		GBTextView tvDescription = (GBTextView)findViewById(R.id.tvLoyaltyGiftRedeemDescription);
		String confirmationText = Settings.getGbsettingsSectionsActionscreensConfirmationText(getSectionId());
		tvDescription.setText(confirmationText);
		tvDescription.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensConfirmationTextfont(getSectionId()));

		// Both buttons use one background color and one text color from the section, so the only
		// difference between them is their label.
		int btnBackground = Settings.getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(getSectionId());
		int btnTextColor = Settings.getGbsettingsSectionsActionscreensConfirmationButtoncolor(getSectionId());

		Button btnPositive = (Button)findViewById(R.id.btnLoyaltyGiftsConfirmationPositive);
		// View.setBackground exists only from API 16; older devices fall back to the deprecated
		// setBackgroundDrawable, which has the same effect.
		if(Utils.hasJellyBean_API16())
			btnPositive.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(), btnBackground, true));
		else
			btnPositive.setBackgroundDrawable(UiUtils.createButtonBackgroundWithPressedState(getContext(), btnBackground, true));
		btnPositive.setTextColor(btnTextColor);
		btnPositive.setText(Languages.getYes());
		// The dialog itself listens for taps, and onClick tells the two buttons apart by view id.
		btnPositive.setOnClickListener(this);

		Button btnNegative = (Button)findViewById(R.id.btnLoyaltyGiftsConfirmationNegative);
		if(Utils.hasJellyBean_API16())
			btnNegative.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(), btnBackground, true));
		else
			btnNegative.setBackgroundDrawable(UiUtils.createButtonBackgroundWithPressedState(getContext(), btnBackground, true));
		btnNegative.setTextColor(btnTextColor);
		btnNegative.setText(Languages.getNo());
		btnNegative.setOnClickListener(this);
	}

	/**
	 * Stores the callback before it delegates, then returns whatever Dialog the base initUI builds
	 * using the section's confirmation background color.
	 */
	public Dialog initUI(Activity activity, String sectionId, OnGiftRedeemClick onGiftRedeemClickListener)
	{
		this.onGiftRedeemClickListener = onGiftRedeemClickListener;
		return initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(sectionId), null);
	}

	@Override
	public void onClick(View v)
	{
		// Each button calls its own callback method before dismiss, so the listener runs while the
		// dialog is still showing; any other id, such as base overlay controls, is passed to the
		// base class.
		switch(v.getId())
		{
		case R.id.btnLoyaltyGiftsConfirmationPositive:
			if(onGiftRedeemClickListener != null)
			{
				onGiftRedeemClickListener.onPositiveClick();
			}
			dismiss();
			break;
		case R.id.btnLoyaltyGiftsConfirmationNegative:
			if(onGiftRedeemClickListener != null)
			{
				onGiftRedeemClickListener.onNegativeClick();
			}

			dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Receives the user's answer, with exactly one method called per button tap.
	 */
	public interface OnGiftRedeemClick
	{
		public void onPositiveClick();

		public void onNegativeClick();
	}
}
