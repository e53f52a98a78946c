/*
 * One half of a color-mode grid row: a RelativeLayout that inflates its own layout into itself and
 * shows a title, optionally an icon, over a flat background color with opacity.
 * NodeListUneGridCell creates it, calls initUI to choose the title view and hide unused parts,
 * then calls refresh for each item bound to the row.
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
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridColorSubCell extends RelativeLayout
{
    private TextView mTitle;
    private ImageView mIcon;
    
    /**
     * mShowTitle is forced true when there is no icon, so a sub-cell always shows at least a title
     * or an icon.
     */
    private boolean mShowTitle;
    private boolean mShowIcon;
    
    public NodeListUneGridColorSubCell(Context context)
    {
        super(context);
        // Inflating with this view as root and attach set to true puts the layout's views directly
        // under this RelativeLayout, which is why findViewById in initUI finds them.
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell,this, true);
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell,this, true);
        
    }

    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell,this, true);
    }
    
    public void refresh(String title, int titleColor, int BackColor, float bckColorOpacity, Drawable drawableicon)
    {
        if(mShowTitle)
        {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }
        
        // The background is set even when the title is hidden, so an item always shows its color.
        setBackgroundColor(UiUtils.addOpacity(BackColor,bckColorOpacity));
       
        // A null drawable keeps the previous icon in place when the sub-cell is reused.
        if(mShowIcon && drawableicon != null)
            mIcon.setImageDrawable(drawableicon);
        
    }
    
    public void initUI(Typeface titleFont, int titleSize, boolean showIcon, boolean showTitle, SettingsConstants.VerticalAlign vertAlign, SettingsConstants.HorizontalAlign horiAlign, boolean isRTL)
    {
        // The icon flag decides which of the two title views is used; the alignment below only
        // applies to the plain one.
        mTitle = showIcon ? (TextView) findViewById(R.id.node_une_grid_titlewithicon) : (TextView) findViewById(R.id.node_une_grid_title);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mShowTitle = !showIcon ? true : showTitle;
        mShowIcon = showIcon;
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
            mTitle.setGravity(getTitleAlign(vertAlign, horiAlign));
        }
       
    }
    
    
    /**
     * Same mask as the cover cells: vertical gravity, then a horizontal flag ORed in, e.g. TOP and
     * CENTER give TOP | CENTER_HORIZONTAL; unmatched horizontal values fall to LEFT.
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


}
