/*
 * FrameLayout version of the bordered cell, inflated from R.layout.common_cell2. It handles
 * borders, dividers and padding as CommonCell does, but takes the context from getContext(). It
 * holds no root view: the five-argument initUI sets the background colour on the frame itself and
 * applies no margins. refresh does nothing here; subclasses can override it to bind a GBItem and a
 * placeholder bitmap. initUI must run before showBorders or showDivider, which use the fields it
 * sets.
 */
package com.obvizo.v2.core.common.views.cells;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.models.GBItem;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Cell with borders, a divider and a content area, inflated from R.layout.common_cell2.
 */
public class CommonCell2 extends FrameLayout {

    protected RelativeLayout mContent;
    private ImageView mDivider;
    private View mLeftBorder;
    private View mTopBorder;
    private View mRightBorder;
    /**
     * Protected, unlike the other borders, so subclasses can reach the bottom border after initUI.
     */
    protected View mBottomBorder;
    
    public void initUI(int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor) {
        mLeftBorder = findViewById(R.id.border_left) ;
        mTopBorder = findViewById(R.id.border_top) ;
        mRightBorder = findViewById(R.id.border_right) ;
        mBottomBorder = findViewById(R.id.border_bottom) ;
        mDivider = (ImageView) findViewById(R.id.cell_divider) ;
        
        mLeftBorder.setBackgroundColor(borderColor) ;
        mTopBorder.setBackgroundColor(borderColor) ;
        mRightBorder.setBackgroundColor(borderColor) ;
        mBottomBorder.setBackgroundColor(borderColor) ;
        
        Drawable divider = UiUtils.getListSeparator(getContext(), separatorType, separatorColor) ;
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null) ;
        mDivider.setImageDrawable(divider) ;
    }
    
    /**
     * Pads the content area only; the frame and the borders keep their own padding.
     */
    public void setCustomPadding(int l, int t, int r, int b) {
        mContent.setPadding(l, t, r, b) ;
    }
    
    public void addCommonPadding() {
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding) ;
        setCustomPadding(padding, padding, padding, padding) ;
    }
    
    public void showBorders(boolean l, boolean t, boolean r, boolean b) {
        mLeftBorder.setVisibility(l ? VISIBLE : GONE) ;
        mTopBorder.setVisibility(t ? VISIBLE : GONE) ;
        mRightBorder.setVisibility(r ? VISIBLE : GONE) ;
        mBottomBorder.setVisibility(b ? VISIBLE : GONE) ;
    }
    
    /**
     * Empty in this class, so calling it on a plain CommonCell2 changes nothing.
     */
    public void refresh(GBItem item, Bitmap placeholder) {
    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE) ;
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this frame so that cell_content can be found right away; the border fields
        // wait for initUI.
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true); 
        mContent = (RelativeLayout) findViewById(R.id.cell_content) ;
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);      
        mContent = (RelativeLayout) findViewById(R.id.cell_content) ;
    }

    public CommonCell2(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);     
        mContent = (RelativeLayout) findViewById(R.id.cell_content) ;
    }    
    
    public void initUI(int borderColor, SettingsConstants.SeparatorType separatorType, int separatorColor, String sectionID, int backgroundColor) {
        
        initUI(borderColor, separatorType, separatorColor) ;
        // The background goes on the whole frame, drawn beneath the inflated borders and content.
        setBackgroundColor(backgroundColor) ;
    }
}
