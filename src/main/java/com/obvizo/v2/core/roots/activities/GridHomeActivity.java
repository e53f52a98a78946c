/*
 * Builds a paged grid home screen inside the base activity's main container. onCreate reads
 * everything from Settings: it sets the background, chooses between a title image and a title
 * text, and gives a pager adapter the icon count and root targets. It then adds one round dot per
 * page and colors them with setSelection as the user swipes. setSelection expects the dots
 * container to hold one ImageView per adapter page. After the optional account link is set up, a
 * "sectionId" intent extra opens that section directly.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.roots.adapters.GridHomePagerAdaper;
import com.obvizo.v2.data.Settings;

public class GridHomeActivity extends HomeBaseActivity{

    private LinearLayout mDotsContainer;
    private GridHomePagerAdaper mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Attaches the grid layout to the base activity's mMainContainer, so the findViewById
        // calls below resolve inside it.
        getLayoutInflater().inflate(R.layout.grid_home_activity, mMainContainer, true);

        ImageView background = (ImageView) findViewById(R.id.main_background);
        ImageView titleImage = (ImageView) findViewById(R.id.grid_menu_title_image);
        TextView titleText = (TextView) findViewById(R.id.grid_menu_title);
        CustomViewPager pager = (CustomViewPager) findViewById(R.id.grid_viewpager);
        mDotsContainer = (LinearLayout) findViewById(R.id.grid_dots_container);

        // The background color is drawn behind the image drawable, so it shows wherever the image
        // is transparent or absent.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(Settings.getGbsettingsRootGridPagebackgroundimageImageUrl(), 0);
        background.setBackgroundColor(Settings.getGbsettingsRootGridPagebackgroundcolor());
        background.setImageDrawable(backgroundDrawable);

        String titleImageUrl = Settings.getGbsettingsRootGridTitleimageImageurl();
        if (Utils.isStringValid(titleImageUrl)){
        	// Get proper image
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float density = metrics.density;
            // Screen height in dp picks the banner size bucket, e.g. 1920 px at density 3.0 gives
            // 640 dp, which falls in the last branch.
            int dpHeight = (int) (metrics.heightPixels / density);

            Bitmap headerBanner = DataManager.instance().getSettingsBitmap(titleImageUrl);

            // With a valid URL but no cached bitmap, nothing here runs, so the image view stays as
            // laid out and the text title is left visible.
            if (headerBanner != null) {
            	
                // Here we scale the image regarding its size and the screen height
                if(dpHeight < 520) {
                    // Only this smallest bucket compares height in dp and caps it at 156 dp worth
                    // of pixels, e.g. density 2 and a 400 px tall banner is 200 dp, so it becomes
                    // 312 px tall. The width cap is in raw pixels. The two axes are capped
                    // independently, so the aspect ratio changes when only one cap applies.
                    if(headerBanner.getHeight() / density > 156.0F) {
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner, headerBanner.getWidth(), (int) (156.0F * density), false);
                    }
                    if(headerBanner.getWidth() > 640) {
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner,  640, headerBanner.getHeight(), false);
                    }
                } else if(dpHeight < 550){
                    // From here on, both caps are raw pixel limits per bucket: 240×768 below 550
                    // dp, 404×1080 below 600 dp, and 626×1440 otherwise.
                    if(headerBanner.getHeight() > 240) {
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner, headerBanner.getWidth(), 240, false);
                    }
                    if(headerBanner.getWidth() > 768) {
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner, 768, headerBanner.getHeight(), false);
                    }
                } else if (dpHeight < 600) {
                    if (headerBanner.getHeight() > 404){
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner, headerBanner.getWidth(), 404, false);
                    }
                    if (headerBanner.getWidth() > 1080){
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner, 1080, headerBanner.getHeight(), false);
                    }
                } else {
                    if (headerBanner.getHeight()> 626){
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner, headerBanner.getWidth(), 626, false);
                    }
                    if (headerBanner.getWidth()> 1440){
                    	headerBanner = Bitmap.createScaledBitmap(headerBanner,  1440, headerBanner.getHeight(), false);
                    }
                }

                // Display the image
                titleImage.setImageBitmap(headerBanner);
                // When the banner is shown, the text title is hidden. The block below may still
                // set its text and style, but it never makes it visible again.
                titleText.setVisibility(View.INVISIBLE);
            }
        }
        else { //If no title image, we hide the corresponding view
            // Hides the image only when the URL itself is invalid, not when the bitmap failed to
            // load.
            titleImage.setVisibility(View.INVISIBLE);
        }

        //Same for the text title
        String titleString = Settings.getGbsettingsRootGridTitle();
        // An empty or null title hides the text view. A non-empty one is styled with the
        // configured color, font and size.
        if (titleString != null && titleString.length() > 0){
            titleText.setText(titleString);
            titleText.setTextColor(Settings.getGbsettingsRootGridTitlefontColor());
            titleText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsRootGridTitlefontUrl()));
            titleText.setTextSize(Settings.getGbsettingsRootGridTitlefontSize());
        }
        else {
            titleText.setVisibility(View.INVISIBLE);
        }

        // set the grid Adapter
        mPagerAdapter = new GridHomePagerAdaper(this, Settings.getGbsettingsRootGridNbicons(), Settings.getGbsettingsRootTargets());

        // adjust pager height depending on the number of icons
        if (Settings.getGbsettingsRootGridNbicons() == 4) {
            // Only a 4-icon grid gets the shorter pager height. Any other icon count keeps the
            // height from the layout.
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.grid_menu_pager_little_height);
            pager.setLayoutParams(params);
        }

        // Set the pager with the home menu adapter
        pager.setAdapter(mPagerAdapter);

        // Update the page indicator when the page changes
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position){
                // Recolors the dots so the dot at the new page index takes the "on" color.
                setSelection(position);
            }

        });

        // Init dots
        // Hide dots if there is only one page
        if (mPagerAdapter.getCount() > 1) {
            // Get the dots spacing size
            final int space = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_spacing);

            // Get the dots diameter
            final int diameter = getResources().getDimensionPixelOffset(R.dimen.slate_menu_dots_pager_diameter);

            // Create and add dots to the container
            for (int i=0; i<mPagerAdapter.getCount(); i++){
                // Create dots on code side
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(diameter, diameter);
                // Only a right margin is set, so every dot, including the last, is followed by the
                // spacing.
                lp.setMargins(0, 0, space, 0);
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(lp);
                // Each dot gets its own ShapeDrawable so setSelection can change one dot's paint
                // color without affecting the others.
                ShapeDrawable dotDrawable = new ShapeDrawable(new OvalShape());
                dotDrawable.setIntrinsicHeight(diameter);
                dotDrawable.setIntrinsicWidth(diameter);
                iv.setImageDrawable(dotDrawable);

                mDotsContainer.addView(iv);
            }

            //Set selected on the first dot
            setSelection(0);
        }
        else {
            // Hide dots
            mDotsContainer.setVisibility(View.GONE);
        }

        // Runs after the grid is built and before any notification jump, so the account link is
        // configured even when a section opens immediately.
        initMyAccountButton();

        //Check if the activity was started for a notification
        String notificationIdToGo = getIntent().getStringExtra("sectionId");
        // A "sectionId" extra means the screen was opened for a notification, and that section is
        // opened on top of the grid.
        if (notificationIdToGo != null){
            goToSection(notificationIdToGo);
        }
    }

    /**
     * Set the specified index as the current selected one through all the
     * dots of the indicator.
     *
     * This method alters the color of the dot according to its state.
     */
    private void setSelection(int newIndex){
        // Walks every page index, casts the matching container child to the ImageView and oval
        // drawable created in onCreate, and paints it with the on or off color.
        ImageView iv;
        ShapeDrawable circle;
        int color;
        for (int i=0; i<mPagerAdapter.getCount(); i++){
            iv = (ImageView) mDotsContainer.getChildAt(i);
            circle = (ShapeDrawable) iv.getDrawable();
            color = i == newIndex ? Settings.getGbsettingsRootGridOncolor() : Settings.getGbsettingsRootGridOffcolor();
            circle.getPaint().setColor(color);
            // Changing the Paint color does not redraw the view by itself, so each dot is
            // invalidated.
            iv.invalidate();
        }
    }

    /**
     * Initializes the "my account" button.
     */
    private void initMyAccountButton(){
        // The link appears only when the login hook is enabled and a valid profile section id
        // exists. Otherwise the container keeps its visibility from the layout.
        if (Settings.getGbsettingsLoginHookuserprofile()){
            final String profileSectionId = Settings.getProfileSectionId();
            if (Utils.isStringValid(profileSectionId)){
                LinearLayout myAccountContainer = (LinearLayout) findViewById(R.id.my_account_container);
                myAccountContainer.setVisibility(View.VISIBLE);
                myAccountContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goToSection(profileSectionId);
					}
				});
                TextView myAccountText = (TextView) findViewById(R.id.my_account_text);
                myAccountText.setTextColor(Settings.getGbsettingsRootGridMyaccountlinkcolor());
                myAccountText.setText(Languages.getMyAccount());
                ImageView myAccountIcon = (ImageView) findViewById(R.id.my_account_icon);
                // SRC_IN tints the icon with the link color while keeping the icon's own
                // transparency, so it matches the text color.
                myAccountIcon.setColorFilter(Settings.getGbsettingsRootGridMyaccountlinkcolor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
