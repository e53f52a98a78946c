/*
 * Builds one row of a two-column grid: the row's layout holds a left frame, a right frame and a
 * separator, and each frame gets a sub-cell showing one item. Two modes exist. Image sub-cells are
 * set up by initUI and filled by refresh, and flat-color sub-cells are set up by initUIColorMode
 * and filled by refreshColorMode. The init method of a mode must run before its refresh, since
 * only it creates the sub-cells. A tap on a sub-cell goes to the adapter's listener with the
 * target string given in the latest refresh.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridCell extends CommonCell2
{
    /**
     * Image-mode sub-cells; they stay null unless initUI ran, and rightCell also stays null when
     * the row was built alone.
     */
    private NodeListUneGridSubCell leftCell;
    private NodeListUneGridSubCell rightCell;
    
    /**
     * Color-mode counterparts, created only by initUIColorMode under the same alone rule.
     */
    private NodeListUneGridColorSubCell colorLeftCell;
    private NodeListUneGridColorSubCell colorRightCell;
    
    /**
     * Read when a tap happens, not when a click handler is made, so every handler calls the
     * listener stored by the latest init call.
     */
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;
    
    public NodeListUneGridCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent, true);
    }

    public NodeListUneGridCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent, true);
    }

    public NodeListUneGridCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cell, mContent, true);
    }

    /**
     * Fills the color-mode pair for one row and rebinds each sub-cell to its target; a fresh click
     * handler on every call means a recycled row reports the item it now shows, not the one it
     * showed before.
     */
    public void refreshColorMode(String titleLeftCell, int titleLeftCellColor, int backgroundColorLeftCell, float backgroundOpacityLeftCell, Drawable leftIcon, String titleRightCell, int titleRightCellColor, int backgroundColorRightCell, float backgroundOpacityRightCell, Drawable rightIcon,final String targetLeftCell,final String targetrightCell)
    {
        colorLeftCell.refresh(titleLeftCell,  titleLeftCellColor,  backgroundColorLeftCell, backgroundOpacityLeftCell, leftIcon);
        colorLeftCell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                mClickListener.onClickItem(targetLeftCell);
            }
        });
        
        // A null right target marks a row with only a left item; the right sub-cell is then
        // skipped, which also keeps this away from colorRightCell when the row was built alone and
        // that sub-cell was never created.
        if(targetrightCell != null)
        {
            colorRightCell.refresh(titleRightCell,  titleRightCellColor,  backgroundColorRightCell, backgroundOpacityRightCell, rightIcon);
            colorRightCell.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    mClickListener.onClickItem(targetrightCell);
                    
                }
            });
        }
    }
    
    /**
     * Image-mode twin of refreshColorMode: same left-then-optional-right order, with a background
     * image URL instead of a color and opacity.
     */
    public void refresh(String titleLeftCell, int titleLeftCellColor, String imageUrlBackgroundLeftCell, Drawable iconLeftCell, String titleRightCell, int titleRightCellColor, String imageUrlBackgroundRightCell, Drawable iconRightCell,final String targetLeftCell,final String targetrightCell)
    {
        leftCell.refresh(titleLeftCell,  titleLeftCellColor,  imageUrlBackgroundLeftCell, iconLeftCell);
        leftCell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                mClickListener.onClickItem(targetLeftCell);
                
            }
        });
        
        // Same null-target rule as the color mode; rightCell is null for alone rows, so callers
        // must pass a null right target for them.
        if(targetrightCell != null)
        {
            rightCell.refresh(titleRightCell,  titleRightCellColor,  imageUrlBackgroundRightCell, iconRightCell);
            rightCell.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    mClickListener.onClickItem(targetrightCell);
                    
                }
            });
        }
    }
    
    
    /**
     * Sets up an image-mode row: styles the border, creates the left sub-cell and, unless the row
     * is alone, a right one, each frame sized to half the screen.
     */
    public void initUI(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface titleTypeface, int titleSize, int borderColor, SettingsConstants.EffectImage effectImage, boolean showIcon, boolean showTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isAlone, boolean isRtl)
    {
        // Shared cell setup with a plain separator, then the cell's own divider is hidden; the
        // vertical grid_separator takes the border color instead.
        super.initUI(borderColor, SettingsConstants.SeparatorType.PLAIN,0);
        showDivider(false);
        mClickListener = clickListener;
        // sx and dx are the left and right frames of node_list_une_grid_cell, which each
        // constructor inflates into mContent.
        FrameLayout leftlayout = (FrameLayout) findViewById(R.id.sx);
        FrameLayout rightlayout = (FrameLayout)findViewById(R.id.dx);
        View gridSeparator = findViewById(R.id.grid_separator);
        gridSeparator.setBackgroundColor(borderColor);
        
        leftCell = new NodeListUneGridSubCell(getContext());
        leftCell.initUI(titleTypeface, titleSize, effectImage, showIcon, showTitle, verticalAlign, horizontalAlign, isRtl);
        
        if(!isAlone)
        {
            RelativeLayout.LayoutParams leftLayoutParam = (RelativeLayout.LayoutParams) leftlayout.getLayoutParams();
            // Half the display width in pixels by integer division: a 1080 px screen gives 540 per
            // frame, and a 1081 px screen also gives 540, leaving one pixel unassigned.
            leftLayoutParam.width = (getResources().getDisplayMetrics().widthPixels) / 2;
            leftlayout.setLayoutParams(leftLayoutParam);
            leftlayout.addView(leftCell);
            rightCell = new NodeListUneGridSubCell(getContext());
            rightCell.initUI(titleTypeface, titleSize, effectImage, showIcon, showTitle, verticalAlign, horizontalAlign, isRtl);
            
            RelativeLayout.LayoutParams rightLayoutParam = (RelativeLayout.LayoutParams) rightlayout.getLayoutParams();
            rightLayoutParam.width = (getContext().getResources().getDisplayMetrics().widthPixels) / 2;
            rightlayout.setLayoutParams(rightLayoutParam);
            rightlayout.addView(rightCell);
        }
        else
        {
            // An alone row keeps the left frame at its layout-defined width and hides the right
            // frame and separator with GONE, so they take no space.
            leftlayout.addView(leftCell);
            rightlayout.setVisibility(View.GONE);
            gridSeparator.setVisibility(View.GONE);
        }
       
    }
    
    /**
     * Color-mode version of initUI with the same layout steps; it takes no image effect because
     * color sub-cells draw a flat background.
     */
    public void initUIColorMode(NodeListUneGridAdapter.NodeGridUneListener clickListener, Typeface titleTypeface, int titleSize, int borderColor, boolean showIcon, boolean showTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean isAlone, boolean isRtl)
    {
        super.initUI(borderColor, SettingsConstants.SeparatorType.PLAIN,0);
        showDivider(false);
        mClickListener = clickListener;
        FrameLayout leftlayout = (FrameLayout) findViewById(R.id.sx);
        FrameLayout rightlayout = (FrameLayout)findViewById(R.id.dx);
        View gridSeparator = findViewById(R.id.grid_separator);
        gridSeparator.setBackgroundColor(borderColor);
        
        colorLeftCell = new NodeListUneGridColorSubCell(getContext());
        colorLeftCell.initUI(titleTypeface, titleSize, showIcon, showTitle, verticalAlign, horizontalAlign, isRtl);
        
        if(!isAlone)
        {
            RelativeLayout.LayoutParams leftLayoutParam = (RelativeLayout.LayoutParams) leftlayout.getLayoutParams();
            leftLayoutParam.width = (getResources().getDisplayMetrics().widthPixels) / 2;
            leftlayout.setLayoutParams(leftLayoutParam);
            leftlayout.addView(colorLeftCell);
            colorRightCell = new NodeListUneGridColorSubCell(getContext());
            colorRightCell.initUI(titleTypeface, titleSize, showIcon, showTitle, verticalAlign, horizontalAlign, isRtl);
            RelativeLayout.LayoutParams rightLayoutParam = (RelativeLayout.LayoutParams) rightlayout.getLayoutParams();
            rightLayoutParam.width = (getContext().getResources().getDisplayMetrics().widthPixels) / 2;
            rightlayout.setLayoutParams(rightLayoutParam);
            rightlayout.addView(colorRightCell);
        }
        else
        {
            leftlayout.addView(colorLeftCell);
            rightlayout.setVisibility(View.GONE);
            gridSeparator.setVisibility(View.GONE);
        }
    }
    
    

    
}
