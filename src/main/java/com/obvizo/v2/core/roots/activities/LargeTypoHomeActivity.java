/*
 * Builds a home screen of full-width colored text rows, one per root target, each opening its
 * section when tapped. calculateNbItemsVisible maps the screen height in dp to between 6 and 10
 * rows and stores screenHeightDp as a side effect. onCreate reads that value afterwards to compute
 * each row's minimum height, so the call order matters. Font sizes depend on measured row heights,
 * so calculateTextSize is posted to run after layout.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.HomeBaseActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class LargeTypoHomeActivity extends HomeBaseActivity {

    private static final String TAG = LargeTypoHomeActivity.class.getSimpleName();

    private LinearLayout menuContainer;
    private int screenHeightDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.largetypo_home_activity, mMainContainer, true);

        // Section ids come straight from the root targets, in order. Each row's index refers back
        // into this array for its click target.
        final String[] mTargets = Settings.getGbsettingsRootTargets();
        final int sectionCount = mTargets.length;

        // Find the max number of items that will be visible on the page
        final int nbItemsMaxOnScreen = Math.min(sectionCount,calculateNbItemsVisible());

        // With no targets, onCreate stops here: no rows are added, menuContainer stays null, and
        // the notification extra is ignored.
        if (nbItemsMaxOnScreen == 0)
        	return;

        //Get if the layout is rtl or not
        final boolean isRtl = Settings.getGbsettingsRootLargeypoIsrtl();

        //Set colors
        menuContainer = (LinearLayout) findViewById(R.id.largetypo_container);
        // Every row has weight 1 and the sum equals the visible count n, so each row takes 1/n of
        // the container height.
        menuContainer.setWeightSum(nbItemsMaxOnScreen);
        final Typeface fontUrl = DataManager.instance().getTypeface(Settings.getGbsettingsRootLargetypoTextfontUrl());
        final int titleColor = Settings.getGbsettingsRootLargetypoTextfontColor();

        // Compute the min height for each TextView
        int maxTextViewHeight = UiUtils.convertDpToPixel((this.screenHeightDp - 35) / nbItemsMaxOnScreen, this);

        //Get nb of colors specified
        final int nbColors = Settings.getGbsettingsRootLargetypoSectionparamsCount();

        for (int i = 0; i < sectionCount; i++) {
            // A final copy of the loop index for the click listener to capture.
            final int sectionWhereToGo = i;
            TextView sectionTitle = new TextView(this);
            int padding = getResources().getDimensionPixelOffset(R.dimen.typo_menu_textview_padding);
            sectionTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1f));
            sectionTitle.setPadding(padding, 0, padding, 0);
            sectionTitle.setText(Settings.getGbsettingsSectionsTitle(mTargets[i]));
            // Row colors cycle through the configured list, e.g. with 3 colors the fourth row (i =
            // 3) reuses color 0. At least one color must be configured for the modulo.
            sectionTitle.setBackgroundColor(Settings.getGbsettingsRootLargetypoSectionparamsColor(i%nbColors));
            sectionTitle.setTypeface(fontUrl);
            sectionTitle.setTextColor(titleColor);
            
            if (isRtl)
            	sectionTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else
            	sectionTitle.setGravity(Gravity.CENTER_VERTICAL);

            // Keep the title on a single line, ellipsized if too long
            sectionTitle.setMinHeight(maxTextViewHeight);
            sectionTitle.setMaxLines(1);
            sectionTitle.setEllipsize(TextUtils.TruncateAt.END);
            
            sectionTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSection(mTargets[sectionWhereToGo]);
                }
            });
            menuContainer.addView(sectionTitle);
        }

        // Calculate the texts size
        menuContainer.post(new Runnable() {
            @Override
            public void run() {
                calculateTextSize();
            }
        });

        //Check if the activity was started for a notification
        String notificationIdToGo = getIntent().getStringExtra("sectionId");
        if (notificationIdToGo != null){
            goToSection(notificationIdToGo);
        }
    }

    private void calculateTextSize() {
        // All rows share the same weight, so the first row's measured height stands in for all of
        // them.
        int textViewHeight = menuContainer.getChildAt(0).getMeasuredHeight();
        int padding = getResources().getDimensionPixelOffset(R.dimen.typo_menu_textview_padding);
        for (int i=0; i<menuContainer.getChildCount();i++){
            TextView textview = (TextView) menuContainer.getChildAt(i);
            // Text size in pixels is the row height minus twice the padding minus 1, capped at 50
            // dp. For example, a 180 px row with 20 px padding gives 139, below a 150 px cap at
            // density 3.
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(textViewHeight - 2*padding - 1,UiUtils.convertDpToPixel(50.0F, this)));
        }
    }
    
    /**
     * Calculates the number of items, depending on the screen size
     */
    private int calculateNbItemsVisible() {
    	Point screenSizePixels = UiUtils.getScreenDimensions(this);
    	// Screen height in dp
    	this.screenHeightDp = (int)UiUtils.convertPixelsToDp(screenSizePixels.y, this);
    	GBLog.d(TAG, "screen height in dp = " + String.valueOf(this.screenHeightDp));
    	// Thresholds in dp: below 430 gives 6 rows, below 490 gives 7, below 540 gives 8, below
    	// 580 gives 9, and anything taller gives 10.
    	if (this.screenHeightDp < 430)
    		return 6;
    	else if (this.screenHeightDp < 490)
    		return 7;
    	else if (this.screenHeightDp < 540)
    		return 8;
    	else if (this.screenHeightDp < 580)
    		return 9;
    	else
    		return 10;
    }
}
