/*
 * Draws one slide of a node slideshow: a background image, an optional icon, an optional title,
 * and either a gradient, a coloured band behind the title, or neither. initUI must be called
 * first; it looks up the child views, stores the display options and applies the title's style,
 * alignment and visibility. instantiateCell then fills the slide for one target, loading both
 * images by name through DataManager and switching the overlay according to the stored effect.
 * setBlurParams places the band at the top, centre or bottom to match the title's vertical
 * alignment.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshowCell extends RelativeLayout {

    protected TextView mTitle;
    protected ImageView mBackground;
    protected ImageView mIcon;
    private String mSectionId;
    private TextView mBandOverlay;
    private double blurYInitPerc;
    private double blurHeightPerc;
    private double blurXInitPerc;
    private double blurWidthPerc;
    private int radiusBlur;
    /**
     * Effect stored by initUI and applied on every instantiateCell.
     */
    private SettingsConstants.EffectImage mEffectImage;
    private View mGradient;
    private SettingsConstants.VerticalAlign mVerticalAlign;
    private SettingsConstants.HorizontalAlign mHorizontalAlign;
    private boolean mShowIcon;
    private boolean mShowTitle;

    public NodeListSlideshowCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public NodeListSlideshowCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public NodeListSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
    }

    public void initUI(String sectionId, Boolean showIcon, Boolean showTitle, SettingsConstants.VerticalAlign verticalAlign, 
            SettingsConstants.HorizontalAlign horizontalAlign, Typeface titleTypeFace, int titleColor, int titleSize, SettingsConstants.EffectImage effectImage) {

        mSectionId = sectionId;
        mEffectImage = effectImage;
        mVerticalAlign = verticalAlign;
        mHorizontalAlign = horizontalAlign;
        mShowIcon = showIcon;
        mShowTitle = showTitle;
        
        mBackground = (ImageView) findViewById(R.id.node_list_slideshow_cell_background);
        mIcon = (ImageView) findViewById(R.id.node_list_slideshow_cell_icon);
        mTitle = (TextView) this.findViewById(R.id.node_list_slideshow_cell_title);
        mBandOverlay = (TextView) this.findViewById(R.id.node_list_slideshow_band);
        mGradient = findViewById(R.id.node_list_slideshow_gradient);

        mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeFace);
        mTitle.setTextSize(titleSize);
        // Title and band share the same gravity so the title text and its band line up.
        mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
        mBandOverlay.setGravity(getTitleAlign(verticalAlign, horizontalAlign));

        // With top alignment, the title and band are pushed down by the navbar_height dimension;
        // their params are rebuilt from the current ones with that top margin.
        if (mVerticalAlign.equals(SettingsConstants.VerticalAlign.TOP)) {
            LayoutParams paramsTitle = new LayoutParams(mTitle.getLayoutParams());
            paramsTitle.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.navbar_height), 0, 0);
            mTitle.setLayoutParams(paramsTitle);

            LayoutParams paramsBlur = new LayoutParams(mBandOverlay.getLayoutParams());
            paramsBlur.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.navbar_height), 0, 0);
            mBandOverlay.setLayoutParams(paramsBlur);
        }

        if (mShowTitle) {
            mTitle.setVisibility(View.VISIBLE);
        }
        else {
            // A hidden title also hides the band. The BLUR case never changes the band's
            // visibility, so with a hidden title the band stays hidden under BLUR too.
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.INVISIBLE);
        }

        if (mShowIcon) {
            mIcon.setVisibility(View.VISIBLE);
        }
        else {
            // GONE removes the icon from layout, unlike the title, which stays INVISIBLE and keeps
            // its space.
            mIcon.setVisibility(View.GONE);
        }

    }

    public void instantiateCell(String target, Context context, String urlBackgroundImage, String urlIconImage, int bandBackgroundColor, float bandBackgroundOpacity){

        // The title is looked up in Settings by target rather than passed in.
        mTitle.setText(Settings.getGbsettingsSectionsPrettytitle(target));

        // Both images go through DataManager.getSettingsBitmap by name alone, with no requested
        // size.
        mBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(urlBackgroundImage));
        mIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(urlIconImage));

        // Each effect sets both overlays. GRADIENT shows only the gradient; BLUR hides the
        // gradient and positions and tints the band; NONE or any other value hides both.
        switch (mEffectImage) {
            case GRADIENT:                                                                              //Gradient
                mBandOverlay.setVisibility(View.INVISIBLE);
                mGradient.setVisibility(View.VISIBLE);
                break;
            case BLUR:                                                                                  //Blur
                mGradient.setVisibility(View.INVISIBLE);
                setBlurParams(mVerticalAlign, bandBackgroundColor, bandBackgroundOpacity);
                break;
            case NONE:                                                                              //None
                mBandOverlay.setVisibility(View.INVISIBLE);
                mGradient.setVisibility(View.INVISIBLE);
                break;
            default :
                mBandOverlay.setVisibility(View.INVISIBLE);
                mGradient.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    //Méthodes de set des paramètres de styles
    /**************************************************************************************************/
    private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign){
    
        // Gravity mask from one vertical and one horizontal flag, falling back to BOTTOM and LEFT.
        // Right and left add both the relative (END, START) and absolute flags; for example, TOP
        // with RIGHT gives TOP | END | RIGHT.
        int textGravity;
    
        switch (verticalAlign) {
            case CENTER:
                textGravity = Gravity.CENTER_VERTICAL;
                break;
    
            case TOP :
                textGravity = Gravity.TOP;
                break;
    
            case BOTTOM :
            default :
                textGravity = Gravity.BOTTOM;
        }
        
        switch (horizontalAlign) {
            case CENTER:
                textGravity |= Gravity.CENTER_HORIZONTAL;
                break;
    
            case RIGHT :
                textGravity |= Gravity.END | Gravity.RIGHT;
                break;
    
            case LEFT:
            default :
                textGravity |= Gravity.START | Gravity.LEFT;
        }
        
        return textGravity;
    }
    
    //Set des paramètres de blur, pour bien placer l'overlay en fonction de la position verticale
    private void setBlurParams(SettingsConstants.VerticalAlign verticalAlign, int bandColor, float bandAlpha){
        
        // Rules are added to the band's existing params object and then set back, so the band sits
        // at the parent's top, centre or bottom.
        RelativeLayout.LayoutParams paramBand = (RelativeLayout.LayoutParams)mBandOverlay.getLayoutParams();
        
        switch (verticalAlign) {
            case CENTER:
                // The start fractions match a band 0.25 tall: centre starts at 0.375 = (1 − 0.25)
                // / 2, bottom starts at 0.75 so it ends at 1, and top starts at 0.
                blurYInitPerc = 0.375;
                paramBand.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;

            case TOP:
                blurYInitPerc = 0;
                paramBand.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;

            case BOTTOM:
            default:
                blurYInitPerc = 0.75;
                paramBand.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
        }
        
        blurXInitPerc = 0;
        blurWidthPerc = 1;
        blurHeightPerc = 0.25;
        radiusBlur = 20;
        
        mBandOverlay.setLayoutParams(paramBand);
        // The band colour is combined with the opacity by UiUtils.addOpacity, so a partial opacity
        // lets the background image show behind the title band.
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(bandColor, bandAlpha));
        
    }
}
