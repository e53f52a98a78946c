package com.obvizo.v2.core.common.views.navbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.views.GiftsNewNumberView;
import com.obvizo.v2.data.Settings;

/**
 * Class used to display the buttons in the navbars
 */
public class CommonNavbarButton extends RelativeLayout {
    
    /**
     * Background shape; each init method maps only some of these values to a drawable.
     */
    public static enum CommonNavbarButtonType {
        ROUNDED,
        ROUNDED_LEFT,
        ROUNDED_RIGHT,
        BACK_NORMAL_FORM
    }
    
    /**
     * Back-button icon style; BACK_CUSTOM means an icon loaded from a settings URL.
     */
    public static enum CommonNavbarBackButtonType {
        BACK_NORMAL,
        BACK_ARROW,
        BACK_CHEVRON,
        BACK_TRIANGLE,
        BACK_CUSTOM
    }

    /**
     * Each constructor inflates the shared layout into this view, so the init methods can find the
     * title, icon and separators by id.
     */
    public CommonNavbarButton(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
    }

    /**
     * Method used to called just after the initialization in order
     * to set the elements in the view
     */
    public void initUI(Context context, String title, int titleColor, Bitmap backgroundTexture, int backgroundColor, BitmapDrawable icon, CommonNavbarButtonType type, String sectionId, int width, boolean showRightSeparator, boolean showLeftSeparator){
        // If there is no texture and no background color, then skins are flat
        boolean isFlat = (backgroundTexture == null && backgroundColor == 0);

        // Flat skin: no texture and no background color. It changes icon padding and enables the
        // separators and full height below.
        Resources res = GBApplication.getAppResources();

        // Get the text view / image view and set their properties
        // NOTE We do that first because the background behavior may change
        // regarding the fact that title is filled or not
        TextView mTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
        // A null or empty title shows the icon instead; the title and icon are never both visible.
        if(title != null && title.length()>0){
            mIcon.setVisibility(View.GONE);
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
            mTitle.setLines(1);

        }else{
            mTitle.setVisibility(View.GONE);
            int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
            // On a flat skin only right padding is kept, so the icon sits against the other edges.
            if(isFlat) {
                mIcon.setPadding(0, 0, padding, 0);
            }else{
                mIcon.setPadding(padding, padding, padding, padding);
            }
            mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            StateListDrawable mTitleBackground = new StateListDrawable();
            // An empty state set matches every state, so this list always shows the one icon.
            mTitleBackground.addState(new int[] {}, icon);
            mIcon.setImageDrawable(mTitleBackground);
        }

        // Get the button
        Bitmap background = null;
        // Set button's background
        if(type != null) {
            // BACK_NORMAL_FORM leaves buttonId at -1 here; only initUIForBackButton gives it a
            // drawable.
            int buttonId = -1;
            switch (type) {
                case ROUNDED:
                    // Only null picks the small background. An empty title shows the icon above
                    // but still takes the medium background here, as createSpamButton's "" does.
                    if(title != null){
                        buttonId = R.drawable.navbarbuttonrounded_retina_medium;
                    }else{
                        buttonId = R.drawable.navbarbuttonrounded_small;
                    }
                    break;
                case ROUNDED_LEFT:
                    buttonId = R.drawable.navbarbuttonroundedleft;
                    break;
                case ROUNDED_RIGHT:
                    buttonId = R.drawable.navbarbuttonroundedright;
                    break;
                case BACK_NORMAL_FORM:
                	break;
            }
            Bitmap buttonBackground = DataManager.instance().getBitmapFromResources(buttonId);
            background = UiUtils.createTexturedOrColoredBitmap(buttonBackground, backgroundTexture, backgroundColor);
            BitmapDrawable offBackground = new BitmapDrawable(res, background);
            BitmapDrawable pressedBackground = new BitmapDrawable(res, UiUtils.createPressedBitmap(background));
            StateListDrawable mBackground = new StateListDrawable();
            // Pressed must be added before the empty state set. StateListDrawable uses the first
            // entry that matches, and an empty set matches every state, so swapping these would
            // never show the pressed bitmap.
            mBackground.addState (new int[] {android.R.attr.state_pressed}, pressedBackground);
            mBackground.addState (new int[] {}, offBackground);
            this.setBackgroundDrawable(mBackground);
        }

        int height = res.getDimensionPixelOffset(R.dimen.navbar_button_height);
        
        // Separators
        // If we are on a flat skin with text and a separator is requested
        // then show the separator and let the button match the parent height
        if(isFlat && title != null && title.length()>0 && "0".equals(Settings.getGbsettingsSectionsNavbarSeparatorDisabled(sectionId))
                && (showLeftSeparator || showRightSeparator)) {
            View separator = null;
            if(showRightSeparator) {
                separator = findViewById(R.id.navbar_button_separator_right);
                //Ajout de la largeur du background pour eviter que le seperator ne rentre sur le bouton
                if(background != null) {
                    RelativeLayout.LayoutParams lparams = (LayoutParams) separator.getLayoutParams();
                    lparams.setMargins(background.getWidth() + (int) res.getDimension(R.dimen.navbar_marginLeftRight), 0, 0, 0);
                    separator.setLayoutParams(lparams);
                }
            }else if(showLeftSeparator) {
                separator = findViewById(R.id.navbar_button_separator_left);
            }
            // 1. Set color
            separator.setVisibility(View.VISIBLE);
            separator.setBackgroundColor(titleColor);
            // 2. Set alpha to 75
            separator.getBackground().setAlpha(75);
            // The button then fills the navbar height so the separator spans the whole bar instead
            // of the fixed button height.
            height = LayoutParams.MATCH_PARENT;
        }

        // Set button's layout parameter
        LayoutParams mlp = new LayoutParams(width, height);
        // This replaces any layout params the caller set before; width and height are in pixels or
        // MATCH_PARENT.
        this.setLayoutParams(mlp);
    }

