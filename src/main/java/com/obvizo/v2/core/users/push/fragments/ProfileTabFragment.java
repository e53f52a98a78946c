/*
 * Builds one page of the account screen as a vertical column of rows, chosen by the position
 * passed to newInstance. Position 0 gets shortcut rows for saved coupons, club card, gifts, chats
 * and push history. Each row appears only when its module or setting is enabled, and some rows
 * fetch card details or reward counts from LoyaltyManager. Positions -1 and 1 instead show the
 * user's profile fields, rebuilt on every onResume, and any other position leaves the column
 * empty. onResume also refreshes the shortcut bullets from LoyaltyManager caches.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.profile.views.ProfileAccountCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBUserClubCard;

import java.util.List;

public class ProfileTabFragment extends android.support.v4.app.Fragment {

    /**
     * Root view returned by onCreateView; every row, whether shortcut or profile field, is added
     * to it.
     */
    private LinearLayout mContainer;
    /**
     * Shortcut row references stay null unless position 0 created them under the matching
     * settings, which is why refreshFragment tests them for null.
     */
    private ProfileAccountCell mMyGiftsButton;
    private ProfileAccountCell mCouponingFavsButton;
    private ProfileAccountCell mChatButton, mClubCardButton;

    /**
     * The position of this fragment in the account page
     */
    private int mPosition;

    private String mSectionId;

    /**
     * Position and section id go into the arguments so onCreate can read them back, including
     * after the framework recreates the fragment.
     */
    public static Fragment newInstance(int position, String sectionId) {
        Fragment fragment = new ProfileTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("sectionId", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mPosition = bundle.getInt("position");
        mSectionId = bundle.getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than inflated; it must exist before onResume because
        // refreshProfileInfos clears and refills it.
        mContainer = new LinearLayout(container.getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Only the shortcut page builds its rows here; the profile-field pages stay empty until
        // onResume fills them.
        if (mPosition == 0) {
            initAccountInfos();
        }

        return mContainer;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so fields and bullets reflect changes made in
        // screens opened from these rows.
        refreshFragment();
    }

    private void refreshFragment() {
        if (mPosition == -1 || mPosition == 1)
            refreshProfileInfos();

        if (mMyGiftsButton != null) {
            // Uses the cached reward count; initAccountInfos is what requests the list.
            mMyGiftsButton.refreshUIWithBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
        }

        if (mClubCardButton != null) {
            GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
            // A cached card is shown at once; with no cache the details are requested, and a
            // failure clears the bullet text by passing null.
            if (gbUserClubCard != null) {
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                if (gbUserClubCard != null && gbUserClubCard.getClubCard() != null) {
                    mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(),  gbUserClubCard.getClubCard().getFontColor());
                }
            } else {
                LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                    @Override
                    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean isFromCache) {
                    }

                    @Override
                    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean isFromCache) {
                        mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                        GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                        if (gbUserClubCard != null && gbUserClubCard.getClubCard() != null) {
                            mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(),  gbUserClubCard.getClubCard().getFontColor());
                        }
                    }

                    @Override
                    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError) {
                        mClubCardButton.refreshBulletUIText(null);
                    }
                }, true);
            }
        }
    }

    private void initAccountInfos() {

        // my saved coupons
        if (Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING)) {
            mCouponingFavsButton = new ProfileAccountCell(getActivity());
            mCouponingFavsButton.initUI(getActivity(), mSectionId, Languages.getSavedCouponsProfile(), R.drawable.ic_couponing_empty_icon);

            mCouponingFavsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the coupon saved activity
                    CouponingFavoritesSavedActivity.startActivity(getActivity(), Settings.getCouponingSectionId());
                }
            });

            mContainer.addView(mCouponingFavsButton);
        }

        // clubCardInfos
        if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {

            mClubCardButton = new ProfileAccountCell(getActivity());
            mClubCardButton.initUI(getActivity(), mSectionId, Languages.getClubCard(),
                    R.drawable.ic_clubcard_profile_button, ProfileAccountCell.BulletBgType.RECTANGLE_ROUNDED);
            mClubCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the loyalty punch section directly on its club-card tab through
                    // EXTRA_TAB_SELECTION.
                    startActivity(new Intent(getActivity(), HomeRootActivity.class)
                            .putExtra("sectionId", Settings.getLoyaltyCardPunchSectionId())
                            .putExtra("EXTRA_TAB_SELECTION", LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD));

                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            });

            if (mClubCardButton != null) {
                // Cached member name and card colours are applied first so the row is filled
                // before the request below answers; the success callback then reads them again
                // from the cache.
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                if (gbUserClubCard != null && gbUserClubCard.getClubCard() != null) {
                    mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(), gbUserClubCard.getClubCard().getFontColor());
                }
            }

            mContainer.addView(mClubCardButton);

            LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                @Override
                public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean isFromCache) {
                }

                @Override
                public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean isFromCache) {
                    mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                    GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                    if (gbUserClubCard != null && gbUserClubCard.getClubCard() != null) {
                        mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(), gbUserClubCard.getClubCard().getFontColor());
                    }
                }

                // A failure here leaves the cached values shown, unlike refreshFragment, which
                // clears the bullet text.
                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError) {
                }
            }, true);

        }

        // my Gifts
        if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsPunchenabled(Settings.getLoyaltyCardPunchSectionId())) {
            mMyGiftsButton = new ProfileAccountCell(getActivity());
            mMyGiftsButton.initUI(getActivity(), mSectionId, Languages.getMyGifts(), R.drawable.account_gift);
            mMyGiftsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoyaltyGiftListActivity.startActivity(getActivity());
                }
            });

            mContainer.addView(mMyGiftsButton);

            // Only a non-empty GET_USERREWARD_LIST answer updates the bullet, so 3 rewards show 3,
            // while an empty list or a failure leaves the bullet as it was.
            LoyaltyManager.instance().getUserRewardList(getActivity(), new LoyaltyManager.GBLoyaltyApiListener() {
                @Override
                public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean isFromCache) {
                    if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST && listGbObjects != null && !listGbObjects.isEmpty()) {
                        if (mMyGiftsButton != null) {
                            mMyGiftsButton.refreshUIWithBullet(listGbObjects.size());
                        }
                    }
                }

                @Override
                public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean isFromCache) {
                }

                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String messageError) {

                }
            }, true, true);
        }

        // my chats
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            mChatButton = new ProfileAccountCell(getActivity());
            mChatButton.initUI(getActivity(), mSectionId, Languages.getMyMessages(), R.drawable.account_chat);
            mChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), HomeRootActivity.class).putExtra("sectionId", Settings.getChatSectionId()));
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            });

            mContainer.addView(mChatButton);
        }
        // Device token read from the stats shared preferences, whose file name carries the sandbox
        // prefix; a missing entry yields the empty default.
        final String deviceToken = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", "");
        // my Push notification history
        if (Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && (Utils.isStringValid(deviceToken) || GBApplication.isSandboxApp())) {
            ProfileAccountCell pushHistoryButton = new ProfileAccountCell(getActivity());
            pushHistoryButton.initUI(getActivity(), mSectionId, Languages.getPushNotifications(), R.drawable.account_bell);
            pushHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this profile section's id on to the push history screen.
                    startActivity(new Intent(getActivity(), ProfilePushsListActivity.class).putExtra("sectionId", mSectionId));
                    getActivity().overridePendingTransition(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left);
                }
            });

            mContainer.addView(pushHistoryButton);
        }
    }

    private void refreshProfileInfos() {

        // Starts from an empty container each time, so repeated onResume calls do not stack
        // duplicate fields.
        mContainer.removeAllViews();

        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);

        // Field indexes run from 0 to fieldsCount minus 1; a count of 0 leaves the page empty.
        for (int i = 0; i < fieldsCount; i++) {
            GBProfileFieldCommon common = GBProfileUtils.createProfileField(getActivity(), mSectionId, i);
            if (common instanceof GBProfileFieldBasic) {
                // Basic fields of type DESCRIPTION or NAME are left out; every other basic field,
                // and every non-basic field whatever its type, goes on to fillInfosField.
                if (common.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION && common.getFieldType() != SettingsConstants.ProfileFieldType.NAME) {
                    fillInfosField(common);
                }
            } else {
                fillInfosField(common);
            }
        }
    }

    private void fillInfosField(GBProfileFieldCommon field) {
        String dataUserFields;

        // NAME, LOCATION and DESCRIPTION read dedicated user getters; any other type is fetched by
        // its field id through getInternAttribWithId.
        switch (field.getFieldType()) {
            case NAME:
                dataUserFields = GBAppApiUser.instance().getDisplayName();
                break;
            case LOCATION:
                dataUserFields = GBAppApiUser.instance().getLocation();
                break;
            case DESCRIPTION:
                dataUserFields = GBAppApiUser.instance().getDescription();
                break;
            default:
                dataUserFields = GBAppApiUser.instance().getInternAttribWithId(field.getFieldId());
                break;
        }

        // A field is added only when its value passes isStringValid, so an unset value produces no
        // row.
        if(Utils.isStringValid(dataUserFields)) {
            field.initFieldWithData(dataUserFields, false);
            mContainer.addView(field);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
