/*
 * Shows a placeholder for an empty coupon list: a background, a title, a subtitle and an icon, all
 * inflated from one layout. Each constructor wires these views up the same way, and callers then
 * style them with setupUI and fill them with the text setters.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.models.GBSettingsFont;

public class CouponingListEmptyView extends FrameLayout {
    private ViewGroup viewBackground;
    private GBTextView viewTVTitle;
    private GBTextView viewTVSubtitle;
    private ImageView viewIVIcon;

    @SuppressWarnings("unused")
    private boolean isActive = true;
    
    public CouponingListEmptyView(Context context) {
        super(context);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }
    
    private void initUI(Context context) {
    	// Inflated straight into this FrameLayout, so the findViewById lookups below search its
    	// new children.
    	LayoutInflater.from(context).inflate(R.layout.couponing_list_empty_layout, this, true);
    	viewBackground = (ViewGroup) findViewById(R.id.frameCouponingListEmptyBackground);
    	viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListEmptyTitle);
    	viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListEmptySubtitle);
    	viewIVIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
    }
    
    /**
     * The font sizes are set to 0 on the caller's own font objects before they are applied, so the
     * caller sees that change too. A null iconColor leaves the icon untinted; otherwise MULTIPLY
     * tints the icon by multiplying its pixels with the color.
     */
    public void setupUI(GBSettingsFont gbTitleFont, GBSettingsFont gbSutTitleFont, Integer iconColor, int backgroundColor) {
    	viewBackground.setBackgroundColor(backgroundColor);
    	
    	if(gbTitleFont != null) gbTitleFont.setSize(0);
    	viewTVTitle.setGBSettingsFont(gbTitleFont);
    	
    	if(gbSutTitleFont != null) gbSutTitleFont.setSize(0);
    	viewTVSubtitle.setGBSettingsFont(gbSutTitleFont);
    	
    	if(iconColor != null) viewIVIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
    }
    
    /**
     * A null title is ignored and the current text is kept; the subtitle setter below follows the
     * same rule.
     */
    public void setTitleText(String strTitle) {
    	if(strTitle != null) viewTVTitle.setText(strTitle);
    }
    
    public void setSubtTitleText(String strSubtitle) {
    	if(strSubtitle != null) viewTVSubtitle.setText(strSubtitle);
    }
}