    /**
     * Method used to called just after the initialization in order
     * to set the elements in the view
     */
    private void initUIForBackButton(Context context, String title, int titleColor, Bitmap backgroundTexture, int backgroundColor, BitmapDrawable icon, CommonNavbarButtonType type, String sectionId, int width){
        // Back-button variant: a non-flat skin adds left padding to the title, and the icon gets
        // equal padding on every side either way.
        boolean isFlat = (backgroundTexture == null && backgroundColor == 0);

        Resources res = GBApplication.getAppResources();

        // Get the text view / image view and set their properties
        // NOTE We do that first because the background behavior may change
        // regarding the fact that title is filled or not
        TextView mTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
        if(title != null && title.length()>0){
            mIcon.setVisibility(View.GONE);
            mTitle.setText(title);
            if(!isFlat){
            	// These are 5 raw pixels, not dp, so the gap shrinks on denser screens.
            	mTitle.setPadding(5, 0, 0, 0);
            }
            mTitle.setTextColor(titleColor);
            mTitle.setLines(1);

        }else{
            mTitle.setVisibility(View.GONE);
            int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
            if(isFlat) {
                mIcon.setPadding(padding, padding, padding, padding);
            }else{
                mIcon.setPadding(padding, padding, padding, padding);
            }
            mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            StateListDrawable mTitleBackground = new StateListDrawable();
            mTitleBackground.addState(new int[] {}, icon);
            mIcon.setImageDrawable(mTitleBackground);
        }

        // Set button's background
        if(type != null) {
            int buttonId = -1;
            // Only ROUNDED and BACK_NORMAL_FORM are mapped; ROUNDED_LEFT and ROUNDED_RIGHT leave
            // buttonId at -1.
            switch (type) {
            case ROUNDED:
                if(title != null){
                    buttonId = R.drawable.navbarbuttonrounded_retina_medium;
                }else{
                    buttonId = R.drawable.navbarbuttonrounded_small;
                }
                break;
            case BACK_NORMAL_FORM:
                buttonId = R.drawable.navbarbuttonbacknormal;
                break;
            }
            Bitmap buttonBackground = DataManager.instance().getBitmapFromResources(buttonId);
            Bitmap background = UiUtils.createTexturedOrColoredBitmap(buttonBackground, backgroundTexture, backgroundColor);
            BitmapDrawable offBackground = new BitmapDrawable(res, background);
            BitmapDrawable pressedBackground = new BitmapDrawable(res, UiUtils.createPressedBitmap(background));
            StateListDrawable mBackground = new StateListDrawable();
            mBackground.addState (new int[] {android.R.attr.state_pressed}, pressedBackground);
            mBackground.addState (new int[] {}, offBackground);
            this.setBackgroundDrawable(mBackground);
        }

        int height = res.getDimensionPixelOffset(R.dimen.navbar_button_height);
        
        // Separators
        if(isFlat){

            // The background color of the back to button is prior over other options
            if(Settings.getGbsettingsSectionsNavbarBackgroundcolorbackto(sectionId) != 0) {
                this.setBackgroundColor(Settings.getGbsettingsSectionsNavbarBackgroundcolorbackto(sectionId));
                height = LayoutParams.MATCH_PARENT;

                // If there is no specific background, then check if the separator is enabled
            }else if ("0".equals(Settings.getGbsettingsSectionsNavbarSeparatorDisabled(sectionId)) && title != null) {

                // Right
                View separator = findViewById(R.id.navbar_button_separator_right);
                // 1. Set color
                separator.setVisibility(View.VISIBLE);
                separator.setBackgroundColor(titleColor);
                // 2. Set alpha to 75
                separator.getBackground().setAlpha(75);
                // 3. Set size to match height, with a 1dp width
                height = LayoutParams.MATCH_PARENT;
                // The separator's params are replaced, not just adjusted. It is 1 dp wide (3 px at
                // density 3.0), as tall as the button, and pinned to the right edge.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( (int)TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics()),
                        LayoutParams.MATCH_PARENT );
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                separator.setLayoutParams(lp);
            }
        }

