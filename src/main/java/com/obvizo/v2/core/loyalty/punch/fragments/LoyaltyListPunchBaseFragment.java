/*
 * Base fragment for a punch-card loyalty screen: it keeps the current punch card, styles and
 * handles the validation button according to the reward's validation type, and reacts to punch
 * results. Results arrive either as LoyaltyManager callbacks or as local broadcasts from the QR
 * reader and from refresh requests, and both routes end in onRequestSuccess, which stores the card
 * and then shows a success overlay or opens native sharing. When the overlay animation ends, a
 * gift that came with the punch opens its detail screen. A flag taken from the launching
 * notification makes refreshUI show a deferred success overlay once a card is loaded. Colors and
 * overlays are looked up by section id, so subclasses must set it before styling.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;
import com.obvizo.v2.models.loyalty.GBPunchCard;
import com.obvizo.v2.models.loyalty.GBReward;

import java.util.List;

public class LoyaltyListPunchBaseFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {

    private final static String TAG = LoyaltyListPunchBaseFragment.class.getSimpleName();

    /**
     * Action and extra key for broadcasts that push an updated punch card into this fragment; both
     * are prefixed with the class name so they cannot collide with other actions.
     */
    public final static String BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION = LoyaltyListPunchBaseFragment.class.getName() + ".BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION";
    public final static String BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT = LoyaltyListPunchBaseFragment.class.getName() + ".BROADCAST_LOAYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT";

    private String mSectionId;
    /**
     * Last card received; every successful card response replaces it, and it lends its reward to a
     * response that arrives without one.
     */
    private GBPunchCard currentGBPunchCard;

    private boolean isDataFromCache;

    private BroadcastReceiver mResultReceiver;

    /**
     * Set when the activity was opened from a notification of type 4; refreshUI then shows the
     * success overlay once and clears it, and QR or manual punch successes clear it too so the
     * overlay is not shown twice.
     */
    boolean hasPendingnOverlaySuccessResponse = false;

    /**
     * Gift from the latest punch, held until the overlay animation ends and then opened and
     * cleared in onDialogAnimFinished.
     */
    private GBGiftDetail mGiftPunchReceived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so results still arrive while the
        // fragment is paused, for example while the QR reader activity is in front.
        registerResulReceiver();

        Intent activityintent = getActivity().getIntent();
        // Example: extras isNotification=true and notifType=4 set the flag; a missing notifType
        // reads as -1, so the flag stays false.
        hasPendingnOverlaySuccessResponse = (activityintent.getBooleanExtra("isNotification", false) && activityintent.getIntExtra("notifType", -1) == 4);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume with a loaded card that already carries a gift, a social-sharing reward
        // reopens the gift detail screen, and then the card details are requested again with this
        // fragment as listener.
        if (currentGBPunchCard != null) {
            if (currentGBPunchCard.getGBGiftDetail() != null) {
                if (currentGBPunchCard.getGBReward().getValidationType() == GBReward.GBRewardValidationType.SOCIAL_SHARING_VALIDATION) {
                    LoyaltyGiftDetailActivity.startActivity(getContext(), mSectionId, String.valueOf(getCurrentGBPunchCard().getGBGiftDetail().getId()),
                            false, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
                }

                LoyaltyManager.instance().getPunchcardDetails(getContext(), this, true, false);
            }
        }
    }

    private void registerResulReceiver() {
        // The null check keeps a single receiver registered even if this method runs again.
        if (mResultReceiver == null) {
            mResultReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, android.content.Intent intent) {
                    if (intent.getAction().equals(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION)) {
                        // 3 = scan succeeded, 2 = failed (default when missing)
                        switch (intent.getIntExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_KEY, 2)) {
                            // The card sent by the reader is used, falling back to the current
                            // card when the extra is missing, and it is handled as a punch
                            // success.
                            case 3:
                                GBPunchCard newPunchCard = (GBPunchCard) intent.getSerializableExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ);
                                if (newPunchCard == null) {
                                    newPunchCard = getCurrentGBPunchCard();
                                }
                                onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, newPunchCard, false);
                                break;

                            default:
                                break;
                        }

                    } else if (intent.getAction().equalsIgnoreCase(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION)) {
                        final GBPunchCard gbPunchCard = (GBPunchCard) intent.getSerializableExtra(BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT);
                        // Only auto check-in rewards show the checked-in overlay here; every type
                        // then goes through the punch success path, which shows overlays only for
                        // QR and manual types, so no overlay appears twice.
                        if (gbPunchCard != null && gbPunchCard.getGBReward() != null) {
                            switch (gbPunchCard.getGBReward().getValidationType()) {
                                case AUTO_CHECK_IN_VALIDATION:
                                    LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, LoyaltyListPunchBaseFragment.this);
                                    break;

                                default:

                                    break;
                            }
                            onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, gbPunchCard, false);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION);
            intentFilter.addAction(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION);
            // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mResultReceiver, intentFilter);
        }
    }

    /**
     * The button is hidden when the card or its reward is missing, and for auto check-in, where
     * the user has nothing to tap. Otherwise it gets text and an icon per type, with the icon
     * tinted in the section's validation button color, resized to a square of the configured size
     * and drawn left of the text.
     */
    protected void setupValidationButtonUI(Button button) {
        if (button != null && currentGBPunchCard != null && currentGBPunchCard.getGBReward() != null) {
            Bitmap buttonIconBitmap = null;
            switch (currentGBPunchCard.getGBReward().getValidationType()) {
                case AUTO_CHECK_IN_VALIDATION:
                    button.setVisibility(View.INVISIBLE);
                    return;
                case QRCODE_VALIDATION:
                    button.setText(Languages.getScanQrcode());
                    buttonIconBitmap = DataManager.instance().getBitmapFromResources(R.drawable.qr_code_icon);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    button.setText(Languages.getCheckin());
                    buttonIconBitmap = DataManager.instance().getBitmapFromResources(R.drawable.loyalty_punch_checkin_icon);
                    break;
                case SOCIAL_SHARING_VALIDATION:
                    button.setText(Languages.getShare());
                    buttonIconBitmap = DataManager.instance().getBitmapFromResources(R.drawable.share_small_icon);
                    break;
                // Unhandled types leave the bitmap null, which is logged below while the text and
                // background are still applied.
                default:
                    break;
            }

            if (buttonIconBitmap != null) {
                buttonIconBitmap = UiUtils.createColoredBitmap(buttonIconBitmap, Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId));
                buttonIconBitmap = UiUtils.resizeBitmap(buttonIconBitmap, GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.loyalty_list_validation_button_icon_size),
                        GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.loyalty_list_validation_button_icon_size));
                Drawable buttonIconDrawable = new BitmapDrawable(GBApplication.getAppContext().getResources(), buttonIconBitmap);

                button.setCompoundDrawablesWithIntrinsicBounds(buttonIconDrawable, null, null, null);
                button.setCompoundDrawablePadding(GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.loyalty_list_validation_button_icon_padding));
            } else {
                GBLog.e(TAG, "Validation Icon not generated. The Reward ValidationType is not filled");
            }

            // setBackground exists only from API 16; older versions fall back to
            // setBackgroundDrawable.
            if (Utils.hasJellyBean_API16())
                button.setBackground(UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId), true));
            else
                button.setBackgroundDrawable(UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId), true));

            button.setTextColor(Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId));
            button.setVisibility(View.VISIBLE);
        } else if (button != null) {
            button.setVisibility(View.INVISIBLE);
        }
        if (button != null) {
            button.invalidate();
        }
    }

    /**
     * The QR type opens the reader, whose result comes back through the broadcast receiver. Manual
     * check-in and sharing call LoyaltyManager with this fragment as listener, so results return
     * to onRequestSuccess or onRequestFailed. The reader receives the card passed in, while the
     * other two use the current card.
     */
    protected void doValidationButtonAction(GBPunchCard gbPunchCard) {
        if (gbPunchCard != null) {
            switch (gbPunchCard.getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    LoyaltyQRCodeReaderActivity.startActivity(getActivity(), mSectionId, gbPunchCard);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyManager.instance().doPunchManualCheckIn(getActivity(), this, getCurrentGBPunchCard(), mSectionId);
                    break;
                case SOCIAL_SHARING_VALIDATION:
                    LoyaltyManager.instance().doPunchRequest(getContext(), this, getCurrentGBPunchCard(), null, mSectionId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel data, boolean result) {
        if (data != null && data instanceof GBPunchCard) {
            if (((GBPunchCard) data).getGBReward() == null && currentGBPunchCard != null) {
                ((GBPunchCard) data).setGBReward(currentGBPunchCard.getGBReward());
            }
            currentGBPunchCard = (GBPunchCard) data;
            isDataFromCache = result;
        }

        switch (requestType) {
            case DO_PUNCHCARD_PUNCH:

                // The stored gift opens only when the overlay animation finishes; social sharing
                // shows no overlay here and opens the share sheet instead.
                if (((GBPunchCard) data).getGBGiftDetail() != null) {
                    mGiftPunchReceived = ((GBPunchCard) data).getGBGiftDetail();
                }

                switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                    case QRCODE_VALIDATION:
                        hasPendingnOverlaySuccessResponse = false;
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId, this);
                        break;
                    case MANUAL_CHECK_IN_VALIDATION:
                        hasPendingnOverlaySuccessResponse = false;
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, this);
                        break;
                    case SOCIAL_SHARING_VALIDATION:
                        NativeShareManager.doNativeShareURL(getContext(), Languages.getShare(), getCurrentGBPunchCard().getGBReward().getSocialSharingUrl(),
                                getCurrentGBPunchCard().getGBReward().getSocialSharingTitle());
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean result) {
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError) {
        // While the app is deactivated, failures stay silent; subclasses show the gone-fishing
        // layout instead.
        if (DataManager.instance().isAppDeactivate())
            return;

        GBLog.e(TAG, "On Request Failed - MessageError:" + messageError);

        switch (requestType) {
            case GET_PUNCHCARD_DETAILS:
                // A failed details request shows a toast only when no card is loaded yet, so a
                // failed refresh over data already on screen stays quiet; any other failure shows
                // a toast when a message is present.
                if (getCurrentGBPunchCard() == null) {
                    showToastError(messageError);
                }
                break;

            default:
                if (messageError != null)
                    showToastError(messageError);
                break;
        }
    }

    protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View containerToHide) {
        // Runs only while the app is deactivated and both views exist; it swaps the content
        // container for the gone-fishing cell.
        if (!DataManager.instance().isAppDeactivate() || goneFishingCell == null || containerToHide == null)
            return;

        goneFishingCell.initUI(getContext(), 0, 0, mSectionId);
        goneFishingCell.setVisibility(View.VISIBLE);
        containerToHide.setVisibility(View.GONE);
    }

    protected void refreshUI() {
        // Shows the overlay deferred from a notification once a card exists, then clears the flag
        // for every type, including social sharing, which shows nothing.
        if (hasPendingnOverlaySuccessResponse && getCurrentGBPunchCard() != null) {
            switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                case AUTO_CHECK_IN_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, this);
                    break;
                case QRCODE_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId, this);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, this);
                    break;

                default:
                    break;
            }

            hasPendingnOverlaySuccessResponse = false;
        }
    }

    protected void showToastError(String message) {
        // Uses the application context, so the toast does not depend on the fragment still being
        // attached to an activity.
        Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public GBPunchCard getCurrentGBPunchCard() {
        return currentGBPunchCard;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    @Override
    public void onDestroy() {
        if (mResultReceiver != null) {
            // Pairs with the registration in onCreate; setting the field to null lets a later
            // registerResulReceiver call register again.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }
        super.onDestroy();
    }

    // --------------------------------------------------
    // Listener overlay loyalty
    // --------------------------------------------------

    @Override
    public void onDialogAnimFinished(boolean isSuccess) {
        // Called by the overlay dialog when its animation ends; the gift detail screen opens for
        // the received gift, which is then cleared so it opens only once.
        if (mGiftPunchReceived != null) {
            LoyaltyGiftDetailActivity.startActivity(getContext(), mSectionId, String.valueOf(mGiftPunchReceived.getId()),
                    false, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            mGiftPunchReceived = null;
        }
    }
}
