/*
 * Top search bar made of a banner image, an EditText, and left and right button containers,
 * inflated in each constructor. initUI(String) picks the section-specific styling, or the root
 * "other" navbar styling when sectionId is null. Both paths look up the same views, choose the
 * banner image from the navbar type, style the text, set the bar's height and set the banner
 * background. The view fields stay null until one of these paths runs, so the button, visibility
 * and click methods must be called after it. The bar consumes every touch it receives.
 */
package com.obvizo.v2.core.users.search.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class Searchbar extends RelativeLayout
{

    private static final String TAG = Searchbar.class.getSimpleName();

    private ImageView mBackground;
    private EditText mEdit;
    private LinearLayout mButtonsLeftContainer;
    private LinearLayout mButtonsRightContainer;
    private int backgroundColor;
    private String backgroundImage;
    /**
     * Only stored and returned here; the class never changes its own visibility from this flag.
     */
    private boolean searchbarIsVisible = true;

    /**
     * Set by the init path: navbar_height for the section path, searchbar_height for the root
     * path.
     */
    private int searchbarHeight;

    /**
     * Set only by the section path; it is not assigned when the null path is taken.
     */
    private String mSectionId;

    private RelativeLayout container;

    public Searchbar(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_bar, this, true);
    }

    public Searchbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_bar, this, true);
    }

    public Searchbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_bar, this, true);
    }

    public void initUI(String sectionId)
    {
        // A null sectionId is still passed on, and the root path uses it for the Settings font
        // lookups.
        if (sectionId == null) this.initUIForTabbarOther(sectionId);
        else
        this.initUI(sectionId, SettingsConstants.CategoryTemplate.NONE);
    }

    public void setIsVisible(boolean visibility) {
        this.searchbarIsVisible = visibility;
    }

    public boolean getIsVisible() {
        return this.searchbarIsVisible;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate)
    {

        mSectionId = sectionId;
        GBLog.i(TAG, "initUI");
        mBackground = (ImageView) findViewById(R.id.template_searchbar_banner);
        mEdit = (EditText) findViewById(R.id.template_searchbar_edit);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_right);
        container = (RelativeLayout)findViewById(R.id.containerSearchbar);

        // The navbar type only chooses the banner image; the default case keeps whatever image the
        // layout defines.
        SettingsConstants.NavbarType type = Settings.getGbsettingsSectionsNavbarType(sectionId);
        backgroundColor = Settings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        searchbarHeight = getResources().getDimensionPixelSize(R.dimen.navbar_height);
        switch (type)
        {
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

        // The typeface is resolved through DataManager from the section's title font URL.
        mEdit.setTypeface(DataManager.instance().getTypeface(
                                                             Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));
        mEdit.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
        mEdit.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));
        // The cast requires this bar to already have RelativeLayout.LayoutParams from its parent;
        // without them this line throws a ClassCastException or a NullPointerException.
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        params.height = searchbarHeight;
        this.setLayoutParams(params);

        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId);

        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        // API 16 and later use setBackground; older versions use the deprecated
        // setBackgroundDrawable with the same arguments.
        if (Utils.hasJellyBean_API16())
        {
            mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage,
                                                                                   backgroundColor,
                                                                                   0, 40, 640, 88));
        }
        else
        {
            mBackground.setBackgroundDrawable(DataManager.getDefaultDrawableRecized(backgroundImage,
                                                                                    backgroundColor,
                                                                                    0, 40, 640,
                                                                                    88));
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUIForTabbarOther(String sectionId)
    {

        mBackground = (ImageView) findViewById(R.id.template_searchbar_banner);
        mEdit = (EditText) findViewById(R.id.template_searchbar_edit);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_searchbar_buttons_right);
        container = (RelativeLayout)findViewById(R.id.containerSearchbar);

        // This path reads type, colour and background image from the root "other" navbar settings
        // instead of a section.
        SettingsConstants.NavbarType type = Settings.getGbsettingsRootOtherNavbarType();
        backgroundColor = Settings.getGbsettingsRootOtherNavbarBackgroundcolor();
        // Uses searchbar_height, unlike the section path, which uses navbar_height.
        searchbarHeight = getResources().getDimensionPixelSize(R.dimen.searchbar_height);

        switch (type)
        {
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

        // The font still comes from the section settings, keyed by the sectionId passed in, which
        // is null when called through initUI(String).
        mEdit.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));
        mEdit.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(sectionId));
        mEdit.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(sectionId));
        LayoutParams params = (LayoutParams) this.getLayoutParams();
        params.height = searchbarHeight;
        this.setLayoutParams(params);

        GBLog.i(TAG, "isImage");
        backgroundImage = Settings.getGbsettingsRootOtherNavbarEffectbackgroundimageImageUrl();

        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        // Same version split and drawable arguments as the section path.
        if (Utils.hasJellyBean_API16())
        {
            mBackground.setBackground(DataManager.getDefaultDrawableRecized(backgroundImage,
                    backgroundColor,
                    0, 40, 640, 88));
        }
        else
        {
            mBackground.setBackgroundDrawable(DataManager.getDefaultDrawableRecized(backgroundImage,
                    backgroundColor,
                    0, 40, 640,
                    88));
        }

    }


    /**
     * The button is added after any buttons added earlier, so buttons keep the order of the calls;
     * the container exists only after initUI.
     */
    public void addRightButton(CommonNavbarButton b, View.OnClickListener listener)
    {
        mButtonsRightContainer.addView(b);
        b.setOnClickListener(listener);
    }

    public void addLeftButton(CommonNavbarButton b, View.OnClickListener listener)
    {
        mButtonsLeftContainer.addView(b);
        b.setOnClickListener(listener);
    }

    public TextView getEdit()
    {
        return mEdit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true consumes every touch on the bar, so it never reaches views underneath.
        return true;
    }

    public View getContainer(){
        return this.container;
    }

    public void setContainerVisible(boolean visible)
    {
        // INVISIBLE hides the views but keeps their space, so the bar's height does not change;
        // the banner stays visible.
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        container.setVisibility(v);
        mButtonsLeftContainer.setVisibility(v);
        mButtonsRightContainer.setVisibility(v);
    }

    public ImageView getBackgroundImage()
    {
        return mBackground;
    }

    public int getNavBarHeight()
    {
        return searchbarHeight;
    }

    /**
     * The listener goes on the EditText, which is set only after initUI.
     */
    public void setClickListener(OnClickListener onClickListener) {
        mEdit.setOnClickListener(onClickListener);
    }


}
