/*
 * Builds one list row of a two-column grid of nodes. Each column is an InnerCell with an optional
 * icon or background image, a title, a border and a tinted background. initUI must be called once
 * before any refresh, since it creates both inner cells, the spacer between them, and the row's
 * size and padding. refresh and refreshColorMode then fill both columns for one pair of items and
 * wire each column's click to the listener given to initUI, passing that column's target. refresh
 * loads images by name through DataManager at a size tied to half the screen width, while
 * refreshColorMode takes ready Drawables.
 */
package com.obvizo.v2.core.nodes.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGridCell extends LinearLayout {

    private InnerCell leftCell;
    private InnerCell rightCell;
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NodeListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    public NodeListGridCell(Context context) {
        super(context);
    }

    public NodeListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void initUI(boolean isColorNode,
            NodeListUneGridAdapter.NodeGridUneListener onClickListener, final Typeface titleTypeface, final int titleSize,
            final SettingsConstants.VerticalAlign verticalAlign, final SettingsConstants.HorizontalAlign horizontalAlign, final int borderColor,
            final boolean showIcon, final boolean showTitle, final int spaceBetweenCells, final boolean isRtl){

        // The row height is fixed by a dimension and set as AbsListView.LayoutParams, the params
        // type an AbsListView uses for its child rows.
        final int cellHeight = getResources().getDimensionPixelSize(R.dimen.node_list_grid_cell_h);
        AbsListView.LayoutParams lpGlobal = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
        this.setLayoutParams(lpGlobal);

        mClickListener = onClickListener;

        this.setOrientation(HORIZONTAL);

        leftCell = new InnerCell(getContext());
        leftCell.initUI(isColorNode, titleTypeface, titleSize, verticalAlign, horizontalAlign, borderColor, showIcon, showTitle, isRtl);
        // Both columns have weight 1 over a WRAP_CONTENT base, so they share the width left after
        // the fixed spacer through equal weights.
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        leftCell.setLayoutParams(llp);
        this.addView(leftCell);

        View spacer = new View(this.getContext());
        // The spacer's width is spaceBetweenCells, the same gap the row's horizontal padding
        // leaves at each outer edge.
        LayoutParams lp = new LayoutParams(spaceBetweenCells, LayoutParams.MATCH_PARENT);
        spacer.setLayoutParams(lp);

        this.addView(spacer);

        rightCell = new InnerCell(getContext());
        rightCell.initUI(isColorNode, titleTypeface, titleSize, verticalAlign, horizontalAlign, borderColor, showIcon, showTitle, isRtl);
        LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
        rightCell.setLayoutParams(rlp);
        this.addView(rightCell);
        
        this.setBackgroundColor(Color.TRANSPARENT);
        // Vertical padding is half the gap on each side, so two stacked rows add up to the full
        // gap. With spaceBetweenCells 10, each row gets 10 left and right and 5 top and bottom,
        // giving 10 between rows like the 10 between columns; an odd gap rounds down, so 11 gives
        // 5 + 5.
        this.setPadding(spaceBetweenCells, spaceBetweenCells/2, spaceBetweenCells, spaceBetweenCells/2);

    }

    public void refreshColorMode(final String targetLeft, final String targetRight, final String titleLeft, final String titleRight, int titleColorLeft,
    		int titleColorRight, int backgroundColorLeft, int backgroundColorRight, float backgroundOpacityLeft, 
    		float backgroundOpacityRight, final Drawable iconLeft, final Drawable iconRight){

        leftCell.refreshColorMode(titleLeft, titleColorLeft, backgroundColorLeft, backgroundOpacityLeft, iconLeft);
        // A new listener replaces the old one on each refresh, so a click forwards the target of
        // the latest pair rather than that of an earlier item shown in this row.
        leftCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(targetLeft);

            }
        });

        // A null right target marks a row with a single item. INVISIBLE rather than GONE keeps the
        // right slot's space, so the left column keeps its width.
        if (targetRight == null) {                                                      //Il n'y a pas de cellule de droite
            rightCell.setVisibility(View.INVISIBLE);
        }
        else {
            // The right cell is made visible again explicitly, because an earlier refresh of this
            // row with no right target may have hidden it.
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refreshColorMode(titleRight, titleColorRight, backgroundColorRight, backgroundOpacityRight, iconRight);
            rightCell.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(targetRight);
                }
            });
        }
    }


    public void refresh(final String targetLeft, final String targetRight, final String titleLeft, final String titleRight, int titleColorLeft,
            int titleColorRight, int backgroundColorLeft, int backgroundColorRight, float backgroundOpacityLeft, 
            float backgroundOpacityRight, String iconPersoUrlLeft, String iconPersoUrlRight){

        // Same pairing and click wiring as refreshColorMode, except that the images are given as
        // names that each InnerCell resolves.
        leftCell.refresh(titleLeft, titleColorLeft, backgroundColorLeft, backgroundOpacityLeft, iconPersoUrlLeft);
        leftCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(targetLeft);

            }
        });

        if (targetRight == null) {                                                      //Il n'y a pas de cellule de droite
            rightCell.setVisibility(View.INVISIBLE);
        }
        else {
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refresh(titleRight, titleColorRight, backgroundColorRight, backgroundOpacityRight, iconPersoUrlRight);
            rightCell.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(targetRight);
                }
            });
        }
    }

    /**
     * One grid column. Its mIcon points to either the small icon view or the full background view,
     * depending on the mode chosen in initUI.
     */
    public class InnerCell extends RelativeLayout {

        private TextView mTitle;
        public ImageView mIcon;
        private boolean mShowIcon;
        private boolean mShowTitle;
        /**
         * Requested image size for refresh, set in initUI and zero until then.
         */
        private int mImageViewWidth = 0;
        private int mImageViewHeight = 0;
        
        public InnerCell(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.node_list_grid_cell, this, true);
        }

        public void initUI(boolean isColorMode, Typeface titleTypeface, int titleSize, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, int borderColor, 
                final boolean showIcon, final boolean showTitle, boolean isRtl){
            
            mTitle = (TextView)this.findViewById(R.id.node_list_grid_title);
            // Colour mode puts drawables in the small icon view, while image mode puts them in the
            // background view that fills the cell, so the same refresh code serves both modes.
            mIcon = isColorMode ? (ImageView)this.findViewById(R.id.node_list_grid_icon) : (ImageView)this.findViewById(R.id.node_list_grid_cell_background);
            mShowIcon = showIcon;
            mShowTitle = showTitle;
            
            mTitle.setTypeface(titleTypeface);
            mTitle.setTextSize(titleSize);
            
            // The configured alignment is applied to the title only when there is no icon;
            // otherwise the layout's own gravity is kept.
            if (!showIcon) {
                mIcon.setVisibility(View.GONE);
                mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
            }

            if (!showTitle) {
                mTitle.setVisibility(View.GONE);
                // With no title, the image view is centred vertically by adding a rule to its
                // current params object.
                final RelativeLayout.LayoutParams paramBack = (RelativeLayout.LayoutParams)mIcon.getLayoutParams();
                paramBack.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            
            this.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
            this.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
            this.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
            this.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);
            
            // The image is requested at half the screen's x dimension in both directions; for
            // example, an x of 1080 gives a 540 by 540 request.
            mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x/2;
            mImageViewHeight = mImageViewWidth;
        }

        public void refreshColorMode(String title, int titleColor, int backgroundColor, float backgroundOpacity, Drawable icon){
            
            // A column with neither a title nor an icon stays INVISIBLE, so it still holds its
            // place in the row.
            if (title == null && icon == null) {                                                                        //Afficher des cellules vides si besoin.
                this.setVisibility(View.INVISIBLE);
            }
            else {
                this.setVisibility(View.VISIBLE);

                //Set background
                setBackgroundColor(UiUtils.addOpacity(backgroundColor, backgroundOpacity));

                if (mShowTitle) {
                    mTitle.setTextColor(titleColor);
                    mTitle.setText(title);
                }
                
                if (mShowIcon) {
                    // When icons are on, a null drawable is still passed, which clears any image
                    // left from a previous item.
                    mIcon.setImageDrawable(icon);
                }
            }
        }
        
        public void refresh(String title, int titleColor, int backgroundColor, float cellBackgroundOpacity, String iconPersoUrl){
            
            // Only null counts as empty here; an empty name with a title still shows the cell and
            // asks DataManager for that name.
            if (title == null && iconPersoUrl == null) {                                                                        //Afficher des cellules vides si besoin.
                this.setVisibility(View.INVISIBLE);
            }
            else {
                this.setVisibility(View.VISIBLE);

                //Set background
                setBackgroundColor(UiUtils.addOpacity(backgroundColor, cellBackgroundOpacity));

                if (mShowTitle) {
                    mTitle.setTextColor(titleColor);
                    mTitle.setText(title);
                }
                
                if (mShowIcon) {
                    // The name is resolved at the square size computed in initUI.
                    mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconPersoUrl, mImageViewWidth, mImageViewHeight));
                }
            }
        }
        
        /**
         * Builds a Gravity mask by OR-ing one vertical and one horizontal flag; for example, TOP
         * with RIGHT gives Gravity.TOP | Gravity.RIGHT. Unlisted values fall back to BOTTOM and
         * LEFT.
         */
        private int getTitleAlign(SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign){
            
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
                    textGravity |= Gravity.RIGHT;
                    break;
    
                case LEFT:
                default :
                    textGravity |= Gravity.LEFT;
            }
            
            return textGravity;
        }
    }
}
