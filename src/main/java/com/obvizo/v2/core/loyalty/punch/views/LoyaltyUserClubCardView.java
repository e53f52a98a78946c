/*
 * Shows a user's club card: a custom RelativeLayout that inflates its own layout and is filled by
 * initUI. Each constructor inflates the layout into this view and caches child references through
 * findView, so initUI can style and fill them. initUI combines colors from the GBClubCard with
 * fonts from the section settings. It picks a rounded or square background from a setting and
 * shows the profile photo only when avatars are allowed for both the section and the user. Labels
 * come from Languages templates whose placeholders are replaced with card data. When the user card
 * or its club card is null, the whole view is hidden.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedCornersImageView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBSettingsFont;
import com.obvizo.v2.models.loyalty.GBClubCard;
import com.obvizo.v2.models.loyalty.GBUserClubCard;

public class LoyaltyUserClubCardView extends RelativeLayout
{

    /*+++++++++++++++++++++++ CONSTANTS +++++++++++++++++*/
    private static final String TAG = LoyaltyUserClubCardView.class.getSimpleName();

    /*+++++++++++++++++++++++ MEMBERS +++++++++++++++++*/
    
    private String mSectionId;
    /**
     * Taken from the user card in initUI; it stays null until initUI receives a card that has a
     * club card.
     */
    private GBClubCard mGBClubCard;
    private GBUserClubCard mGbUserClubCard;
    
    private RoundedImageView viewIVProfilePhoto;
    private ViewGroup viewFrameProfilePhotoContainer;
    private ViewGroup viewFrameBackground;
    private RoundedCornersImageView viewIVBackgroundImage;
    private ViewGroup viewFrameGradientBackground;
    private ViewGroup viewFrameSeparatorBar;
    private GBTextView viewTVProfileName;
    private GBTextView viewTVMemberCardName;
    private GBTextView viewTVTotalPunchesLabel;
    private GBTextView viewTVRemainingPunchesLabel;
    private GBTextView viewTVBenefitsLabel;
    private GBTextView viewTvShowStaffLabel;
    
    /*+++++++++++++++++++++++ CONSTRUCTORS +++++++++++++++++*/
    
    
    public LoyaltyUserClubCardView(Context context)
    {
        super(context);
        
        // The layout is inflated with this view as root and attached, so its children become
        // children of this view and findView can look them up.
        LayoutInflater inflater = LayoutInflater.from(context);        
        inflater.inflate(R.layout.loyalty_user_club_card_view, this, true);
        
        findView();
    }
    
    public LoyaltyUserClubCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);        
        inflater.inflate(R.layout.loyalty_user_club_card_view, this, true);
        
        findView();
    }
    
    public LoyaltyUserClubCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        
        LayoutInflater inflater = LayoutInflater.from(context);        
        inflater.inflate(R.layout.loyalty_user_club_card_view, this, true);
        
        findView();
    }

    /**
     * The layout must contain every one of these ids; the references are cached once and reused by
     * every initUI call.
     */
    private void findView()
    {
        // USER PROFILE
        viewIVProfilePhoto = (RoundedImageView)findViewById(R.id.ivLoyaltyUserClubCardProfilePhoto);
        viewFrameProfilePhotoContainer = (ViewGroup)findViewById(R.id.frameLoyaltyUserClubCardProfilePhotoContainer);

        // CLUB CARD CONTAINER
        viewFrameBackground = (ViewGroup)findViewById(R.id.frameLoyaltyUserClubCardBackground);
        viewIVBackgroundImage = (RoundedCornersImageView)findViewById(R.id.ivLoyaltyUserClubCardImageBackground);
        viewFrameGradientBackground = (ViewGroup)findViewById(R.id.frameLoyaltyUserClubCardOverlayGradient);
        
        // CLUB CARD VIEWS
        viewFrameSeparatorBar = (ViewGroup)findViewById(R.id.frameLoyaltyUserClubCardSeparatorBar);
        viewTVProfileName = (GBTextView)findViewById(R.id.tvLoyaltyUserClubCardProfileName);
        viewTVMemberCardName = (GBTextView)findViewById(R.id.tvLoyaltyUserClubCardMemberCardName);
        viewTVTotalPunchesLabel = (GBTextView)findViewById(R.id.tvLoyaltyUserClubCardTotalPunchesLabel);
        viewTVRemainingPunchesLabel = (GBTextView)findViewById(R.id.tvLoyaltyUserClubCardRemainingPunchesLabel);
        viewTVBenefitsLabel = (GBTextView)findViewById(R.id.tvLoyaltyUserClubCardBenefitsLabel);
        viewTvShowStaffLabel = (GBTextView)findViewById(R.id.tvLoyaltyUserClubCardShowStaffBottomLabel);
    }

    /*+++++++++++++++++++++++ UI +++++++++++++++++*/
    @SuppressWarnings("deprecation")
    public void initUI(String sectionId, GBUserClubCard gbUserClubCard)
    {
        // Both fields are stored before the null check, so they hold the last values passed in
        // even when the view ends up hidden.
        mSectionId = sectionId;
        mGbUserClubCard = gbUserClubCard;
        
        if(mGbUserClubCard != null
           && mGbUserClubCard.getClubCard() != null){

            mGBClubCard = mGbUserClubCard.getClubCard();

            // COLORS
            int fontColor = Color.WHITE;
            // White is the default; the card's font color replaces it only when the string is
            // valid.
            if(Utils.isStringValid(mGBClubCard.getFontColor())){
                fontColor = Color.parseColor(Utils.getFinalColorString(mGBClubCard.getFontColor()));
            }

            int backgroundColor = Color.BLACK;
            
            // FONTS
            GBSettingsFont titleFont = Settings.getGbsettingsSectionsClubCardTitlefont(sectionId);
            GBSettingsFont subTitleFont = Settings.getGbsettingsSectionsClubCardSubtitlefont(sectionId);
            GBSettingsFont infosFont = Settings.getGbsettingsSectionsClubCardInfosfont(sectionId);
            GBSettingsFont giftFont = Settings.getGbsettingsSectionsClubCardGiftfont(sectionId);
            GBSettingsFont stateFont = Settings.getGbsettingsSectionsClubCardStatefont(sectionId);
            
            // The four fonts are recolored only when the color is not white, so a card whose color
            // resolves to white keeps the colors from the settings. stateFont is colored
            // separately below.
            if(fontColor != Color.WHITE){
                titleFont.setColor(fontColor);
                subTitleFont.setColor(fontColor);
                infosFont.setColor(fontColor);
                giftFont.setColor(fontColor);
            }
            
            // The card's background color is passed to Color.parseColor directly, without
            // getFinalColorString; it replaces black only when the string is valid.
            if(Utils.isStringValid(mGBClubCard.getBgColor())){
                backgroundColor = Color.parseColor(mGBClubCard.getBgColor());
            }
            
            // The avatar needs both the section setting and the user's own permission.
            if(Settings.getGbsettingsSectionsClubCardAllowAvatar(mSectionId)
               && GBAppApiUser.instance().getAllowUser())
            {
                // BG PROFILE BORDER
                GradientDrawable bgProfileBorder = UiUtils.createOvalBackground(Color.parseColor(Utils.getFinalColorString(mGBClubCard.getFontColor())));
                // setBackground is used from API 16 on; older versions fall back to the deprecated
                // setBackgroundDrawable, which is why the method suppresses deprecation warnings.
                if(Utils.hasJellyBean_API16()){
                    viewFrameProfilePhotoContainer.setBackground(bgProfileBorder);
                }
                else{
                    viewFrameProfilePhotoContainer.setBackgroundDrawable(bgProfileBorder);
                }

                // VISIBLE
                viewIVProfilePhoto.setVisibility(VISIBLE);
                viewFrameProfilePhotoContainer.setVisibility(VISIBLE);
                viewIVProfilePhoto.setImageRadius(1);
                
                if(Utils.isStringValid(GBAppApiUser.instance().getProfilePictureUrl())){
                    // The placeholder bitmap is passed along with the URL to loadItemImage; with
                    // no URL the placeholder is set directly.
                    DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), viewIVProfilePhoto, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                }
                else{
                    viewIVProfilePhoto.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                }
            }
            else{
                // INVISIBLE
                viewIVProfilePhoto.setVisibility(INVISIBLE);
                viewFrameProfilePhotoContainer.setVisibility(INVISIBLE);
            }

            // FONT STYLE
            if(mGBClubCard.getFont() != null){
                titleFont.setFontType(mGBClubCard.getFont());
                subTitleFont.setFontType(mGBClubCard.getFont());
                infosFont.setFontType(mGBClubCard.getFont());
                giftFont.setFontType(mGBClubCard.getFont());
            }
            
            // PROFILE NAME
            viewTVProfileName.setGBSettingsFont(titleFont);
            
            // MEMBER CARD TV
            stateFont.setColor(Color.parseColor(Utils.getFinalColorString(mGBClubCard.getBgColor())));
            viewTVMemberCardName.setGBSettingsFont(stateFont);
            Drawable bgMemberDrawable = UiUtils.createRectangleBackground(titleFont.getColor(), getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_state_memeber_bg_radius));
            if(Utils.hasJellyBean_API16()){
                viewTVMemberCardName.setBackground(bgMemberDrawable);
            }
            else{
                viewTVMemberCardName.setBackgroundDrawable(bgMemberDrawable);
            }
            
            // TOTAL PUNCHES
            viewTVTotalPunchesLabel.setGBSettingsFont(subTitleFont);
            
            // REMAINING PUNCHES
            viewTVRemainingPunchesLabel.setGBSettingsFont(infosFont);
            
            // SEPARATOR BAR
            viewFrameSeparatorBar.setBackgroundColor(titleFont.getColor());
            
            // BENEFITS TEXT
            viewTVBenefitsLabel.setGBSettingsFont(giftFont);
            
            // The staff label gets a clone of infosFont rather than the same object.
            GBSettingsFont bottomInfoFont = GBSettingsFont.CloneGBSettinsFont(infosFont);
            viewTvShowStaffLabel.setGBSettingsFont(bottomInfoFont);
            
            // BACKGROUND VIEW
            boolean isRounded = Settings.getGbsettingsSectionsClubCardIsRounded(mSectionId);
            // When rounded, the background is a rounded rectangle, the image uses the same corner
            // radius and the gradient uses the rounded resource. When square, the image radius is
            // 0, the frame gets a plain color and the gradient's background is left unchanged.
            if(isRounded){
                Drawable backgroundDrawable = UiUtils.createRectangleBackground(backgroundColor, 
                                                                                getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_background_radius_corner));
                
                if(Utils.hasJellyBean_API16()){
                    viewFrameBackground.setBackground(backgroundDrawable);
                }
                else{
                    viewFrameBackground.setBackgroundDrawable(backgroundDrawable);
                }

                // BACKGROUND IMAGE
                if(Utils.isStringValid(mGBClubCard.getBgImage())){
                    viewIVBackgroundImage.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.loyalty_user_club_card_background_radius_corner));
                    DataManager.instance().loadItemImage(mGBClubCard.getBgImage(), viewIVBackgroundImage, null);
                    viewIVBackgroundImage.setVisibility(View.VISIBLE);
                }
                else{
                    viewIVBackgroundImage.setVisibility(View.GONE);
                }
                
                viewFrameGradientBackground.setBackgroundResource(R.drawable.club_card_overlay_white_gradient_rounded);
            }
            else{
                // BACKGROUND IMAGE
                if(Utils.isStringValid(mGBClubCard.getBgImage())){
                    viewIVBackgroundImage.setCornerRadius(0);
                    DataManager.instance().loadItemImage(mGBClubCard.getBgImage(), viewIVBackgroundImage, null);
                    viewIVBackgroundImage.setVisibility(View.VISIBLE);
                }
                else{
                    viewIVBackgroundImage.setVisibility(View.GONE);
                }

                viewFrameBackground.setBackgroundColor(backgroundColor);
            }
            
            // The gradient's visibility depends only on this setting, whatever the rounding.
            boolean hideGradient = Settings.getGbsettingsSectionsClubCardHideGradient(mSectionId);
            if(hideGradient){
                viewFrameGradientBackground.setVisibility(View.GONE);
            }
            else{
                viewFrameGradientBackground.setVisibility(View.VISIBLE);
            }
            
            // DATA
            viewTVProfileName.setText(GBAppApiUser.instance().getDisplayName());
            
            String strTotalPunches = Languages.getClubCardTotalPunches();
            // The "[TOTAL]" placeholder is replaced with the user's total punches.
            strTotalPunches = strTotalPunches.replace("[TOTAL]", String.valueOf(mGbUserClubCard.getTotalUserPunches()));
            viewTVTotalPunchesLabel.setText(strTotalPunches);
            
            int remainingPunches = mGbUserClubCard.getRemainingPunchesBecomeMember();
            // The line is shown only when there is a next card and the remaining count is not
            // negative. Example: 5 remaining with next card "Gold" replaces [PUNCHES] with 5 and
            // [STATE] with Gold.
            if(remainingPunches > -1
               && mGbUserClubCard.getNextClubCard() != null){

                String strBeforeMember = Languages.getClubCardPunchesBeforeBecomeMember274();
                strBeforeMember = strBeforeMember.replace("[PUNCHES]", String.valueOf(mGbUserClubCard.getRemainingPunchesBecomeMember()));
                strBeforeMember = strBeforeMember.replace("[STATE]", mGbUserClubCard.getNextClubCard().getName());
                viewTVRemainingPunchesLabel.setText(strBeforeMember);
                viewTVRemainingPunchesLabel.setVisibility(VISIBLE);
            }
            else{
                // NOT EMPTY BUT HIDDEN
                viewTVRemainingPunchesLabel.setVisibility(INVISIBLE);
            }
    
            // [STATE] becomes the current card's name.
            String strStateMember = Languages.getClubCardStateMember().replace("[STATE]", mGBClubCard.getName());
            viewTVMemberCardName.setText(strStateMember);
            viewTVMemberCardName.invalidate();
            
            viewTVBenefitsLabel.setText(mGBClubCard.getBenefits());
            
            viewTvShowStaffLabel.setText(mGBClubCard.getNotaBene());
        }
        else{
            // With no usable data the whole view is removed from layout and an error is logged.
            setVisibility(GONE);
            GBLog.e(TAG, "Impossible to create the User Club Card view because Data is null");
        }
    }
    
}