        // Set button's layout parameter
        LayoutParams mlp = new LayoutParams(width, height);
        this.setLayoutParams(mlp);
    }

    /**
     * Method used to called just after the initialization in order
     * to set the elements in the view
     */
    private void initUIForSwipeButton(Context context, Bitmap backgroundTexture, int backgroundColor, BitmapDrawable icon, CommonNavbarButtonType type, int width){
        // Swipe-menu variant: there is never a title, and skin values come from the root swipe
        // settings rather than a section.
        boolean isFlat = (backgroundTexture == null && backgroundColor == 0);

        Resources res = GBApplication.getAppResources();

        // Get the text view / image view and set their properties
        TextView mTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView mIcon = (ImageView) findViewById(R.id.navbar_button_icon);

        mTitle.setVisibility(View.GONE);
        int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
        if(isFlat) {
            // On a flat skin only left padding is kept, the mirror of initUI.
            mIcon.setPadding(padding, 0, 0, 0);
        }else{
            mIcon.setPadding(padding, padding, padding, padding);
        }
        mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        StateListDrawable mTitleBackground = new StateListDrawable();
        mTitleBackground.addState(new int[] {}, icon);
        mIcon.setImageDrawable(mTitleBackground);
        
        // Set button's background
        if(type != null) {
            int buttonId = -1;
            switch (type) {
            case ROUNDED:
                buttonId = R.drawable.navbarbuttonrounded_small;
                break;
            case BACK_NORMAL_FORM:
                break;
            }
            Bitmap buttonBackground = DataManager.instance().getBitmapFromResources(buttonId);
            Bitmap background = UiUtils.createTexturedOrColoredBitmap(buttonBackground, backgroundTexture, backgroundColor);
            BitmapDrawable offBackground = new BitmapDrawable(res, background);
            BitmapDrawable pressedBackground = new BitmapDrawable(res, UiUtils.createPressedBitmap(background));
            StateListDrawable mBackground = new StateListDrawable();
            mBackground.addState (new int[] {android.R.attr.state_pressed}, pressedBackground);
            mBackground.addState (new int[] {}, offBackground);
            this.setBackgroundDrawable(mBackground);
        }

        int height = res.getDimensionPixelOffset(R.dimen.navbar_button_height);

        // On a flat skin, use the specific background color if there is one
        if(isFlat && Settings.getGbsettingsRootSwipeBackgroundcolorbackto() != 0){
            this.setBackgroundColor(Settings.getGbsettingsRootSwipeBackgroundcolorbackto());
            height = LayoutParams.MATCH_PARENT;
        }

        // Set button's layout parameter
        LayoutParams mlp = new LayoutParams(width, height);
        this.setLayoutParams(mlp);
    }

    @Override
    public void setEnabled(boolean enabled) {

        // A disabled button is shown at half opacity. Any alpha set elsewhere is overwritten on
        // the next setEnabled call.
        setAlpha(enabled ? (float)1.0 : (float) 0.5);
        
        super.setEnabled(enabled);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that let the user go back to the parent view
     */
    public static CommonNavbarButton createBackButton(Context c, String sectionId){
        int resId;
        int width;

        String backBy=Settings.getGbsettingsSectionsNavbarIconbackto(sectionId);
        CommonNavbarBackButtonType type;

        // Any non-null custom back-icon URL forces BACK_CUSTOM, whatever back type the settings
        // hold.
        if (backBy !=null){

            type=CommonNavbarBackButtonType.BACK_CUSTOM;

        }else{

            // This value must not be null: switching on a null enum throws NullPointerException.
            type=Settings.getGbsettingsSectionsNavbarTypebackto(sectionId);
         }
        
        CommonNavbarButtonType buttonType = CommonNavbarButtonType.ROUNDED;
        String title = null;

        // BACK_CUSTOM uses -2 so createButton loads the icon from settings, with a square width
        // equal to the button height. Arrow, chevron and triangle share the rounded back width.
        switch(type){
        case BACK_CUSTOM:
            resId = -2;
            width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
            break;
        case BACK_ARROW:
            resId = R.drawable.navbar_button_back_arrow;
            width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_rounded_width);
            break;
        case BACK_CHEVRON:
            resId = R.drawable.navbar_button_back_chevron;
            width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_rounded_width);
            break;
        case BACK_TRIANGLE:
            resId = R.drawable.navbar_button_back_triangle;
            width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_rounded_width);
            break;
            // BACK_NORMAL
        default:
            // BACK_NORMAL and any other type get a text title from Languages.getRetour(), no icon
            // (-1), the BACK_NORMAL_FORM background and the wider back width.
            buttonType = CommonNavbarButtonType.BACK_NORMAL_FORM;
            resId = -1;
            title = Languages.getRetour();
            width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_back_width);
        }

        // true routes to initUIForBackButton, which is the only init that maps BACK_NORMAL_FORM to
        // a drawable.
        return createButton(c, sectionId, resId, width, buttonType, title, true);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button with the OK title
     */
    public static CommonNavbarButton createOkButton(Context c, String sectionId){
        // Width equals the button height, so this button is square before any MATCH_PARENT height
        // change.
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        // The title is non-null, so the left_arrow icon is built but hidden and the text is shown
        // instead.
        return createButton(c, sectionId, R.drawable.left_arrow, width, CommonNavbarButtonType.ROUNDED, c.getString(R.string.ok_string), false);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that let the user go back to Home
     */
    public static CommonNavbarButton createHomeButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.browser_home, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that let the user navigate to previous view
     */
    public static CommonNavbarButton createPreviousButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.left_arrow, width, CommonNavbarButtonType.ROUNDED_LEFT, null, false);
    }

    /**
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that let the user navigate to next view
     */
    public static CommonNavbarButton createNextButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.right_arrow, width, CommonNavbarButtonType.ROUNDED_RIGHT, null, false);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that let the user add an event in the calendar
     */
    public static CommonNavbarButton createAddCalendarButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.event_plus, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button with the profile icon
     */
    public static CommonNavbarButton createAddProfileButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.profile_icon, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * Create overflow button
     * @param c
     * @param sectionId
     * @return new CommonNavbarButton object
     */
    public static CommonNavbarButton createOverflowButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.toolbar_overflow_button, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user go to the settings
     */
    public static CommonNavbarButton createSettingsButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.navbar_button_gear, width, CommonNavbarButtonType.ROUNDED, null, false);
    }
    
    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user go to the spam view
     */
    public static CommonNavbarButton createSpamButton(Context c, String sectionId, int iconColor, int backgroundColor){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        // The "" title hides the title view, so only the spam icon is shown.
        return createCustomColorsButton(c, sectionId, R.drawable.spam, width, CommonNavbarButtonType.ROUNDED, "", false, iconColor, backgroundColor);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button with the filter icon
     */
    public static CommonNavbarButton createFilterButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.navbar_filter_icon, width, CommonNavbarButtonType.ROUNDED, null, false);
    }
    
    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user go to the gifts list
     */
    public static CommonNavbarButton createGiftsButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        
        // The badge count comes from the loyalty cache as it stands now; it is not refreshed by
        // this button.
        GiftsNewNumberView giftsNewNumberView = new GiftsNewNumberView(c);
        giftsNewNumberView.initUI(sectionId, LoyaltyManager.instance().getUserRewardsListNumberCache());
        
        return createButton(c, sectionId, R.drawable.loyalty_navbar_gift_icon, width, CommonNavbarButtonType.ROUNDED, null, false, giftsNewNumberView);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user go to the historical
     */
    public static CommonNavbarButton createHistoricalButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.loyalty_navbar_gifthistory_icon, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user go to the historical
     */
    public static CommonNavbarButton createCouponingHistoricalButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.ic_couponing_history_btn, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * 
     * @param c
     * @return A button that lets the user open the side menu
     */
    public static CommonNavbarButton createMenuButton(Context c){

        // This icon stays when the swipe button type matches none of the cases below.
        int resId = R.drawable.navbarbuttonbackmenuicon;

        switch(Settings.getGbsettingsRootSwipeTypebutton()){
        case GRID:
            resId = R.drawable.navbar_button_back_menu_grid_icon;
            break;
        case LIST1:
            resId = R.drawable.navbar_button_back_menu_list_icon;
            break;
        case LIST2:
            resId = R.drawable.navbar_button_back_menu_list2_icon;
            break;
        case LIST3:
            resId = R.drawable.navbar_button_back_menu_list3_icon;
            break;
        case ROUNDED:
            resId = R.drawable.navbar_button_back_menu_rounded_icon;
            break;
        }
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        // Uses the root swipe settings, so no section id is needed.
        return createSwipeButton(c, resId, width, CommonNavbarButtonType.ROUNDED);
    }

    /**
     * 
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user launch the search
     */
    public static CommonNavbarButton createSearchButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.search_advanced, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * No init method runs, so the inflated title and icon keep their layout defaults and there is
     * no skin background. The new TextView is added beside them.
     */
    public static CommonNavbarButton createTextButton(Context c,String sectionId,String text){
        CommonNavbarButton b = new CommonNavbarButton(c);

        TextView tv=new TextView(c);
        tv.setText(text);
        tv.setTypeface( DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));
        tv.setTextColor(Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
        // setTextSize(float) reads the value in sp.
        tv.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));
        tv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        b.addView(tv);
        return b;
    }

    /**
     * create the share button
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user share an content
     */
    public static CommonNavbarButton createShareButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.share, width, CommonNavbarButtonType.ROUNDED, null, false);
    }
    
    /**
     * create the share button big version
     * @param c
     * @param sectionId the section id to get the skins settings
     * @return A button that lets the user share an content
     */
    public static CommonNavbarButton createShareBigButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.ic_share_navbar, width, CommonNavbarButtonType.ROUNDED, null, false);
    }


    public static CommonNavbarButton createFavoriteButton (Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.ic_couponing_favorite, width, CommonNavbarButtonType.ROUNDED, null, false);
    }


    public static CommonNavbarButton createBookmarkCouponsButton(Context c, String sectionId){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createButton(c, sectionId, R.drawable.ic_couponing_empty_icon, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    public static CommonNavbarButton createTwoStatesButton(Context c, String sectionId,int selectedState, int unSelectedState){
        int width = c.getResources().getDimensionPixelOffset(R.dimen.navbar_button_height);
        return createTwoStatesButton(c, sectionId, selectedState, unSelectedState, width, CommonNavbarButtonType.ROUNDED, null, false);
    }

    /**
     * The swipe button ignores section settings and reads every skin value from the root swipe
     * settings.
     */
    private static CommonNavbarButton createSwipeButton(Context c, int resId, int width, CommonNavbarButtonType type){
        CommonNavbarButton b = new CommonNavbarButton(c);
        String backgroundUrl = Settings.getGbsettingsRootSwipeButtonbackgroundtextureImageurl();
        int backgroundColor = Settings.getGbsettingsRootSwipeButtonbackgroundcolor();
        float backgroundOpacity = Settings.getGbsettingsRootSwipeButtonbackgroundopacity();
        // A zero color is left alone so the flat-skin test in initUIForSwipeButton still sees
        // zero.
        if(backgroundColor != 0){
            backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        }
        Bitmap icon = null;
        // With -1 the icon stays null and the button shows an empty icon.
        if(resId != -1) {
            int iconTintColor = Settings.getGbsettingsRootSwipeButtoniconcolor();
            Bitmap iconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsRootSwipeButtonicontextureImageurl());
            Bitmap iconBase = DataManager.instance().getBitmapFromResources(resId);
            icon = UiUtils.createTexturedOrColoredBitmap(iconBase, iconTexture, iconTintColor);
        }
        b.initUIForSwipeButton(c, DataManager.instance().getSettingsBitmap(backgroundUrl), backgroundColor, new BitmapDrawable(icon), type,width);

        return b;
    }

    private static CommonNavbarButton createButton(Context c, String sectionId, int resId, int width, CommonNavbarButtonType type, String title, boolean backButton){
        return createButton(c, sectionId, resId, width, type, title, backButton, null);
    }

    private static CommonNavbarButton createButton(Context c, String sectionId, int resId, int width, CommonNavbarButtonType type, String title, boolean backButton, View topRightView){
        CommonNavbarButton b = new CommonNavbarButton(c);
        String backgroundUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
        int backgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);
        // Opacity is applied only to a non-zero color, so zero still reaches the init method as
        // zero. There it means no color, and together with a null texture it makes the skin flat.
        if(backgroundColor != 0){
            backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        }
        Bitmap icon = null;
        if(resId != -1) {
            // -2 means the icon is the bitmap at the section's custom back-icon URL, used as-is
            // with no tint or texture. -1 means no icon; the null bitmap then gives an empty
            // BitmapDrawable.
            if(resId==-2) {
                icon= DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarIconbackto(sectionId));
            }else {
                int iconTintColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
                Bitmap iconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonicontextureImageUrl(sectionId));
                Bitmap iconBase = DataManager.instance().getBitmapFromResources(resId);
                icon = UiUtils.createTexturedOrColoredBitmap(iconBase, iconTexture, iconTintColor);
            }

        }
        // The title uses the icon tint color so text and icon match.
        int titleColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);

        if(backButton) {
            b.initUIForBackButton(c, title, titleColor, DataManager.instance().getSettingsBitmap(backgroundUrl), backgroundColor, new BitmapDrawable(icon), type, sectionId, width);
        }else {
            b.initUI(c, title, titleColor, DataManager.instance().getSettingsBitmap(backgroundUrl), backgroundColor, new BitmapDrawable(icon), type, sectionId, width, false, false);
        }

        // Added after init, so the badge draws above the inflated children, pinned to the
        // top-right corner.
        if(topRightView != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            b.addView(topRightView, layoutParams);
        }

        return b;
    }

    /**
     * Creates a button whose icon and background colors are given
     * instead of read from the section settings
     */
    private static CommonNavbarButton createCustomColorsButton(Context c, String sectionId, int resId, int width, CommonNavbarButtonType type, String title, boolean backButton, int iconColor, int backgroundColor){
        // Colors come from the arguments instead of the section settings. No opacity is applied,
        // and iconColor also colors the title.
        CommonNavbarButton b = new CommonNavbarButton(c);
        Bitmap icon = null;
        if(resId != -1) {
            if(resId==-2) {
                icon= DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarIconbackto(sectionId));
            }else {
                Bitmap iconBase = DataManager.instance().getBitmapFromResources(resId);
                icon = UiUtils.createTexturedOrColoredBitmap(iconBase, null, iconColor);
            }

        }
        if(backButton) {
            b.initUIForBackButton(c, title, iconColor, DataManager.instance().getSettingsBitmap(null), backgroundColor, new BitmapDrawable(icon),type, sectionId, width);
        }else {
            b.initUI(c, title, iconColor, DataManager.instance().getSettingsBitmap(null), backgroundColor, new BitmapDrawable(icon), type, sectionId, width,false, false);
        }
        return b;
    }

    private static CommonNavbarButton createTwoStatesButton(Context c, String sectionId, int resIdSelected, int resIdUnselected, int width, CommonNavbarButtonType type, String title, boolean backButton){
        CommonNavbarButton b = new CommonNavbarButton(c);
        String backgroundUrl = Settings.getGbsettingsSectionsNavbarButtonbackgroundtextureImageUrl(sectionId);
        int backgroundColor = Settings.getGbsettingsSectionsNavbarButtonbackgroundcolor(sectionId);
        float backgroundOpacity = Settings.getGbsettingsSectionsNavbarButtonbackgroundopacity(sectionId);
        if(backgroundColor != 0){
            backgroundColor = UiUtils.addOpacity(backgroundColor, backgroundOpacity);
        }
        Bitmap iconSelected = null;
        Bitmap iconUnselected = null;
        if(resIdSelected != -1 && resIdUnselected != 1) {
            int iconTintColor = Settings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
            Bitmap iconTexture = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsNavbarButtonicontextureImageUrl(sectionId));
            Bitmap iconSelectedBase = DataManager.instance().getBitmapFromResources(resIdSelected);
            Bitmap iconUnselectedBase = DataManager.instance().getBitmapFromResources(resIdUnselected);
            iconSelected = UiUtils.createTexturedOrColoredBitmap(iconSelectedBase, iconTexture, iconTintColor);
            iconUnselected = UiUtils.createTexturedOrColoredBitmap(iconUnselectedBase, iconTexture, iconTintColor);
        }

        b.initUIForTwoStatesButton(c, DataManager.instance().getSettingsBitmap(backgroundUrl), backgroundColor, new BitmapDrawable(iconSelected), new BitmapDrawable(iconUnselected), type, sectionId, width);

        return b;
    }

    /**
     * Sets up a button whose icon changes when the button is selected
     */
    private void initUIForTwoStatesButton(Context context, Bitmap backgroundTexture, int backgroundColor, BitmapDrawable iconSelected, BitmapDrawable iconUnselected, CommonNavbarButtonType type, String sectionId, int width){
        // Icon-only variant: the icon follows the button's selected state, and the height is never
        // stretched.
        boolean isFlat = (backgroundTexture == null && backgroundColor == 0);

        Resources res = GBApplication.getAppResources();

        // Get the text view / image view and set their properties
        TextView mTitle = (TextView) findViewById(R.id.navbar_button_title);
        ImageView mIcon = (ImageView) findViewById(R.id.navbar_button_icon);

        mTitle.setVisibility(View.GONE);
        int padding = res.getDimensionPixelOffset(R.dimen.navbar_icon_padding);
        if(isFlat) {
            mIcon.setPadding(0, 0, padding, 0);
        }else{
            mIcon.setPadding(padding, padding, padding, padding);
        }
        mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        StateListDrawable titleBackground = new StateListDrawable();
        // Selected comes before the empty catch-all state for the same first-match reason. Calling
        // setSelected on the button reaches this ImageView because ViewGroup passes the selected
        // state to its children.
        titleBackground.addState (new int[] {android.R.attr.state_selected}, iconSelected);
        titleBackground.addState (new int[] {}, iconUnselected);
        
        
        mIcon.setImageDrawable(titleBackground);

        // Set button's background
        if(type != null) {
            int buttonId = -1;
            switch (type) {
            // With no title, ROUNDED always uses the small rounded background here.
            case ROUNDED:
                buttonId = R.drawable.navbarbuttonrounded_small;
                break;

            case ROUNDED_LEFT:
                buttonId = R.drawable.navbarbuttonroundedleft;
                break;
            case ROUNDED_RIGHT:
                buttonId = R.drawable.navbarbuttonroundedright;
                break;
            }
            Bitmap buttonBackground = DataManager.instance().getBitmapFromResources(buttonId);
            Bitmap background = UiUtils.createTexturedOrColoredBitmap(buttonBackground, backgroundTexture, backgroundColor);
            BitmapDrawable offBackground = new BitmapDrawable(res, background);
            BitmapDrawable pressedBackground = new BitmapDrawable(res, UiUtils.createPressedBitmap(background));
            StateListDrawable mBackground = new StateListDrawable();
            mBackground.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
            mBackground.addState(new int[]{}, offBackground);
            this.setBackgroundDrawable(mBackground);
        }

        // No flat-skin overrides follow, so the height is always the fixed button height.
        int height = res.getDimensionPixelOffset(R.dimen.navbar_button_height);

        // Set button's layout parameter
        LayoutParams mlp = new LayoutParams(width, height);
        this.setLayoutParams(mlp);
    }
}
