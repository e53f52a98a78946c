/*
 * Cell, built on CommonCell, that shows the configured disabled image across a full-height content
 * area. Each constructor lets CommonCell inflate its frame, then inflates
 * R.layout.gone_fishing_cell into mContent. Both initUI overloads apply a plain separator, the
 * section margins, the background and the common padding, and load the image into mIcon. They
 * differ only in the minimum height, which comes either from a parent's measured height or from
 * the screen less the navbar height.
 */
package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Cell showing the disabled image, inflated from R.layout.gone_fishing_cell.
 */
public class GoneFishingCell extends CommonCell {

    public GoneFishingCell(Context context) {
        super(context);
        // mContent is already set by the CommonCell constructor, so the layout can be inflated
        // into it here.
        LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, (ViewGroup)mContent, true) ;
    }

    public GoneFishingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, (ViewGroup)mContent, true) ;
    }

    public GoneFishingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gone_fishing_cell, (ViewGroup)mContent, true) ;
    }
    
    /**
     * Image view for the disabled image; null until one of the initUI overloads looks it up.
     */
    public ImageView mIcon ;
    
    public void initUI(Context c, int backgroundColor, int borderColor, String sectionId, ViewGroup parent)
    {
        // Runs CommonCell's six-argument initUI with a PLAIN separator of colour 0, then applies
        // the common padding to the content.
        super.initUI(c, borderColor, SettingsConstants.SeparatorType.PLAIN, 0, sectionId, backgroundColor) ;
        addCommonPadding() ;
        
        mIcon = (ImageView)findViewById(R.id.gone_fishing_imageview) ;
        
        String goneFishingImage = Settings.getDisabledimageImageurl() ;
        // The drawable comes from DataManager.getDefaultDrawable, given the disabled image URL and
        // a transparent colour.
        mIcon.setImageDrawable(DataManager.getDefaultDrawable(goneFishingImage, Color.TRANSPARENT)) ;

        // Uses the parent's last measured height, which is 0 if the parent has not been measured
        // yet, leaving no minimum.
        mContent.setMinimumHeight(parent.getMeasuredHeight()) ;
        mContent.setBackgroundColor(backgroundColor) ;
    }
    
    public void initUI(Context c, int backgroundColor, int borderColor, String sectionID)
    {
        super.initUI(c, borderColor, SettingsConstants.SeparatorType.PLAIN, 0, sectionID, backgroundColor) ;
        addCommonPadding() ;
        
        mIcon = (ImageView)findViewById(R.id.gone_fishing_imageview) ;
        
        String goneFishingImage = Settings.getDisabledimageImageurl() ;
        mIcon.setImageDrawable(DataManager.getDefaultDrawable(goneFishingImage, Color.TRANSPARENT)) ;
        
        // The minimum height is the y value from UiUtils.getScreenDimensions less the
        // navbar_height dimension; for example, 1920 minus 168 gives 1752 pixels.
        mContent.setMinimumHeight(UiUtils.getScreenDimensions(c).y - c.getResources().getDimensionPixelSize(R.dimen.navbar_height)) ;
        mContent.setBackgroundColor(backgroundColor) ;
    }
}
