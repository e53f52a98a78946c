/*
 * Shows the signed-in user's club card state for one section, in one of three layouts. The section
 * id comes from the fragment arguments. onCreateView inflates and styles the layout, hides both
 * content containers and asks LoyaltyManager for the user's club card details, with this fragment
 * as the listener. A successful reply is stored in mCurrentUserClubCard and drawn by refreshUI. A
 * failed reply shows either a toast or the GoneFishingCell layout, depending on whether the app is
 * deactivated. While the receiver is registered, a successful punch broadcast triggers the same
 * request again, so the card view follows new punches.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.LoyaltyUserClubCardView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBClubCard;
import com.obvizo.v2.models.loyalty.GBUserClubCard;

import java.util.List;

public class LoyaltyClubCardFragment extends Fragment implements
		LoyaltyManager.GBLoyaltyApiListener {

	@SuppressWarnings("unused")
	private static final String TAG = LoyaltyClubCardFragment.class
			.getSimpleName();

	/**
	 * Argument key prefixed with the fully qualified class name, so it is specific to this
	 * fragment's argument bundle.
	 */
	private static final String EXTRA_SECTION_ID = LoyaltyClubCardFragment.class
			.getName() + ".EXTRA_SECTION_ID";

	private String mSectionId;
	/**
	 * Latest model from a GET_USER_CLUBCARD_DETAILS reply; null until the first success, and
	 * refreshUI treats null as nothing to show.
	 */
	private GBUserClubCard mCurrentUserClubCard;

	private ViewGroup viewFrameBackground;
	private ScrollView viewScrollContainer;
	private ViewGroup viewMainContainer;
	private ViewGroup viewClubCardContainer;
	private ViewGroup viewNoClubCardContainer;
	private LoyaltyUserClubCardView viewUserClubCardView;

	/** Broadcast receiver, used to be informed when user's punchart is updated */
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Use this factory rather than the bare constructor: onCreate reads the section id from the
	 * arguments set here, and the framework keeps arguments when it re-creates the fragment.
	 */
	public static LoyaltyClubCardFragment newInstance(String pSectionId) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_SECTION_ID, pSectionId);

		LoyaltyClubCardFragment listFragment = new LoyaltyClubCardFragment();
		listFragment.setArguments(bundle);
		return listFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Precondition: the fragment was built through newInstance, because the arguments bundle
		// is read here without a null check.
		this.mSectionId = bundle.getString(EXTRA_SECTION_ID);

		// A missing section id is only logged; creation goes on and the Settings lookups then
		// receive null.
		if (this.mSectionId == null)
			GBLog.e(TAG,
					"LoyaltyClubCardFragment can't be open because mSectionId is null!");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, but the null check inside makes repeat calls no-ops, so one
		// receiver at most exists. It is removed only in onDestroy, so it stays registered while
		// the fragment is paused or stopped.
		manageBroadcastReceiver(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		viewMainContainer = (ViewGroup) inflater.inflate(
				R.layout.loyalty_club_card_layout, null, false);

		viewFrameBackground = (ViewGroup) viewMainContainer
				.findViewById(R.id.frameLoyaltyClubCardBackground);

		viewScrollContainer = (ScrollView) viewMainContainer
				.findViewById(R.id.scrollLoyaltyClubCardLayoutContainer);

		viewClubCardContainer = (ViewGroup) viewMainContainer
				.findViewById(R.id.frameLoyaltyClubCardInfoContainer);

		viewNoClubCardContainer = (ViewGroup) viewMainContainer
				.findViewById(R.id.layoutLoyaltyClubCardNoCardContainer);

		viewUserClubCardView = (LoyaltyUserClubCardView) viewMainContainer
				.findViewById(R.id.viewLoyaltyUserClubCardView);

		// The list background colour and opacity apply until refreshUI finds a club card and
		// switches to the section background colour.
		viewFrameBackground
				.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

		// CLUBCARD UI PART
		ImageView ivNoClubCardIcon = (ImageView) viewNoClubCardContainer
				.findViewById(R.id.ivLoyaltyClubCardNoCardIcon);
		// MULTIPLY tints the no-card icon with the configured colour while keeping its shape.
		ivNoClubCardIcon.setColorFilter(Settings.getGbsettingsSectionsClubCardNoCardIconColor(mSectionId),
				android.graphics.PorterDuff.Mode.MULTIPLY);

		GBTextView tvNoClubCardText = (GBTextView) viewNoClubCardContainer
				.findViewById(R.id.tvLoyaltyClubCardNoCardText);
		GBSettingsFont gbSettingsFont = Settings
				.getGbsettingsSectionsClubCardTitlefont(mSectionId);
		// The colour of the title font object from the settings is replaced with the no-card text
		// colour before it is applied.
		gbSettingsFont.setColor(Settings.getGbsettingsSectionsClubCardNoCardTextColor(mSectionId));

		tvNoClubCardText.setGBSettingsFont(gbSettingsFont);

		// Both containers start hidden, so nothing shows until the details request replies.
		viewNoClubCardContainer.setVisibility(View.GONE);
		viewClubCardContainer.setVisibility(View.GONE);

		// GET The userClubCard details
		LoyaltyManager.instance().getUserClubCardDetails(getContext(), this,
				true);

		return viewMainContainer;
	}

	/**
	 * Picks one of three states. With no model, or neither a club card nor a next card, everything
	 * is hidden. With only a next card, the "become a member" message is shown. With a club card,
	 * the card view is shown inside the scroll container.
	 */
	@SuppressWarnings("deprecation")
	private void refreshUI() {
		if (mCurrentUserClubCard == null
				|| (mCurrentUserClubCard.getClubCard() == null && mCurrentUserClubCard
						.getPunchesNextClubCard() == null)) {
			viewNoClubCardContainer.setVisibility(View.GONE);
			viewClubCardContainer.setVisibility(View.GONE);
			viewScrollContainer.setVisibility(View.GONE);
			viewFrameBackground
					.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
			viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

		} else {
			// Not a member yet: getPunchesNextClubCard is non-null here, because the outer check
			// rejected the case where both are null.
			if (mCurrentUserClubCard.getClubCard() == null) {
				viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
				viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
				
				String strNoClubCardText = Languages.getClubCardYouMustHavePunchesToBecomeMember();
				GBClubCard gbClubCard = mCurrentUserClubCard
						.getPunchesNextClubCard();

				// Placeholder substitution: with 3 remaining punches and a next card named Gold,
				// [PUNCHES] becomes 3 and [STATE] becomes Gold in the localized text.
				strNoClubCardText = strNoClubCardText.replace("[PUNCHES]",
						String.valueOf(mCurrentUserClubCard
								.getRemainingPunchesBecomeMember()));

				strNoClubCardText = strNoClubCardText.replace("[STATE]",
						gbClubCard.getName());

				TextView tvNoClubCardText = (TextView) viewNoClubCardContainer
						.findViewById(R.id.tvLoyaltyClubCardNoCardText);
				tvNoClubCardText.setText(strNoClubCardText);
				viewNoClubCardContainer.setVisibility(View.VISIBLE);
				viewClubCardContainer.setVisibility(View.GONE);
				viewScrollContainer.setVisibility(View.GONE);
			} else {
				viewNoClubCardContainer.setVisibility(View.GONE);
				viewClubCardContainer.setVisibility(View.VISIBLE);
				viewUserClubCardView.setVisibility(View.VISIBLE);
				viewScrollContainer.setVisibility(View.VISIBLE);

				// The card view receives the whole model and the section id and renders it itself.
				viewUserClubCardView.initUI(mSectionId, mCurrentUserClubCard);
				// Only the colour changes here; the alpha keeps the list opacity set earlier.
				viewFrameBackground
						.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
			}
		}
	}

	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType,
			GBBaseModel gbObject, boolean fromCache) {
		// Only the club card details reply is handled; other request types fall through and are
		// ignored.
		switch (requestType) {
		case GET_USER_CLUBCARD_DETAILS:
			// A model of another type leaves the current UI unchanged.
			if (gbObject instanceof GBUserClubCard) {
				mCurrentUserClubCard = (GBUserClubCard) gbObject;
				refreshUI();
			}
			break;
		}
	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType,
			String messageError) {
		// With the app active, the last cached model is redrawn; on a first failure it is null, so
		// every container stays hidden. The toast is skipped once the fragment is detached and
		// getContext returns null.
		if (DataManager.instance().isAppDeactivate() == false) {
			refreshUI();
			if (getContext() != null)
				Toast.makeText(getContext(), messageError, Toast.LENGTH_SHORT)
						.show();
		} else {
			// With the app deactivated, the GoneFishingCell view replaces the main layout instead
			// of the error toast.
			processGoneFishingLayout((GoneFishingCell) viewMainContainer
					.findViewById(R.id.viewGoneFishingCell),
					viewMainContainer.findViewById(R.id.layoutMainContainer));
		}
		GBLog.e(TAG, "Request failed: " + requestType.name()
				+ " Message Error: " + messageError);
	}

	/**
	 * Does nothing unless the app is deactivated and both views were found; otherwise it shows the
	 * cell and hides the given container.
	 */
	protected void processGoneFishingLayout(GoneFishingCell goneFishingCell,
			View containerToHide) {
		// LOAD APP IS DEACTIVE
		if (DataManager.instance().isAppDeactivate()
				&& goneFishingCell != null && containerToHide != null) {

			goneFishingCell.initUI(getContext(), 0, 0, mSectionId);
			goneFishingCell.setVisibility(View.VISIBLE);
			containerToHide.setVisibility(View.GONE);
		}
	}

	/**
	 * List replies are not used by this fragment.
	 */
	@Override
	public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType,
			List<GBBaseModel> listGbObjects, boolean fromCache) {

	}

	/*******************************************
	 * BroadcastReceiver
	 *******************************************/
	@SuppressWarnings("deprecation")
	private void manageBroadcastReceiver(boolean pIsToRegister) {
		if (pIsToRegister) {
			if (mBroadcastReceiver == null) {
				mBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// The action is compared case-insensitively against the punch-success
						// action, and null intents or actions are ignored.
						if (intent != null
								&& intent.getAction() != null
								&& intent.getAction()
										.equalsIgnoreCase(
												LoyaltyManager.BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS)) {
							// The refetch goes through the same listener path, so onRequestSuccess
							// and refreshUI redraw with the updated punches.
							LoyaltyManager.instance()
									.getUserClubCardDetails(getContext(),
											LoyaltyClubCardFragment.this, true);
						}
					}
				};

				IntentFilter intentFilter = new IntentFilter();
				intentFilter
						.addAction(LoyaltyManager.BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS);
				LocalBroadcastManager.getInstance(getContext())
						.registerReceiver(mBroadcastReceiver, intentFilter);

			}
		} else {
			if (mBroadcastReceiver != null) {
				LocalBroadcastManager.getInstance(getContext())
						.unregisterReceiver(mBroadcastReceiver);
				mBroadcastReceiver = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manageBroadcastReceiver(false);
	}
}
