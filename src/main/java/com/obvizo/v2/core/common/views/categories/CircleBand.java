/*
 * Builds a horizontally scrolling band with one text item per subsection of a section, styles it
 * from that section's settings, and reports taps to a subsection listener. initUI reads colours,
 * images, font and subsection titles from Settings. It creates a CircleBandItem for each title,
 * puts a 1-pixel border view between neighbours, and widens the items when their total width is
 * less than the screen's. Selection state lives in the items themselves: a tap (through
 * CircleClickListener) and selectSubsection both select exactly one item in mItems. initUI must
 * run before selectSubsection or any tap, because it fills container and mItems.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CircleBand extends HorizontalScrollView {
    
    private static final String TAG = CircleBand.class.getSimpleName() ;

    /**
     * Each constructor inflates R.layout.circle_band into this view; the container inside it is
     * looked up only later, by initUI.
     */
    public CircleBand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);        
    }

    public CircleBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }

    public CircleBand(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
    }
    
    
    /**
     * Child row holding the items and borders; it carries the unselected background and is null
     * until initUI runs.
     */
    private LinearLayout container ;
    private Drawable drawableBackgroundOff ;
    private Drawable drawableBackgroundOn ;
    /**
     * Items in display order, so a list index equals the subsection index passed to the listener;
     * null until initUI runs.
     */
    private List<CircleBandItem> mItems ;
    
    @SuppressLint("NewApi")
    public void initUI(Context c, String sectionId, RootActivity.SubsectionChangeListener listener)
    {
        container = (LinearLayout) findViewById(R.id.circle_band_container) ;
        setFadingEdgeLength(0) ;
        setLayerType(View.LAYER_TYPE_HARDWARE, null) ;
        
        int borderColor = Settings.getGbsettingsSectionsCategoriesCircleBordercolor(sectionId) ;
        
        int backgroundColorOff = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionId) ;
        String backgroundImageOff = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionId) ;
        // The unselected drawable goes on the container rather than the items: CircleBandItem
        // keeps a transparent background while unselected, so this one shows through behind it.
        drawableBackgroundOff = DataManager.getDefaultDrawable(backgroundImageOff, backgroundColorOff) ;
        // setBackground exists from API 16 on; older versions use the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16()) {
            container.setBackground(drawableBackgroundOff) ;
        } else {
            container.setBackgroundDrawable(drawableBackgroundOff) ;
        }
        
        int backgroundColorOn = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionId) ;
        // A selected colour setting of 0 is replaced by the unselected colour before the selected
        // drawable is built.
        if (backgroundColorOn == 0) backgroundColorOn = backgroundColorOff ;
        String backgroundImageOn = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionId) ;
        drawableBackgroundOn = DataManager.getDefaultDrawable(backgroundImageOn, backgroundColorOn) ;
        
        int titleColorOn = Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionId) ;
        int titleColorOff = Settings.getGbsettingsSectionsCategoriesCircleTitlefontColor(sectionId) ;
        int titleSize = Settings.getGbsettingsSectionsCategoriesCircleTitlefontSize(sectionId) ;
        Typeface titleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesCircleTitlefontUrl(sectionId)) ;
        
        int nbCategories = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) ;
        
        // widthItemsSum tracks the full row width: each item's width from its layout params, plus
        // 1 pixel per border.
        mItems = new ArrayList<CircleBandItem>(nbCategories) ;
        int widthItemsSum = 0 ;
        for (int i = 0 ; i < nbCategories ; i++) {
            String title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i) ;
            CircleBandItem item = new CircleBandItem(c) ;
            item.initUI(title, drawableBackgroundOn, drawableBackgroundOff, titleColorOn, titleColorOff, titleSize, titleTypeface) ;
            // This width was set by item.initUI from the measured title plus padding, with a
            // minimum.
            widthItemsSum += item.getLayoutParams().width ;
            // Each listener captures its loop index i, which is the subsection index reported on a
            // tap.
            item.setOnClickListener(new CircleClickListener(i, listener)) ;
            item.setLayerType(View.LAYER_TYPE_SOFTWARE, null) ;
            container.addView(item) ;
            mItems.add(item) ;         
            // Borders go only between items, so n items get n-1 borders, each 1 pixel wide and
            // counted in widthItemsSum.
            if (i < nbCategories - 1) {
                widthItemsSum++ ;
                View border = new View(c) ;
                border.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
                border.setBackgroundColor(borderColor) ;
                container.addView(border) ;
            }
        }
        
        int screenWidth = GBApplication.getAppResources().getDisplayMetrics().widthPixels ;
        // Items are widened only when the row is narrower than the screen width in pixels; the
        // empty check also keeps the division below from dividing by zero.
        if (widthItemsSum < screenWidth && !mItems.isEmpty())
        {
            // Spread the free space over the items; the last one takes the remainder
            int delta = (screenWidth - widthItemsSum) ; 
            int adding = delta / mItems.size() ;
            // The target for the item widths alone is the screen width minus the n-1 one-pixel
            // borders. Example: screen 1080 and three 200-pixel items give widthItemsSum 602,
            // delta 478, adding 159 and target 1078. The first two items become 359 each and the
            // last takes 1078 - 718 = 360, so items plus borders fill exactly 1080.
            widthItemsSum = screenWidth - (mItems.size() - 1) * 1 ;
            int widthItems = 0 ;
            for (int i = 0 ; i < mItems.size() ; i++) {            
                CircleBandItem item = mItems.get(i) ;
                int width = item.getLayoutParams().width + adding ;
                // The last item absorbs the integer-division remainder; nbCategories equals
                // mItems.size() here, since each loop pass added one item.
                if (i == nbCategories - 1) {
                    width = widthItemsSum - widthItems ;                   
                } 
                widthItems += width ;
                // New params replace the ones the item set for itself, keeping the MATCH_PARENT
                // height.
                item.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)) ;
            }            
        }        
    }
    
    /**
     * Deselects every item and selects the one at index, without notifying the listener. An
     * out-of-range index leaves all items deselected, and a call before initUI finds mItems null;
     * both exceptions are caught and only logged.
     */
    public void selectSubsection(int index) {
        try {
            for (CircleBandItem item : mItems) {
                if (item.isSelected())
                    item.setSelected(false) ;
            }
            mItems.get(index).setSelected(true) ;
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to select category " + index) ;
        }
    }
    
    /**
     * Per-item click handler holding the subsection index and the listener given to initUI.
     */
    private class CircleClickListener implements OnClickListener
    {       
        int mSubsectionIndex ;
        RootActivity.SubsectionChangeListener mListener ;
        
        
        public CircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener) {
            super() ;
            mSubsectionIndex = subsectionIndex ;
            mListener = listener ;
        }


        @Override
        public void onClick(View v) {
            // The clicked view is matched by identity, so the tapped item is selected and all
            // others are cleared before the listener hears of the change.
            for (CircleBandItem item:mItems) {
                if (item == v) item.setSelected(true) ;
                else item.setSelected(false) ;
            }
            
            mListener.notifyChangeSubsection(mSubsectionIndex) ;
        }
        
    }
}
