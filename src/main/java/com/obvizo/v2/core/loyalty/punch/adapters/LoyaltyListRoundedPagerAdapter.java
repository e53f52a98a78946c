/*
 * Lays out a loyalty card's punches as pages of fixed-size grids inside a ViewPager, one
 * TableLayout per page. The constructor reads the section settings once, picks one of three punch
 * styles (icon, image or number) and builds the shared backgrounds and bitmaps for the "on" and
 * "off" states. refreshPunchData sets the total and selected counts. getCount turns them into a
 * page count, and instantiateItem walks a running punch index across each page's cells. Each cell
 * builder compares that index with the two counts to pick the state. Until refreshPunchData runs,
 * both counts are zero, so a single page of empty cells is built.
 */
package com.obvizo.v2.core.loyalty.punch.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.LoyaltyPunchesTemplate;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class LoyaltyListRoundedPagerAdapter extends PagerAdapter {

    /**
     * Inner padding applied only to icon punches in getIconPunch, so the icon sits inside its
     * background shape.
     */
    private int             PUNCH_ICON_PADDING = GBApplication.getAppResources().getDimensionPixelOffset(
                                                       R.dimen.loyalty_list_punch_icon_margin);

    private String          mSectionid;

    private Drawable        mBackgroundOn;
    private Drawable        mBackgroundOff;

    /**
     * Columns and rows of one page; their product is the number of cells per page.
     */
    private int             mNbColums;
    private int             mNbLines;
    /**
     * Rows needed to show every punch, recomputed by refreshPunchData; starts equal to the
     * per-page row count.
     */
    private int             mTotalNbLines;
    /**
     * Width and height in pixels given to every cell, so punches are always square.
     */
    private int             mPunchesSize;
    
    /**
     * Total punches including the last slot, which the icon builder shows as the gift or reward.
     */
    private int             mNbTotalPunches    			= 0;
    private int             mNbSelectedPunches 			= 0;

    private Bitmap          mGiftIconOn;
    private Bitmap          mGiftIconOff;

    // *** NUMBERS PUNCHES ONLY
    private Typeface        mNumberTextTypeFace;
    private int             mNumberTextColorOn;
    private int             mNumberTextColorOff;
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels (sp).
     */
    private int             PUNCH_NUMBERS_TEXT_SIZE    	= 25;

    // *** ICON PUNCHES ONLY
    private Bitmap          mIconOn;
    private Bitmap          mIconOff;
    
    /**
     * Only a default; the constructor always replaces it with the section's configured template.
     */
    private LoyaltyPunchesTemplate  mPunchTemplate				= LoyaltyPunchesTemplate.NUMBERS;
    
    private boolean mIsSquareTemplate = false;
    
    public LoyaltyListRoundedPagerAdapter(String sectionid,
            int lines, int colums, int punchesSize) {

        mSectionid = sectionid;
        mNbLines = lines;
        mNbColums = colums;
        mPunchesSize = punchesSize;
        mTotalNbLines = lines;
        
        mPunchTemplate = Settings.getGbsettingsSectionsPunchesTemplate(sectionid);
        mIsSquareTemplate = Settings.getGbsettingsSectionsTemplate(sectionid) == TemplateType.LOYALTY_LIST_SQUARE;
        
        switch(mPunchTemplate) {
        case ICON:
            // Icon template: backgrounds come from the on/off colours, and one settings image is
            // tinted twice to make the on and off icons.
            mBackgroundOn = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloron(sectionid),
                                                    Settings.getGbsettingsSectionsPunchesBorderon(sectionid),mIsSquareTemplate);
            mBackgroundOff = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(sectionid),
                                                     Settings.getGbsettingsSectionsPunchesBorderoff(sectionid),mIsSquareTemplate);

            mIconOn = UiUtils.createColoredBitmap(
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesIconImageurl(sectionid)),
                    Settings.getGbsettingsSectionsPunchesIconcoloron(sectionid));
            mIconOff = UiUtils.createColoredBitmap(
                    DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesIconImageurl(sectionid)),
                    Settings.getGbsettingsSectionsPunchesIconcoloroff(sectionid));
            break;
        case IMAGE:
            // Image template uses two separate images and no backgrounds, so mBackgroundOn/Off
            // stay null; getImagePunch never reads them.
            mIconOn = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesImageonImageurl(sectionid));
            mIconOff = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsPunchesImageoffImageurl(sectionid));
            
            // check for null bitmap
            Bitmap emptyIconBitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
            // A missing image is replaced by one shared 1x1 bitmap, so the circle crop below and
            // setImageBitmap still get a bitmap.
            if (mIconOn == null){
            	mIconOn = emptyIconBitmap;
            }
            if (mIconOff == null){
            	mIconOff = emptyIconBitmap;
            }
            
            // make circle
            if (!mIsSquareTemplate){
            	// Round templates crop the images to circles; the square template keeps them as
            	// loaded.
            	mIconOn = UiUtils.getCircleBitmap(mIconOn);
            	mIconOff = UiUtils.getCircleBitmap(mIconOff);
            }
            break;
            
        case NUMBERS:
        default:
            // Number template leaves mIconOn/Off null. Its last cell goes through getIconPunch,
            // which only shows the gift icons there, so those bitmaps are never needed.
            mBackgroundOn = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloron(sectionid),
                                                    Settings.getGbsettingsSectionsPunchesBorderon(sectionid), mIsSquareTemplate);
            mBackgroundOff = generatePunchBackground(Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(sectionid),
                                                     Settings.getGbsettingsSectionsPunchesBorderoff(sectionid),mIsSquareTemplate);

            mNumberTextTypeFace = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPunchesTextfontUrl(sectionid));
            mNumberTextColorOn = Settings.getGbsettingsSectionsPunchesIconcoloron(sectionid);
            mNumberTextColorOff = Settings.getGbsettingsSectionsPunchesIconcoloroff(sectionid);
            break;
        }

        // customize and generate the bitmap for the gift icon
        Bitmap genericeGiftBitmap = DataManager.instance().getBitmapFromResources(R.drawable.loyalty_punch_my_gift_icon);
        // Gift icons are built for every template, but only getIconPunch draws them: every cell in
        // the icon template and the last cell in the number template.
        mGiftIconOn = UiUtils.createColoredBitmap(genericeGiftBitmap, Settings.getGbsettingsSectionsPunchesIconcoloron(mSectionid));
        mGiftIconOff = UiUtils.createColoredBitmap(genericeGiftBitmap, Settings.getGbsettingsSectionsPunchesIconcoloroff(mSectionid));

    }

    /**
     * Only stores the counts and the row total; pages already built keep their old state until the
     * pager rebuilds them.
     */
    public void refreshPunchData(int total, int selected) {
        mNbTotalPunches = total;
        mNbSelectedPunches = selected;
        
        // Ceiling division through float remainders. Example: 10 punches over 4 columns gives 2.5,
        // remainder 0.5 > 0, so 3 lines; 8 punches gives exactly 2. mNbColums must be above zero,
        // or the integer division throws ArithmeticException.
        if((float)mNbTotalPunches / (float)mNbColums % 1F > 0F){
            mTotalNbLines = (mNbTotalPunches / mNbColums) + 1;
        }
        else{
            mTotalNbLines = mNbTotalPunches / mNbColums;
        }
    }

    @Override
    public int getCount() {

        // Always reports at least one page. Otherwise the loop subtracts a page's worth at a time,
        // which is a ceiling of total over cells per page. Example: 6 cells per page and 13
        // punches leave 7 → 2 pages, then 1 → 3 pages, then −5 stops: 3 pages.
        int NbMaxIconPerPage = (mNbColums * mNbLines);
        
        /*
        * I assume at least there will be one page
        * */
        if((mNbTotalPunches - (NbMaxIconPerPage)) <= 0){
            return 1;
        }
        else{
            int NbPage = 1;
            int punchesCount = (mNbTotalPunches - (NbMaxIconPerPage));
            
            while(punchesCount>0){
                punchesCount = punchesCount - NbMaxIconPerPage;
                  NbPage++;
            }

            return NbPage;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's TableLayout itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    /**
     * Build the table of punches for a page
     */
    public Object instantiateItem(ViewGroup collection, int position) {
        int paddingMargin = collection.getResources().getDimensionPixelOffset(R.dimen.loyalty_list_punch_margin);
        int NbMaxIconPerPage = (mNbColums * mNbLines);

        TableLayout v = new TableLayout(collection.getContext());
        v.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
        v.setGravity(Gravity.CENTER);
        
        // Global index of this page's first cell. Example: with 6 cells per page, position 1
        // starts at punch 6.
        int indexOfPunchInTable = position * NbMaxIconPerPage;

        for (int i = 0; i < mNbLines; i++){
            TableRow tr = new TableRow(collection.getContext());
            TableLayout.LayoutParams trLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(trLayout);
            tr.setGravity(Gravity.CENTER);

            for (int j = 0; j < mNbColums; j++) {

                View punch;
                switch(mPunchTemplate) {
                case ICON:
                    punch = getIconPunch(collection.getContext(), indexOfPunchInTable);
                    break;
                case IMAGE:
                    punch = getImagePunch(collection.getContext(), indexOfPunchInTable);
                    break;
                case NUMBERS:
                default:
                    // In number mode the last slot is drawn by the icon builder, which shows the
                    // gift icon on the number template's backgrounds.
                    if (indexOfPunchInTable+1 == mNbTotalPunches){
                        // we replicate the gift icon. in number template mode.
                        punch = getIconPunch(collection.getContext(), indexOfPunchInTable);
                    } else {
                        punch = getNumberPunch(collection.getContext(), indexOfPunchInTable);
                    }
                    break;
                }

                TableRow.LayoutParams params = new TableRow.LayoutParams();
                params.height = mPunchesSize;
                params.width = mPunchesSize;

                // If we work have less punch than columns, we must center the single one.
                boolean alignLeft = true;
                // When the last punch lands in the first column, the row is cut after that cell.
                // Centred row gravity then centres it. Example: 7 punches in 3 columns put index 6
                // alone in the third row. In any other position, the cells after the last punch
                // stay as empty views so the grid keeps its alignment.
                if (indexOfPunchInTable+1 == mNbTotalPunches && j ==0){
                    alignLeft = false;
                }

                params.setMargins(paddingMargin, paddingMargin, paddingMargin, paddingMargin);
                punch.setLayoutParams(params);
                tr.addView(punch);
                indexOfPunchInTable++;

                if (!alignLeft){
                    break;
                }
            }

            v.addView(tr);
            // On a single page every configured row is built, padding with empty cells so the page
            // height stays fixed. When the punches span several pages, rows stop after the one
            // holding the last punch.
            if (indexOfPunchInTable >= mNbTotalPunches && shouldHaveEmptyLines()){
                break;
            }
        }

        // The pager adapter contract requires the page to be added to the container before it is
        // returned.
        collection.addView(v);
        return v;
    }

    public boolean shouldHaveEmptyLines(){
        // True when the punches need more than one page, or more rows than one page holds.
        return getCount() > 1 || mTotalNbLines > mNbLines;
    }
    
    public int getTotalNbLines(){
        return mTotalNbLines;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view created by instantiateItem for this position.
        container.removeView((View) object);
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so new counts from refreshPunchData are drawn.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Square templates get a rounded rectangle; all others get an oval.
     */
    private Drawable generatePunchBackground(int backgroundColor, int borderColor, boolean isSquare){
        return isSquare ?  
                generateSquareBackground(backgroundColor, borderColor)
                :
                generateCircleBackground(backgroundColor, borderColor);
    }

    private Drawable generateCircleBackground(int backgroundColor, int borderColor){
        return UiUtils.createOvalBackground(GBApplication.getAppContext(), backgroundColor, borderColor);
    }
    
    private Drawable generateSquareBackground(int backgroundColor, int borderColor){
        return UiUtils.createRoundedBackground(GBApplication.getAppContext(), backgroundColor, borderColor, false);
    }
    
    /**
     * Indices at or past the total give a blank ImageView with no background, used as filler
     * cells.
     */
    private View getIconPunch(Context c, int indexOfPunchInTable){
        ImageView punch = new ImageView(c);

        if (indexOfPunchInTable < mNbTotalPunches){
            Drawable backgroundDrawable = null;
            Bitmap iconBitmap = null;

            // The last slot is lit only when every punch, including the reward slot itself, is
            // selected. Example: total 10 and selected 9 shows the off gift.
            if (indexOfPunchInTable+1 >= mNbTotalPunches){
                // dispay a gift icon for the last one (or reward)

                if (mNbSelectedPunches == mNbTotalPunches){
                    backgroundDrawable = mBackgroundOn;
                    iconBitmap = mGiftIconOn;
                } else {
                    backgroundDrawable = mBackgroundOff;
                    iconBitmap = mGiftIconOff;
                }
            }
            else if (indexOfPunchInTable < mNbSelectedPunches){
                iconBitmap = mIconOn;
                backgroundDrawable = mBackgroundOn;
            }
            else{
                iconBitmap = mIconOff;
                backgroundDrawable = mBackgroundOff;
            }
            
            // setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
            if (Utils.hasJellyBean_API16()) {
                punch.setBackground(backgroundDrawable);
            } else {
                punch.setBackgroundDrawable(backgroundDrawable);
            }
            
            punch.setImageBitmap(iconBitmap);
            punch.setPadding(PUNCH_ICON_PADDING, PUNCH_ICON_PADDING, PUNCH_ICON_PADDING, PUNCH_ICON_PADDING);
        }
        return punch;
    }

    /**
     * Image punches get no background and no padding, and the last slot is not treated as a gift
     * here.
     */
    private View getImagePunch(Context c, int indexOfPunchInTable){
        ImageView punch = new ImageView(c);

        if (indexOfPunchInTable < mNbTotalPunches){
            if (indexOfPunchInTable < mNbSelectedPunches){
                punch.setImageBitmap(mIconOn);
            }
            else{
                punch.setImageBitmap(mIconOff);
            }
        }
        return punch;
    }

    /**
     * Number punches show their 1-based position, using the shared background, colour and typeface
     * chosen from the selected count.
     */
    private View getNumberPunch(Context c, int indexOfPunchInTable){
        TextView punch = new TextView(c);

        if (indexOfPunchInTable < mNbTotalPunches){
            if (indexOfPunchInTable < mNbSelectedPunches){
                if (Utils.hasJellyBean_API16()) {
                    punch.setBackground(mBackgroundOn);
                } else {
                    punch.setBackgroundDrawable(mBackgroundOn);
                }
                punch.setTextColor(mNumberTextColorOn);
            }
            else{
                if (Utils.hasJellyBean_API16()) {
                    punch.setBackground(mBackgroundOff);
                } else {
                    punch.setBackgroundDrawable(mBackgroundOff);
                }
                punch.setTextColor(mNumberTextColorOff);
            }
            punch.setTypeface(mNumberTextTypeFace);
            punch.setTextSize(PUNCH_NUMBERS_TEXT_SIZE);
            punch.setText(String.valueOf(indexOfPunchInTable+1));
            punch.setGravity(Gravity.CENTER);
        }
        return punch;
    }



}
