/*
 * A navigation bar view inflates its layout, then styles itself from Settings either for one
 * section or for the root "other" configuration: background pattern, color or image background,
 * title font and shadow, and either a text title or a logo image. One of the initUI variants must
 * run before anything else, because it looks up the child views and decides titleImageMode. Later
 * calls rely on that state: refreshNavbarTitle and setClickListener branch on titleImageMode, and
 * setNavbarEffect reads its opacity through the stored mSectionId. Callers then add buttons or a
 * toolbar into the left and right containers. They also toggle visibility, play the scale/fade
 * animation, or switch the bar to a transparent look.
 */
package com.obvizo.v2.core.common.views.navbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.NavbarEffect;
import com.obvizo.v2.data.SettingsConstants.NavbarType;

public class CommonNavbar extends RelativeLayout {

    private static final String TAG = CommonNavbar.class.getSimpleName();

    /**
     * A plain flag kept for callers through setIsVisible/getIsVisible; it does not change any
     * view's visibility.
     */
    private boolean navBarIsVisible = true;

    private ImageView mBackground;
    private TextView mTitle;
    private ImageView mTitleImage;
    private LinearLayout mButtonsLeftContainer;
    private LinearLayout mButtonsRightContainer;
    private ImageView mCircleBandArrow;

    /**
     * True when the settings give a non-empty title image URL. It selects whether the logo or the
     * text view acts as the title in refreshNavbarTitle and setClickListener.
     */
    private boolean titleImageMode = false;

    /**
     * Kept after initUI so isNavbarTranslucent can test its alpha channel.
     */
    private int backgroundColor;
    private String backgroundImage;
    private int navbarHeight;
    private String mSectionId;
    private RelativeLayout container;

    /**
     * Set by initUI and again by setNavbarEffect; isNavbarTranslucent reads it.
     */
    public NavbarEffect mNavbarEffect = NavbarEffect.NONE;

