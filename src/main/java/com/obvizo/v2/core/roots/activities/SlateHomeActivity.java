/*
 * Builds a home screen whose sections sit on the pages of a horizontal pager, under a title image
 * and title text and over a menu background, all styled from Settings values. onCreate inflates
 * its layout into the base activity's main container and sizes the pager from the adapter's items
 * per page. When there is more than one page, it adds one indicator dot per page and keeps the
 * dots in step with the pager through setSelection. A posted runnable makes the menu background as
 * tall as the menu container once layout has run. A "sectionId" intent extra opens that section
 * when setup finishes.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.adapters.SlateMenuPagerAdapter;
import com.obvizo.v2.data.Settings;

public class SlateHomeActivity extends HomeBaseActivity {

    private final static String TAG = SlateHomeActivity.class.getSimpleName();
    /**
     * Kept as fields, along with slateMenuContainer, because the runnable posted at the end of
     * onCreate reads them after layout.
     */
    private ImageView menubackground;
    private RelativeLayout slateMenuContainer;

    /**
     * Holds one ImageView per pager page, but only when the adapter has two or more pages.
     * Otherwise it is hidden and stays empty.
     */
    private LinearLayout mDotsContainer;
    private CustomViewPager mPager;
    private SlateMenuPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.slate_home_activity, mMainContainer, true);
        mDotsContainer = (LinearLayout) findViewById(R.id.slate_menu_dots_container);
        TextView menuTitle = (TextView) findViewById(R.id.slate_menu_title);
        ImageView menuImage = (ImageView) findViewById(R.id.slate_menu_title_image);
        mPager = (CustomViewPager) findViewById(R.id.slate_menu_pager);
        slateMenuContainer = (RelativeLayout) findViewById(R.id.slate_menu_container);

        ImageView background = (ImageView) findViewById(R.id.main_background);

        // The page background colour is set on the view itself, so it shows behind the drawable
        // wherever the drawable leaves gaps.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsRootSlatePagebackgroundimageImageUrl(), 0);
        background.setBackgroundColor(Settings.getGbsettingsRootSlatePagebackgroundcolor());
        background.setImageDrawable(backgroundDrawable);

        // background of the menu
        menubackground = (ImageView) findViewById(R.id.slate_menu_container_background);
        backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsRootSlateMenubackgroundimageImageUrl(), Settings.getGbsettingsRootSlateMenubackgroundcolor());
        menubackground.setImageDrawable(backgroundDrawable);

        // menu header image
        String titleImageUrl = Settings.getGbsettingsRootSlateTitleimageImageurl();

        // A null or empty URL hides the image with INVISIBLE rather than GONE, so it still takes
        // up its space in the header.
        if(titleImageUrl != null && !"".equals(titleImageUrl)) {
            menuImage.setVisibility(View.VISIBLE);
            menuImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleImageUrl));
        } else {
            menuImage.setVisibility(View.INVISIBLE);
        }

        // menu header title
        String titleString = Settings.getGbsettingsRootSlateTitle();

        // The title gets its text, colour, size and typeface only when the setting is non-empty.
        // Otherwise it is hidden but keeps its space.
        if (titleString == null || titleString.length() <= 0) {
            menuTitle.setVisibility(View.INVISIBLE);
        } else {
            menuTitle.setVisibility(View.VISIBLE);
            menuTitle.setText(titleString);
            menuTitle.setTextColor(Settings.getGbsettingsRootSlateTitlefontColor());
            menuTitle.setTextSize(Settings.getGbsettingsRootSlateTitlefontSize());
            menuTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootSlateTitlefontUrl()));
        }

        // The adapter must exist before calculatePagerHeight runs further down, because that
        // method reads its items-per-page count.
        mPagerAdapter = new SlateMenuPagerAdapter(this);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so the first page is not reported through
        // it; setSelection(0) further down colours the initial dot instead.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
        // calculatePagerHeight returns dp, which is converted to pixels here for the layout
        // params.
        params.height = UiUtils.convertDpToPixel(calculatePagerHeight(), this);
        mPager.setLayoutParams(params);

        // Dots are built only for two or more pages. With a single page the container is removed
        // from layout with GONE.
        if (mPagerAdapter.getCount() > 1) {

            int dotSpacing = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);
            int dotDiameter = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {

                // Setup layoutParams
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotDiameter, dotDiameter);
                // Only a right margin is set, so each dot is followed by dotSpacing pixels of gap.
                lp.setMargins(0, 0, dotSpacing, 0);

                // Creating ImageView
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(lp);
                // Each dot gets its own ShapeDrawable so that setSelection can recolour it through
                // its paint.
                ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
                dotDrawable.setIntrinsicHeight(dotDiameter);
                dotDrawable.setIntrinsicWidth(dotDiameter);
                iv.setImageDrawable(dotDrawable);

                // Add to LinearLayout
                mDotsContainer.addView(iv);
            }
            mDotsContainer.setGravity(Gravity.CENTER);
            setSelection(0);
        } else {
            mDotsContainer.setVisibility(View.GONE);
        }

        // Deferred with post because getMeasuredHeight is only meaningful after the container has
        // been measured. Reading it directly in onCreate would give a height taken before layout.
        slateMenuContainer.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menubackground.getLayoutParams();
                menuParams.height = slateMenuContainer.getMeasuredHeight();
                menubackground.setLayoutParams(menuParams);
            }
        });

        // A section id passed in the launching intent is opened once the home screen is fully set
        // up.
        String notificationIdToGo = getIntent().getStringExtra("sectionId");
        if(notificationIdToGo != null) {
            goToSection(notificationIdToGo);
        }

        initMyAccountButton();
    }

    /**
     * Paints dot newIndex with the "on" colour and every other dot with the "off" colour, then
     * invalidates each view so the new paint colour is drawn. It relies on the dots container
     * holding one ImageView with a ShapeDrawable for each adapter page, as onCreate builds them.
     */
    public void setSelection(int newIndex) {
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            ImageView iv = (ImageView) mDotsContainer.getChildAt(i);
            ShapeDrawable circle = (ShapeDrawable) iv.getDrawable();
            final int color;
            if (i != newIndex) {
                color = Settings.getGbsettingsRootSlateOffcolor();
            } else {
                color = Settings.getGbsettingsRootSlateOncolor();
            }
            circle.getPaint().setColor(color);
            iv.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GBLog.d(TAG, "pager measured height = " + String.valueOf(UiUtils.convertPixelsToDp(mPager.getMeasuredHeight(), this)));

    }

    /**
     * Pager height in dp, derived from the adapter's items per page n. When the home-menu item
     * setting is -1 it is 350 - (6 - n) * 60, so n = 6 gives 350 and n = 4 gives 230. Otherwise it
     * is 410 - (10 - n) * 40, so n = 10 gives 410 and n = 8 gives 330.
     */
    public int calculatePagerHeight() {
        return (Settings.getGbsettingsRootHomemenunbitems() == -1) ? (350 - (6 - mPagerAdapter.getNbItemsPerPage()) * 60) : (410 - (10 - mPagerAdapter.getNbItemsPerPage()) * 40);
    }

    /**
     * The my-account link is shown only when the profile hook setting is on and the profile
     * section id is valid. It then opens that section on tap and takes the configured link colour
     * for its text and icon. Otherwise its visibility is left as the layout defines it.
     */
    private void initMyAccountButton() {
        if (Settings.getGbsettingsLoginHookuserprofile()) {
            final String profileSectionId = Settings.getProfileSectionId();
            if (Utils.isStringValid(profileSectionId)) {
                LinearLayout myAccountContainer = (LinearLayout) findViewById(R.id.my_account_container);
                myAccountContainer.setVisibility(View.VISIBLE);
                myAccountContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToSection(profileSectionId);
                    }
                });

                TextView myAccountText = (TextView) findViewById(R.id.my_account_text);
                myAccountText.setTextColor(Settings.getGbsettingsRootSlateMyaccountlinkcolor());
                myAccountText.setText(Languages.getMyAccount());

                ((ImageView) findViewById(R.id.my_account_icon)).setColorFilter(Settings.getGbsettingsRootSlateMyaccountlinkcolor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

}
