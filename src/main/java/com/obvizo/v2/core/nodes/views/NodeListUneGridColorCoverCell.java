/*
 * Draws a single full-width cover cell whose background is a flat color with a set opacity, topped
 * by a title and, optionally, an icon with a subtitle. initUI must run first: it picks which title
 * view is used, stores the show flags and hides what is not needed. refresh then only fills the
 * views those flags allow. Title gravity follows the alignment settings only when no icon is
 * shown.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridColorCoverCell extends CommonCell2
{
    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mIcon;
    /**
     * When no icon is shown the title is forced on in initUI, so these two flags are never both
     * false.
     */
    private boolean mShowTitle;
    private boolean mShowIcon;
    private boolean mDisplaySubtitle;
    
    
    public NodeListUneGridColorCoverCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }

    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }

    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }
    
    public void refresh(String title,int titleColor,String subtitle,int backgroundColor, float bckColorOpacity, Drawable drawableicon, int topPadding)
    {
        // topPadding replaces all earlier padding; left, right and bottom are reset to zero on
        // every refresh.
        setPadding(0,topPadding,0,0);
        if(mShowTitle)
        {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // A null icon leaves whatever drawable the icon view already holds.
        if(mShowIcon && drawableicon != null)
            mIcon.setImageDrawable(drawableicon);
        
        if(mDisplaySubtitle && mShowIcon)
            mSubtitle.setText(subtitle);

        // The background is the given color passed through UiUtils.addOpacity with the given
        // opacity, not the raw color.
        setBackgroundColor(UiUtils.addOpacity(backgroundColor,bckColorOpacity));
        
    }
    
    public void initUI(Typeface titleFont, int titleSize, Typeface subtitleFont, int subtitleSize, int subtitleColor, int linesColor, boolean showIcon, boolean showTitle, boolean diplaySubtitle, SettingsConstants.VerticalAlign vertAlign, SettingsConstants.HorizontalAlign horiAlign ,boolean isRTL)
    {
        super.initUI(linesColor,SettingsConstants.SeparatorType.PLAIN,0);
        showDivider(false);
        // With an icon the title-with-icon view is used, otherwise the plain title view; the other
        // one is left untouched.
        mTitle = showIcon ? (TextView) findViewById(R.id.node_une_grid_titlewithicon) : (TextView) findViewById(R.id.node_une_grid_title);
        mSubtitle = (TextView) findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mShowTitle = !showIcon ? true : showTitle;
        mShowIcon = showIcon;
        mDisplaySubtitle = diplaySubtitle;
        if(mShowTitle)
        {
            mTitle.setTypeface(titleFont);
            mTitle.setTextSize(titleSize);
        }
        else
        {
            mTitle.setVisibility(View.GONE);
        }
        if(!showIcon)
        {
            mIcon.setVisibility(View.GONE);
            // Alignment gravity is applied only to the plain title; with an icon the layout's own
            // placement stands.
            mTitle.setGravity(getTitleAlign(vertAlign, horiAlign));
        }
        if(diplaySubtitle && mShowIcon)
        {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setTypeface(subtitleFont);
            mSubtitle.setTextSize(subtitleSize);
            mSubtitle.setTextColor(subtitleColor);
        }       
    }
    
    
    /**
     * Builds a Gravity mask: the vertical part first, then a horizontal flag ORed in. CENTER and
     * RIGHT give CENTER_VERTICAL | RIGHT; an unmatched vertical value keeps the BOTTOM start
     * value, and an unmatched horizontal one falls to LEFT.
     */
    private int getTitleAlign(SettingsConstants.VerticalAlign vertAlign, SettingsConstants.HorizontalAlign horiAlign)
    {
        int result = Gravity.BOTTOM;
        switch (vertAlign)
        {
            case BOTTOM:
                result = Gravity.BOTTOM;
                break;
            case CENTER:
                result = Gravity.CENTER_VERTICAL;
                break;
            case TOP:
                result = Gravity.TOP;
                break;
            default:
                break;
        }
        
        switch (horiAlign)
        {
            case LEFT:
            default:
                result |= Gravity.LEFT;
                break;
            case CENTER:
                result |= Gravity.CENTER_HORIZONTAL;
                break;
            case RIGHT:
                result |= Gravity.RIGHT;
                break;
        }
        
        return result;
    }


    /**
     * Always resizes the plain title view, to full width by the given height; the new LayoutParams
     * carry no RelativeLayout rules, so rules the layout file gave that view are dropped.
     */
    public void setCustomCellHeight(int height)
    {
        TextView title = (TextView) findViewById(R.id.node_une_grid_title);
        RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        title.setLayoutParams(titlelp);
        
    }
    
  
    
}