    /**
     * Each constructor inflates R.layout.common_navbar with attachToRoot true, so the layout's
     * views become children of this view. The child references stay null until an initUI variant
     * runs.
     */
    public CommonNavbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_navbar, this, true);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_navbar, this, true);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_navbar, this, true);
    }

    /**
     * A null sectionId selects the root "other" settings; any other id is styled from that
     * section's settings with CategoryTemplate.NONE.
     */
    public void initUI(String sectionId, int subSectionIndex) {
        //if it's other section
        if (sectionId == null)
            initUIForTabbarOther();
        else
            initUI(sectionId, subSectionIndex, CategoryTemplate.NONE);
    }

    public void setIsVisible(boolean status) {
        this.navBarIsVisible = status;
    }

    public boolean getIsVisible() {
        return this.navBarIsVisible;
    }

    /**
     * Looks up the child views, applies the section's navbar settings, sizes the bar and applies
     * the background effect. mSectionId is stored first because setNavbarEffect, called last,
     * reads the opacity through it.
     */
    @SuppressLint("NewApi")
    public void initUI(String sectionId, int subSectionIndex, CategoryTemplate categoryTemplate) {
        mSectionId = sectionId;

        GBLog.i(TAG, "initUI");
        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (TextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) this.findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);

        // recuperartion Section type
        NavbarType type = Settings.getGbsettingsSectionsNavbarType(sectionId);

        // Recuperation de la couleur du background.
        backgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);

        /** Recuperation de la hauteur de la Bare de Navgation */
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);

        /** Recuperantion des parametres de l'Effet de fond */
        mNavbarEffect = Settings.getGbsettingsSectionsNavbarEffect(sectionId);

        // APPLE, LINEAR and RADIAL pick a bundled pattern image; any other type leaves the banner
        // image as it was.
        switch (type) {

            case APPLE:
                mBackground.setImageResource(R.drawable.navbartypeapple_retina);
                break;

            case LINEAR:
                mBackground.setImageResource(R.drawable.navbartypelinear_retina);
                break;

            case RADIAL:
                mBackground.setImageResource(R.drawable.navbartyperadial_retina);
                break;

            default:
                break;
        }

        // Recuperartion des proprietes de fonte du Title

        int fontColor = Settings.getGbsettingsSectionsNavbarTitlefontColor(sectionId);
        String fontUrl = Settings.getGbsettingsSectionsNavbarTitlefontUrl(sectionId);
        int fontSize = Settings.getGbsettingsSectionsNavbarTitlefontSize(sectionId);
        int shadowColor = Settings.getGbsettingsSectionsNavbarTitlefontShadowColor(sectionId);
        float dx = Settings.getGbsettingsSectionsNavbarTitlefontShadowOrientationleft(sectionId);
        float dy = Settings.getGbsettingsSectionsNavbarTitlefontShadowOrientationtop(sectionId);
        float radius = Settings.getGbsettingsSectionsNavbarTitlefontShadowSize(sectionId);

        // The shadow radius is capped here, so a configured size of 40 is drawn with radius 25.0;
        // smaller values pass through unchanged.
        if (radius > 25)
            radius = 25.0f;

        mTitle.setTypeface(DataManager.instance().getTypeface(fontUrl));
        mTitle.setTextColor(fontColor);
        mTitle.setTextSize(fontSize);
        mTitle.setShadowLayer(radius, dx, dy, shadowColor);

        String titleImageUrl = Settings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

        // A null or empty URL keeps text mode; any other value switches to logo mode.
        if (titleImageUrl != null && !"".equals(titleImageUrl)) {
            titleImageMode = true;

            // Left alignment only changes the logo's layout rules, so it applies to logo mode
            // alone.
            if (Settings.getGbsettingsSectionsNavbarAlignleftlogo(sectionId))
                alignLogoToLeft();

            // INVISIBLE rather than GONE keeps the text view's space in the layout, so the rest of
            // the bar doesn't shift.
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));

        } else {
            titleImageMode = false;

            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);

            String title = null;

            //if we are in a drop down, we also display the navbar title
            CategoryTemplate categorieTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            // CIRCLEBAND and DROPDOWN sections always show the navbar title. For other templates,
            // the subsection title is used only when subsections are enabled, there is more than
            // one, and an index other than -1 is given. For example, count 3 and index 2 shows
            // subsection 2's title, while index -1 or count 1 falls back to the navbar title.
            if (categorieTemplate != CategoryTemplate.CIRCLEBAND && categorieTemplate != CategoryTemplate.DROPDOWN) {
                if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) &&
                        Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 &&
                        subSectionIndex != -1) {
                    title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionIndex);
                } else {
                    title = Settings.getGbsettingsSectionsNavbarTitle(sectionId);
                }
            } else {
                title = Settings.getGbsettingsSectionsNavbarTitle(sectionId);
            }

            mTitle.setText(title);
        }

        // Recuperartion des proprietes de la hauteur de la bare de navagation
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        // The cast to RelativeLayout.LayoutParams requires this view to already have layout params
        // of that type from its parent. The height comes from the navbar_height dimension, not
        // from settings.
        params.height = navbarHeight;
        this.setLayoutParams(params);


        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        // Both branches set the same drawable built from the effect image URL and background
        // color. setBackground needs API 16, and older devices use the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16())
            mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
        else
            mBackground.setBackgroundDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        setNavbarEffect(Settings.getGbsettingsSectionsNavbarEffect(sectionId), sectionId);

    }

    /**
     * Mirrors the section path but reads the root "other" settings. It does not cap the shadow
     * radius or choose subsection titles, and it leaves mSectionId unchanged.
     */
    @SuppressLint("NewApi")
    public void initUIForTabbarOther() {

        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (TextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) this.findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);

        // recuperartion Section type
        NavbarType type = Settings.getGbsettingsRootOtherNavbarType();


        // Recuperation de la couleur du background.
        backgroundColor = Settings.getGbsettingsRootOtherNavbarBackgroundcolor();

        /** Recuperation de la hauteur de la Bare de Navgation */
        navbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);

        /** Recuperantion des parametres de l'Effet de fond */
        mNavbarEffect = Settings.getGbsettingsRootOtherNavbarEffect();

        switch (type) {

            case APPLE:
                mBackground.setImageResource(R.drawable.navbartypeapple_retina);
                break;

            case LINEAR:
                mBackground.setImageResource(R.drawable.navbartypelinear_retina);
                break;

            case RADIAL:
                mBackground.setImageResource(R.drawable.navbartyperadial_retina);
                break;

            default:
                break;
        }

        // Recuperartion des proprietes de fonte du Title

        int fontColor = Settings.getGbsettingsRootOtherNavbarTitlefontColor();
        String fontUrl = Settings.getGbsettingsRootOtherNavbarTitlefontUrl();
        int fontSize = Settings.getGbsettingsRootOtherNavbarTitlefontSize();
        int shadowColor = Settings.getGbsettingsRootOtherNavbarTitlefontShadowColor();
        float dx = Settings.getGbsettingsRootOtherNavbarTitlefontShadowOrientationleft();
        float dy = Settings.getGbsettingsRootOtherNavbarTitlefontShadowOrientationtop();
        float radius = Settings.getGbsettingsRootOtherNavbarTitlefontShadowSize();


        mTitle.setTypeface(DataManager.instance().getTypeface(fontUrl));
        mTitle.setTextColor(fontColor);
        mTitle.setTextSize(fontSize);
        mTitle.setShadowLayer(radius, dx, dy, shadowColor);

        String titleImageUrl = Settings.getGbsettingsRootOtherNavbarTitleimageImageUrl();

        if (titleImageUrl != null && !"".equals(titleImageUrl)) {
            titleImageMode = true;

            if (Settings.getGbsettingsRootOtherNavbarAlignleftlogo())
                alignLogoToLeft();

            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));

        } else {
            titleImageMode = false;

            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);

            String title = null;

            title = Settings.getGbsettingsRootOtherNavbarTitle();

            mTitle.setText(title);
        }

        // Recuperartion des proprietes de la hauteur de la bare de navagation
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        params.height = navbarHeight;
        this.setLayoutParams(params);


        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl();
        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        if (Utils.hasJellyBean_API16())
            mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
        else
            mBackground.setBackgroundDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        // setNavbarEffect ignores the id argument and reads opacity through mSectionId, which
        // keeps whatever value an earlier initUI stored.
        setNavbarEffect(Settings.getGbsettingsRootOtherNavbarEffect(), null);
    }

    /**
     * Buttons are appended to the right container in call order. initUI must have run first, or
     * the container reference is null.
     */
    public void addRightButton(CommonNavbarButton b, OnClickListener listener) {
        mButtonsRightContainer.addView(b);
        b.setOnClickListener(listener);
    }

    /**
     * Also removes any toolbar added by addToolbar, since toolbars go into the same right
     * container.
     */
    public void removeRightButtons() {
        mButtonsRightContainer.removeAllViews();
    }

    public void addLeftButton(CommonNavbarButton b, OnClickListener listener) {
        mButtonsLeftContainer.addView(b);
        b.setOnClickListener(listener);
    }

    public void removeLeftButtons() {
        mButtonsLeftContainer.removeAllViews();
    }

    /**
     * GONE removes the title or logo from the layout entirely, giving the toolbar room in the
     * right container.
     */
    public void addToolbar(AbstractToolbar toolbar, boolean showTitle, boolean showImage) {

        GBLog.i(TAG, "addToolbar titleVisible " + (showTitle ? "true" : "false"));
        GBLog.i(TAG, "addToolbar titleImageVisible " + (showImage ? "true" : "false"));

        mTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        mTitleImage.setVisibility(showImage ? View.VISIBLE : View.GONE);

        mButtonsRightContainer.addView(toolbar);
    }

    public TextView getTitle() {
        return mTitle;
    }

    public ImageView getTitleImage() {
        return mTitleImage;
    }

    /**
     * Updates only the title when the selected subsection changes; the other styling done by
     * initUI stays as it is. Unlike initUI, only CIRCLEBAND (not DROPDOWN) is excluded from
     * subsection titles.
     */
    public void refreshNavbarTitle(String sectionId, int currentSubsectionSelected) {
        GBLog.i(TAG, "refreshNavbarTitle");

        if (!titleImageMode) {
            CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            if (categoryTemplate != CategoryTemplate.CIRCLEBAND && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) &&
                    currentSubsectionSelected != -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
                // The categories navbar-title setting chooses between the section title and the
                // subsection title once the subsection conditions hold.
                switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {

                    // Index 0 shows the section's navbar title; for example, index 2 shows
                    // subsection 2's title.
                    case LOGO_CATEGORIES:
                        if (currentSubsectionSelected == 0)
                            mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
                        else {
                            String text1 = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, currentSubsectionSelected);
                            mTitle.setText(text1);
                        }
                        break;

                    case CATEGORIES_ONLY:
                        String text2 = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, currentSubsectionSelected);
                        mTitle.setText(text2);
                        break;

                    default:
                        mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
                        break;
                }
            } else {
                mTitle.setText(Settings.getGbsettingsSectionsNavbarTitle(sectionId));
            }
        } else {
            // In logo mode, index 0 under LOGO_CATEGORIES brings back the logo and clears the
            // text. Any other index hides the logo and shows the subsection title in its place.
            CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            if (categoryTemplate != CategoryTemplate.CIRCLEBAND && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) &&
                    currentSubsectionSelected != -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
                switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {

                    case LOGO_CATEGORIES:
                        if (currentSubsectionSelected == 0) {
                            mTitleImage.setVisibility(View.VISIBLE);
                            mTitle.setVisibility(View.INVISIBLE);
                            mTitle.setText(null);
                        } else {
                            mTitleImage.setVisibility(View.INVISIBLE);
                            mTitle.setVisibility(View.VISIBLE);
                            String text1 = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, currentSubsectionSelected);
                            mTitle.setText(text1);
                        }
                        break;

                    case CATEGORIES_ONLY:
                        mTitleImage.setVisibility(View.INVISIBLE);
                        mTitle.setVisibility(View.VISIBLE);
                        String text2 = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, currentSubsectionSelected);
                        mTitle.setText(text2);
                        break;

                    // Other settings leave the logo and text exactly as they are.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returning true consumes every touch that reaches the navbar, so it does not pass through to
     * views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Only TRANSPARENT changes anything, setting the banner's alpha to the configured opacity;
     * other effects leave the current alpha untouched.
     */
    public void setNavbarEffect(NavbarEffect navbarEffect, String id) {
        mNavbarEffect = navbarEffect;
        switch (mNavbarEffect) {

        case TRANSPARENT:
        	float opacity = Settings.getGbsettingsSectionsNavbarOpacity(mSectionId);
	        mBackground.setAlpha(opacity );
            break;

        default:
            break;
        }
    }

    public View getContainer() {
        return container;
    }

    /**
     * INVISIBLE keeps the container and button areas in the layout while hidden.
     */
    public void setContainerVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        container.setVisibility(visibility);
        mButtonsLeftContainer.setVisibility(visibility);
        mButtonsRightContainer.setVisibility(visibility);

    }

    public ImageView getBackgroundImage() {
        return mBackground;
    }

    public int getNavBarHeight() {
        return navbarHeight;
    }

    /**
     * Permet de forcer la Bare de Navigation Invisible.
     */
    public void forceNavBarLayoutInvisible() {
        // Hides the banner as well as the title container and both button containers.
        setContainerVisible(false);
        getBackgroundImage().setVisibility(View.INVISIBLE);
    }

    /**
     * Permet de forcer la Bare de Navigation en Visible.
     */
    public void forceNavBarLayoutVisible() {
        setContainerVisible(true);
        getBackgroundImage().setVisibility(View.VISIBLE);
    }

    /**
     * A negative top hides the bar and zero or above shows it; for example, -5 hides it and 0
     * shows it.
     */
    public void checkNavBarLayout(int top) {
        GBLog.i(TAG, "checkNavBarLayout ");
        if (top < 0)
            forceNavBarLayoutInvisible();
        else
            forceNavBarLayoutVisible();
    }

    /**
     * Methode specifique a la Navbar pour demarer l'animation de changement
     * d'aspect de la NavBar.
     */
    public void setAspectScaleAnim(float from, float to) {
        // Each child is scaled and faded together from `from` to `to`. The pivot is the horizontal
        // center and bottom edge, so from 1 to 0 shrinks a child toward its bottom center while it
        // fades out.
        ViewGroup v = container;
        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = v.getChildAt(i);
            // The loop stops at the first child that isn't VISIBLE, so children after it are not
            // animated even if they are visible.
            if (child.getVisibility() == View.VISIBLE) {
                AnimationSet set = new AnimationSet(true);
                Animation scale = new ScaleAnimation(from, to, from, to,
                        Animation.RELATIVE_TO_SELF, (float) 0.5,
                        Animation.RELATIVE_TO_SELF, (float) 1);
                set.addAnimation(scale);
                Animation alpha = new AlphaAnimation(from, to);
                set.addAnimation(alpha);
                setAnim(set, 0, child);

            } else
                break;
        }
    }

    /**
     * Aligne le Logo vers la gauche en tenant compte des boutons.
     */
    private void alignLogoToLeft() {

        // Passing 0 for CENTER_HORIZONTAL removes that rule. RIGHT_OF then places the logo just
        // after the left buttons instead of centering it.
        LayoutParams params = (LayoutParams) mTitleImage.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        mTitleImage.setLayoutParams(params);
    }

    /**
     * Lance l'animation sur la vue pendant "duration" ms en conservant
     * l'etat final.
     */
    private void setAnim(Animation anim, int duration, View v) {
        // With a duration of 0, as setAspectScaleAnim passes, the final frame applies at once.
        // Fill-after keeps that state after the animation ends.
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setDuration(duration);
        v.startAnimation(anim);
    }

    /**
     * Permet de rendre la Navbar Transparente.
     */
    public void setNavbarTransparent() {
        // Clears the title text, the logo, the background color and the banner image. Afterwards
        // overrideNavbarTextIfAny sees an empty title and leaves it alone.
        mTitle.setText("");
        mTitleImage.setImageDrawable(null);
        mBackground.setBackgroundColor(0);
        mBackground.setImageDrawable(null);
    }

    /**
     * True when the background color's alpha is below 255 (for example, 0x80FFFFFF has alpha 128)
     * or the effect is TRANSPARENT.
     */
    public boolean isNavbarTranslucent() {
    	return (Color.alpha(backgroundColor) < 255) || (mNavbarEffect == NavbarEffect.TRANSPARENT);
	}

    public void overrideNavbarTextIfAny(String title) {
        // Replaces the text only when a title is already shown, so a null or empty title stays
        // empty.
        if(mTitle.getText() != null && mTitle.getText().length() > 0)
            mTitle.setText(title);
    }

    public void setClickListener(OnClickListener onClickListener) {
        // Attaches the listener to whichever view initUI made the title, so it must be called
        // after initUI. A later change of mode does not move the listener.
        if (titleImageMode)
            mTitleImage.setOnClickListener(onClickListener);
        else
            mTitle.setOnClickListener(onClickListener);
    }

    public void showCircleBandArrow(boolean show) {
        if (show) {
            // The arrow bitmap is tinted with the global navbar title font color, not the
            // section's font color.
            mCircleBandArrow.setImageBitmap(UiUtils.createColoredBitmap(DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow),
                    Settings.getGbsettingsNavbarTitlefontColor()));
            mCircleBandArrow.setVisibility(View.VISIBLE);
        } else
            mCircleBandArrow.setVisibility(View.GONE);
    }

    public ImageView getCircleBandArrow() {
        return mCircleBandArrow;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setSingleLine(true);
        // valueOf("END") yields TruncateAt.END, so long titles end with an ellipsis on a single
        // line. The added rules keep the title between the left and right button containers.
        mTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        LayoutParams params = (LayoutParams) mTitle.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, R.id.template_navbar_buttons_left);
        params.addRule(RelativeLayout.LEFT_OF, R.id.template_navbar_buttons_right);
        mTitle.setLayoutParams(params);
    }

	/**
	 * Unlike the one-argument version, this adds no layout rules and only sets left padding in
	 * pixels; the other padding sides become 0.
	 */
	public void setTitle(String title, int padding_left) {
		mTitle.setText(title);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mTitle.setPadding(padding_left, 0, 0, 0);
	}

    /**
     * Exposes the right container directly, so callers can change its children outside
     * addRightButton and addToolbar.
     */
    public LinearLayout getmButtonsRightContainer(){
        return this.mButtonsRightContainer;
    }

}
