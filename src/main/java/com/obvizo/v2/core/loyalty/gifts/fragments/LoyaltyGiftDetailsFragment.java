/*
 * Shows the details of one loyalty gift and lets the user redeem it. newInstance packs the section
 * id, gift, notification flag, gift id and opened type into arguments. onCreate reads them back
 * and picks colours, fonts and redeem button styling for the opened type, and onCreateView then
 * builds and styles the views. When no gift object was given, the root stays invisible until
 * LoyaltyManager returns the gift for the id through onRequestSuccess. Redeeming goes through a
 * confirmation dialog, a LoyaltyManager call and a result overlay, whose end either closes the
 * activity or asks the listener to refresh its list.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonFont;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.views.GiftRedeemConfirmationDialog;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBGiftDetail;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoyaltyGiftDetailsFragment extends Fragment implements View.OnClickListener, LoyaltyManager.GBLoyaltyApiListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {

    private static final String TAG = LoyaltyGiftDetailsFragment.class.getSimpleName();
    
    /***********************/
    /* EXTRA CONSTANTS */
    /***********************/
    public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_OBJ;
    public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_ID;
    /**
     * Built from this class's own name, unlike the two keys above, which are taken from the
     * activity.
     */
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";
    
    /***********************/
    /* VARIABLES */
    /***********************/
    private String mSectionId;
    private SimpleDateFormat mExpireDateFormat;
    private GBGiftDetail mGbGiftDetail;
    /**
     * Read from the isNotification argument; together with GIFT_FULL_PUNCH_REWARD it decides
     * whether the "not right now" link is shown.
     */
    private boolean mOpenedFromNotif;
    /**
     * Never null after onCreate, because a missing argument falls back to
     * GIFT_LIST_CLASSIC_DETAILS; initConfigs and onDialogAnimFinished both switch on it.
     */
    private LoyaltyGiftDetailOpenedType mFragmentOpenedType;
    /**
     * Only consulted in GIFT_MINIMAL_DETAILS mode, once the redeem result overlay finishes.
     */
    private OnGiftDetailListener mOnGiftDetailListener;

    /**
     * Used only to fetch the gift from the server when no gift object was supplied.
     */
    private String mGiftId;

    /***********************/
    /* VIEWS */
    /***********************/
    private ViewGroup mRootView;
    private GBButtonFont viewBtnRedeem;
    private GBTextView  viewTvTitle,viewTvSubTitle, viewTvRewardDescription, viewTvNotNow,viewTvRewardSubtitle;
    private ImageView viewIvBackground, viewIvGiftIcon;
    private FrameLayout viewFrameSeparator, viewFrameBackground, viewFrameOverlay;
    
    /***********************/
    /* CONFIGS */
    /***********************/
    private int configListBackgroundColor;
    private float configListBackgroundAlpha;
    private int configIconColor;
    private int configSeparatorColor;
    private String configRedeemBtnText;
    /**
     * Built once in initConfigs with a pressed state, then applied to the redeem button in
     * onCreateView.
     */
    private StateListDrawable configRedeemBtnBackgroundDrawable;
    // Fonts
    private GBSettingsFont fontTitle, fontText, fontGift, fontGiftInfosTitle, fontRedeemButton, fontLinkTextFont;
    
    public static LoyaltyGiftDetailsFragment newInstance(String sectionId, GBGiftDetail giftDetail, boolean isNotification, String giftId, LoyaltyGiftDetailOpenedType openedType){
        // With neither a gift object nor an id there is nothing to show or fetch, so no fragment
        // is created and callers receive null. Either one alone is enough.
        if (giftDetail == null && giftId == null) {
            return null;
        }else {
            LoyaltyGiftDetailsFragment fragment = new LoyaltyGiftDetailsFragment();
            Bundle b = new Bundle();
            // The plain keys "sectionId" and "isNotification" must match the strings read back in
            // onCreate.
            b.putString("sectionId", sectionId);
            b.putSerializable(EXTRA_GIFT_DETAIL_OBJ, giftDetail);
            b.putBoolean("isNotification", isNotification);
            b.putString(EXTRA_GIFT_DETAIL_ID, giftId);
            b.putSerializable(EXTRA_GIFT_OPENED_TYPE, openedType);
            fragment.setArguments(b);
            return fragment;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The expiry date pattern comes from the current language strings, so the printed date
        // follows the app language.
        mExpireDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());
        mSectionId = getArguments().getString("sectionId", null);
        mGbGiftDetail = (GBGiftDetail) getArguments().getSerializable(EXTRA_GIFT_DETAIL_OBJ);
        mOpenedFromNotif = getArguments().getBoolean("isNotification", false);
        mGiftId = getArguments().getString(EXTRA_GIFT_DETAIL_ID,null);
        mFragmentOpenedType = (LoyaltyGiftDetailOpenedType) getArguments().getSerializable(EXTRA_GIFT_OPENED_TYPE);

        // A missing opened type is treated as the classic list detail screen.
        if (mFragmentOpenedType == null) {
            mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        }
        
        // Must run after mSectionId and mFragmentOpenedType are set, because together they select
        // which Settings values are read.
        initConfigs();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        
        // Views are inflated, looked up and styled only once. If onCreateView runs again, the same
        // root is returned with whatever content it already holds.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gift_details_fragment, null, false);
            
            viewIvBackground = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailBackground);
            viewFrameBackground = (FrameLayout) mRootView.findViewById(R.id.frameLoyaltyGiftDetailBackground);
            viewFrameOverlay = (FrameLayout) mRootView.findViewById(R.id.frameLoyaltyGiftDetailOverlayContainer);
            viewIvGiftIcon = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailGiftIcon);
            viewTvTitle = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailTitle);
            viewTvSubTitle = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailSubTitle);
            viewFrameSeparator = (FrameLayout) mRootView.findViewById(R.id.frameLoyaltyGiftDetailSeparator);
            viewTvRewardDescription = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardDescription);
            viewTvRewardSubtitle= (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardSubtitle);
            viewBtnRedeem = (GBButtonFont) mRootView.findViewById(R.id.btnLoyaltyGiftDetailRedeem);
            viewTvNotNow = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailNotNow);
            
            viewFrameBackground.setBackgroundColor(configListBackgroundColor);
            viewFrameBackground.setAlpha(configListBackgroundAlpha);
            viewTvTitle.setGBSettingsFont(fontTitle);
            viewTvSubTitle.setGBSettingsFont(fontText);
            viewFrameSeparator.setBackgroundColor(configSeparatorColor);
            viewTvRewardDescription.setGBSettingsFont(fontGift);
            viewTvRewardSubtitle.setVisibility(View.VISIBLE);
            viewTvRewardSubtitle.setGBSettingsFont(fontGiftInfosTitle);
            viewBtnRedeem.setGBSettingsFont(fontRedeemButton);
            viewBtnRedeem.setText(configRedeemBtnText);
            // setBackground exists from API 16; older devices need the deprecated
            // setBackgroundDrawable for the same drawable.
            if (Utils.hasJellyBean_API16()) {
                viewBtnRedeem.setBackground(configRedeemBtnBackgroundDrawable);
            } else {
                viewBtnRedeem.setBackgroundDrawable(configRedeemBtnBackgroundDrawable);
            }
            
            // The underlined "not right now" link appears only for a full punch reward or when
            // opened from a notification; in every other case it is removed from the layout.
            if (mFragmentOpenedType == LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD || mOpenedFromNotif) {
                viewTvNotNow.setPaintFlags(viewTvNotNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewTvNotNow.setText(Languages.getNotRightNow());
                viewTvNotNow.setGBSettingsFont(fontLinkTextFont);                
            } else {
                viewTvNotNow.setVisibility(View.GONE);
            }

        }

        // With a gift object the views are filled at once. Otherwise the root is hidden while the
        // details are requested by id, and onRequestSuccess shows it again.
        if (mGbGiftDetail!=null) {
            refreshUIContent(mGbGiftDetail, true);
        } else {
            mRootView.setVisibility(View.INVISIBLE);
            LoyaltyManager.instance().getUserRewardDetails(getContext(),this,mGiftId);
        }
        // Both listeners route to onClick, which tells the views apart by id.
        viewTvNotNow.setOnClickListener(this);
        viewBtnRedeem.setOnClickListener(this);

        return mRootView;
    }
    
    /***********************/
    /* DATA FILLS */
    /***********************/
    private void refreshUIContent(GBGiftDetail item, boolean isNewItem) {
        // isNewItem true also reloads the background and icon images. False, as after a redeem,
        // only updates the texts, the redeem visibility and the expiry line.
        if (item != null) {
            mGbGiftDetail = item;
            if (isNewItem) {
                // Background
                if (Utils.isStringValid(item.getReward().getDetailBackgroundImageUrl())) {
                    viewIvBackground.setVisibility(View.GONE);
                    viewFrameOverlay.setVisibility(View.GONE);
	                DataManager.instance().loadItemImage(item.getReward().getDetailBackgroundImageUrl(), viewIvBackground, null, true, true, false, new DataManager.OnLoadItemImageListener() {
		                    public void onImageLoadedSuccess() {
		                        viewIvBackground.setVisibility(View.VISIBLE);
		                        viewFrameOverlay.setVisibility(View.VISIBLE);
		                    }
		                    
		                    public void onImageLoadedFailed() {
		                        viewIvBackground.setVisibility(View.GONE);
		                        viewFrameOverlay.setVisibility(View.GONE);
		                        viewIvBackground.setImageDrawable(null);
		                    }
		                });
                }else {
                    viewIvBackground.setVisibility(View.GONE);
                    viewFrameOverlay.setVisibility(View.GONE);
                }

                // Icon
                viewIvGiftIcon.setVisibility(View.GONE);
                // The icon is loaded only when the reward enables it. An uncoloured icon is tinted
                // by multiplying it with the configured icon colour, while a coloured icon has any
                // previous filter removed.
                if (item.getReward().isIconEnabled()) {
                    DataManager.instance().loadItemImage(item.getReward().getIconUrl(), viewIvGiftIcon, null);
                    if(!item.getReward().isIconColored()) {
                        viewIvGiftIcon.setColorFilter(configIconColor, PorterDuff.Mode.MULTIPLY);
                    } else {
                        viewIvGiftIcon.setColorFilter(null);
                    }
                }

            }
            viewTvTitle.setText(item.getReward().getTitle());
            viewTvSubTitle.setText(item.getReward().getDescription());
            viewTvRewardDescription.setText(item.getReward().getReward());
            
            // An invalid gift hides the redeem button (INVISIBLE keeps its space) and removes the
            // link. Nothing in this method makes them visible again.
            if (!item.isGiftValid()) {
                viewBtnRedeem.setVisibility(View.INVISIBLE);
                viewTvNotNow.setVisibility(View.GONE);
            }
            
            // A null or empty expiry string leaves the subtitle invisible, which keeps its space.
            // Otherwise the server date is parsed with CommonConstants.FORMATERS, reformatted with
            // the language pattern and put in place of [DATE]. For example, "Expires on [DATE]"
            // becomes "Expires on " followed by the formatted date.
            if (mGbGiftDetail.getReward().getWillExpireAt() != null && !mGbGiftDetail.getReward().getWillExpireAt().isEmpty()  ) {
                // Show Date
                Date dateExpire =  Utils.parseDate(item.getReward().getWillExpireAt(),CommonConstants.FORMATERS);
                String dateExpireFormatted = mExpireDateFormat.format(dateExpire);
                String expiresOnFormatted = Languages.getExpiresOnDate().replace("[DATE]", dateExpireFormatted);
                viewTvRewardSubtitle.setText(expiresOnFormatted);
                viewTvRewardSubtitle.setVisibility(View.VISIBLE);
            } else {
                viewTvRewardSubtitle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**************************/
    /* LOYALTY CALLBACKS */
    /**************************/
    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean fromCache) {
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean fromCache) {
        // This is the answer to the detail fetch started in onCreateView: show the root hidden
        // there and fill every view, including the images.
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS && gbObject != null && gbObject instanceof GBGiftDetail) {
            if( mRootView !=null){
                mRootView.setVisibility(View.VISIBLE);
            }
            refreshUIContent((GBGiftDetail) gbObject, true);
        } else if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM) {
            // A redeem response may carry the updated gift, which replaces the local one;
            // otherwise only the local copy's redeemed-on value changes.
            if (gbObject != null && gbObject instanceof GBGiftDetail) {
                mGbGiftDetail = (GBGiftDetail) gbObject;
            }else {
                // No gift details returned: mark the gift as redeemed manually
                mGbGiftDetail.setRedeemedOn("redeemed");
            }

            // Images are kept and only the texts and button state refresh. The overlay then calls
            // back into onDialogAnimFinished with this fragment as listener.
            refreshUIContent(mGbGiftDetail, false);
            LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getRewardRedeemed(), mSectionId, this);
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage) {
        // Every failure, whether of the detail fetch or of the redeem, shows the same generic
        // toast. The errorMessage is not displayed, and a root hidden before a fetch stays hidden.
        Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
    }

    /**************************/
    /* ON CLICK LISTENER */
    /**************************/
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.btnLoyaltyGiftDetailRedeem:
            // The redeem request is sent only after the user confirms in the dialog; the negative
            // choice does nothing.
            GiftRedeemConfirmationDialog redeemDialog = new GiftRedeemConfirmationDialog(getContext());
            redeemDialog.initUI(getActivity(), mSectionId, new GiftRedeemConfirmationDialog.OnGiftRedeemClick() {
                @Override
                public void onPositiveClick() {
                    // The result comes back in onRequestSuccess with DO_USERREWARD_REDEEM, or in
                    // onRequestFailed.
                    LoyaltyManager.instance().doUserRewardRedeem(getContext(), LoyaltyGiftDetailsFragment.this, mGbGiftDetail);
                }
                
                @Override
                public void onNegativeClick() {
                }
            });
            redeemDialog.show();
            break;
        case R.id.tvLoyaltyGiftDetailNotNow:
            // "Not right now" closes the whole host activity, not just this fragment.
            getActivity().finish();
            break;
        default:
            break;
        }
    }
    
    /****************************/
    /* INIT CONFIGS */
    /****************************/
    private void initConfigs() {
        // Repeats the onCreate default, because a switch on a null enum would throw.
        if(mFragmentOpenedType == null) mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        switch (mFragmentOpenedType) {
        // Minimal mode reads the list-level reward settings. It takes only the title font size,
        // the redeem button background and the link colour from the detail settings.
        case GIFT_MINIMAL_DETAILS:
            configListBackgroundColor = Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId);
            configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId);
            configIconColor = Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId);
            fontTitle = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            // Use the title font size from the detail settings
            fontTitle.setSize(Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId).getSize());
            fontText = Settings.getGbsettingsSectionsRewardsTextfont(mSectionId);
            configSeparatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId);
            fontGift = Settings.getGbsettingsSectionsRewardsGiftfont(mSectionId);
            fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsInfosfont(mSectionId);
            // The redeem button and link fonts are each built from one colour plus the title's
            // font URL, so both share the title typeface.
            fontRedeemButton = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsRedeembuttonTextcolor(mSectionId)).setDefaultUrlFont(fontTitle.getUrlFont()).build();
            configRedeemBtnText = Settings.getGbsettingsSectionsRewardsRedeembuttonText(mSectionId);
            configRedeemBtnBackgroundDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(mSectionId),true);
            fontLinkTextFont = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsDetailLinkcolor(mSectionId)).setDefaultUrlFont(fontTitle.getUrlFont()).build();
            break;
        // The full punch reward and classic list modes share the detail settings for every value.
        case GIFT_FULL_PUNCH_REWARD:
        case GIFT_LIST_CLASSIC_DETAILS:
            configListBackgroundColor = Settings.getGbsettingsSectionsRewardsDetailListbackgroundcolor(mSectionId);
            configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsDetailListbackgroundopacity(mSectionId);
            configIconColor = Settings.getGbsettingsSectionsRewardsDetailIconcolor(mSectionId);
            fontTitle = Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId);
            fontText = Settings.getGbsettingsSectionsRewardsDetailTextfont(mSectionId);
            configSeparatorColor = Settings.getGbsettingsSectionsRewardsDetailSeparatorcolor(mSectionId);
            fontGift = Settings.getGbsettingsSectionsRewardsDetailGiftfont(mSectionId);
            fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsDetailInfosfont(mSectionId);
            fontRedeemButton = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsDetailRedeembuttonTextcolor(mSectionId)).setDefaultUrlFont(fontTitle.getUrlFont()).build();
            configRedeemBtnText = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonText(mSectionId);
            configRedeemBtnBackgroundDrawable = UiUtils.createButtonBackgroundWithPressedState(getContext(), Settings.getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(mSectionId),true);
            fontLinkTextFont = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsDetailLinkcolor(mSectionId)).setDefaultUrlFont(fontTitle.getUrlFont()).build();
            break;
        default:
            break;
        }
    }

    /****************************/
    /* INTERFACE CALLBACK */
    /****************************/
    public void setOnGiftDetailListener(OnGiftDetailListener listener){
        mOnGiftDetailListener = listener;
    }
    
    /****************************/
    /* DIALOG CALLBACK */
    /****************************/
    @Override
    public void onDialogAnimFinished(boolean isRedeemSuccessfulDialog) {
        // Runs when the result overlay's animation ends, whatever isRedeemSuccessfulDialog says.
        // Classic and full-punch modes close the activity, and minimal mode leaves it open and
        // asks the listener, if one is set, to refresh its list.
        switch (mFragmentOpenedType) {
        case GIFT_LIST_CLASSIC_DETAILS:
        case GIFT_FULL_PUNCH_REWARD:
            getActivity().finish();
            break;
        case GIFT_MINIMAL_DETAILS:
            if (mOnGiftDetailListener != null) {
                mOnGiftDetailListener.onRefreshList();
            }
            break;
        default:
            break;
        }
    }
    
    /****************************/
    /* ENUM FOR OPENED TYPE*/
    /****************************/
    public enum LoyaltyGiftDetailOpenedType{
        /**
         * Selects the settings in initConfigs, the visibility of the link in onCreateView and the
         * action taken after the redeem overlay.
         */
        GIFT_MINIMAL_DETAILS, GIFT_FULL_PUNCH_REWARD, GIFT_LIST_CLASSIC_DETAILS
    }

    /****************************/
    /* INTERFACE CALLBACK */
    /****************************/
    public interface OnGiftDetailListener {
        /**
         * Called only in GIFT_MINIMAL_DETAILS mode after the redeem overlay finishes, so the
         * hosting screen can reload its gifts.
         */
        public void onRefreshList();
    }

}
