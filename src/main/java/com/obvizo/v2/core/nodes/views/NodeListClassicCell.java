/*
 * Shows one row of a classic node list: an optional custom icon beside a title, placed in the
 * content area that CommonCell2 provides. The constructors inflate the row layout. initUI must run
 * next, because it looks up the icon and title views and stores the show flags. refresh or
 * refreshColorMode then fill the row for each item. refresh loads the icon by name through
 * DataManager, while refreshColorMode takes a ready Drawable.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListClassicCell extends CommonCell2 {

    private ImageView mIcon;
    private TextView mTitle;
    private boolean mShowIcon;
    private boolean mShowTitle;

    
    public NodeListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }
    
    public NodeListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }
    
    public NodeListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_classic_cell, mContent, true);
    }

    public void refresh(String title, int titleColor, String iconPerso){

        // An icon name that is null or empty hides the icon with GONE, so the title can take its
        // space; the same happens whenever icons are turned off.
        if (mShowIcon && iconPerso != null && iconPerso.length() != 0) {
            mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconPerso));
            mIcon.setVisibility(View.VISIBLE);
        }
        else {
            mIcon.setVisibility(View.GONE);
        }
       
        if (mShowTitle) {
            mTitle.setTextColor(titleColor);
            mTitle.setText(title);
        }
    }

    public void refreshColorMode(String title, int titleColor, Drawable icon){

        // A null drawable hides the icon, in the same way as an empty name does in refresh.
        if (mShowIcon && icon != null) {
            mIcon.setImageDrawable(icon);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }

        if (mShowTitle) {
            mTitle.setTextColor(titleColor);
            mTitle.setText(title);
        }
    }
    
    public void initUI(Typeface titleTypeface, int titleSize, int separatorColor, boolean showIcon, boolean showTitle, boolean isRtl, boolean isColorMode){
        super.initUI(0x00000000, SettingsConstants.SeparatorType.PLAIN, separatorColor);
        mIcon = (ImageView) findViewById(R.id.node_list_classic_icon);
        mTitle = (TextView) findViewById(R.id.node_list_classic_title);

        mShowIcon = showIcon;
        // With icons off, the title flag is forced true, so refresh always writes the text; the
        // visibility check below still reads the raw showTitle value.
        mShowTitle = showIcon ? showTitle : true;

        if (!showTitle) {
            mTitle.setVisibility(View.INVISIBLE);
        }
        else {
            mTitle.setTextSize(titleSize);
            mTitle.setTypeface(titleTypeface);
        }

        if (!isColorMode) {
            // Outside colour mode the icon becomes a square as tall as the row dimension, cropped
            // to fill with no padding. A shown title gets the same height so the two line up.
            int photoSize = getResources().getDimensionPixelSize(R.dimen.node_list_classic_cell_h);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
            params.height = photoSize;
            params.width = photoSize;
            mIcon.setLayoutParams(params);

            mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIcon.setPadding(0,0,0,0);

            if (showTitle) {
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                params2.height = photoSize;
                mTitle.setLayoutParams(params2);
            }
        }

        else {
            // Colour mode keeps the layout's own icon size and uses the shared padding from the
            // superclass instead.
            addCommonPadding();
        }
    }

}
