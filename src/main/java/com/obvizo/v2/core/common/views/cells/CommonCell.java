/*
 * Reusable bordered list cell. The constructors inflate R.layout.common_cell into a vertical
 * LinearLayout and look up the root and content views; initUI then finds four border views and a
 * divider and colours them. Subclasses such as GoneFishingCell inflate their own layout into the
 * protected mContent. The padding methods work right after construction, but showBorders and
 * showDivider need initUI first, because the border and divider fields stay null until it runs.
 * The six-argument initUI adds per-section horizontal margins and a background colour on top of
 * the four-argument one.
 */
package com.obvizo.v2.core.common.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Cell with borders, a divider and a content area, inflated from R.layout.common_cell.
 */
public class CommonCell extends LinearLayout {

    /**
     * The layout's cell_root, which receives the section margins and background colour.
     */
    private View rootView;
    /**
     * Content area that subclasses fill; the padding methods apply here, not to the cell itself.
     */
    protected RelativeLayout mContent;
    private ImageView mDivider;
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    private View mBottomBorder;
    
    /**
     * Looks up the borders and divider and gives all four borders the same colour; the divider
     * drawable comes from UiUtils.getListSeparator for the given separator type and colour.
     */
    public void initUI(Context c, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor) {
        mLeftBorder = findViewById(R.id.border_left) ;
        mTopBorder = findViewById(R.id.border_top) ;
        mRightBorder = findViewById(R.id.border_right) ;
        mBottomBorder = findViewById(R.id.border_bottom) ;
        mDivider = (ImageView) findViewById(R.id.cell_divider) ;
        
        mLeftBorder.setBackgroundColor(borderColor) ;
        mTopBorder.setBackgroundColor(borderColor) ;
        mRightBorder.setBackgroundColor(borderColor) ;
        mBottomBorder.setBackgroundColor(borderColor) ;
        
        Drawable divider = UiUtils.getListSeparator(c, separatorType, separatorColor) ;
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null) ;
        mDivider.setImageDrawable(divider) ;
    }
    
    public void setCustomPadding(int l, int t, int r, int b) {
        mContent.setPadding(l, t, r, b) ;
    }
    
    public void addCommonPadding() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding) ;
        setCustomPadding(padding, padding, padding, padding) ;
    }
    
    /**
     * Hidden borders use GONE, so they take no space in the layout.
     */
    public void showBorders(boolean l, boolean t, boolean r, boolean b) {
        mLeftBorder.setVisibility(l ? VISIBLE : GONE) ;
        mTopBorder.setVisibility(t ? VISIBLE : GONE) ;
        mRightBorder.setVisibility(r ? VISIBLE : GONE) ;
        mBottomBorder.setVisibility(b ? VISIBLE : GONE) ;
    }
    
    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE) ;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL) ;
        // Attaches the common_cell layout to this view, so the cell_root and cell_content lookups
        // below find views inside it.
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true); 
        rootView = (LinearLayout) findViewById(R.id.cell_root) ;
        mContent = (RelativeLayout) findViewById(R.id.cell_content) ;
    }

    public CommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL) ;
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);      
        rootView = (LinearLayout) findViewById(R.id.cell_root) ;
        mContent = (RelativeLayout) findViewById(R.id.cell_content) ;
    }

    public CommonCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL) ;
        LayoutInflater.from(context).inflate(R.layout.common_cell, this, true);     
        rootView = (LinearLayout) findViewById(R.id.cell_root) ;
        mContent = (RelativeLayout) findViewById(R.id.cell_content) ;
    }    
    
    /**
     * Calls the basic initUI first, then changes rootView's existing LinearLayout params in place
     * to the section's left and right margins, leaving top and bottom at 0.
     */
    public void initUI(Context c, int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionID, int backgroundColor) {
        
        initUI(c, borderColor, separatorType, separatorColor) ;
        
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionID, true) ;
        int marginRight = Settings.getGbsettingsSectionsMarginRight(sectionID, true) ;
        
        ((LinearLayout.LayoutParams)rootView.getLayoutParams()).setMargins(marginLeft, 0, marginRight, 0) ;
        rootView.setBackgroundColor(backgroundColor) ;
    }
}
