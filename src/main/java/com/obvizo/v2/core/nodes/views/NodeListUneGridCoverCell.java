/*
 * Draws a single full-width cover cell that layers a background picture, an optional gradient or
 * band overlay, a title, and optionally an icon with a subtitle. initUI must run first: it finds
 * the views, records which parts show, turns the image effect into visibility and band placement,
 * and captures the size later passed to DataManager. refresh then fills text and picture per item,
 * while setCustomCellHeight and setTitleTopMargin adjust layout afterwards.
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridCoverCell extends CommonCell2
{
    private TextView mTitle;
    private TextView mSubtitle;
    private ImageView mIcon;

    private ImageView mBackgroundImage;
    private View mGradient;
    private View mBandOverlay;

    private boolean mShowTitle;
    private boolean mShowIcon;
    private boolean mDisplaySubtitle;

    /**
     * Kept after initUI because setTitleTopMargin places the title differently for the BLUR
     * effect.
     */
    private SettingsConstants.EffectImage mEffectImage;

    /**
     * Size requested from DataManager for the background picture: the screen width and the picture
     * view's height, both read at the end of initUI.
     */
    private int mImageViewWidth;
    private int mImageViewHeight;

    /**
     * Band geometry as fractions of the cell, filled by setBlurParams for the BLUR effect only.
     */
    private int radiusBlur;
    private double blurYInitPerc;
    private double blurXInitPerc;
    private double blurWidthPerc;
    private double blurHeightPerc;

    public NodeListUneGridCoverCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }
    
    public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public NodeListUneGridCoverCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }
    
    public void refresh(String title, int titleColor, String subtitle, String imageUrl, Drawable icon, int topPadding)
    {
        setPadding(0,topPadding,0,0);
        if(mShowTitle)
        {
            mTitle.setText(title);
            mTitle.setTextColor(titleColor);
        }

        // A null or empty URL hides the picture with INVISIBLE, so it keeps its space and the old
        // drawable stays set but unseen.
        if(imageUrl!=null && !"".equals(imageUrl))
        {
            // Uses the size captured in initUI, so refresh must not run before initUI.
            Drawable image = DataManager.instance().getSettingsDrawable(imageUrl, mImageViewWidth, mImageViewHeight);
            mBackgroundImage.setImageDrawable(image);
            mBackgroundImage.setVisibility(View.VISIBLE);
        }
        else
        {
            mBackgroundImage.setVisibility(View.INVISIBLE);
        }

        if(mShowIcon && icon != null)
            mIcon.setImageDrawable(icon);

        
        if(mDisplaySubtitle && mShowIcon)
            mSubtitle.setText(subtitle);
        
    }

    public void initUI(Typeface titleFont, int titleSize, Typeface subtitleFont, int subtitleSize, int subtitleColor, int linesColor, SettingsConstants.EffectImage effectImage, boolean showIcon, boolean showTitle, boolean diplaySubtitle, SettingsConstants.VerticalAlign vertAlign, SettingsConstants.HorizontalAlign horiAlign, boolean isRTL)
    {
        super.initUI(linesColor,SettingsConstants.SeparatorType.PLAIN,0);
        showDivider(false);

        mEffectImage = effectImage;

        mTitle = showIcon ? (TextView) findViewById(R.id.node_une_grid_titlewithicon) : (TextView) findViewById(R.id.node_une_grid_title);
        mSubtitle = (TextView) findViewById(R.id.node_une_grid_subtitlewithicon);
        mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView) findViewById(R.id.node_une_grid_picture);
        mGradient = findViewById(R.id.node_une_grid_gradient);
        mBandOverlay = findViewById(R.id.node_une_grid_band);

        // Unlike the color cover cell, the title flag is taken as given, so title and icon can
        // both be off.
        mShowTitle = showTitle;
        mShowIcon = showIcon;
        mDisplaySubtitle = diplaySubtitle;

        if(mShowTitle)
        {
            mTitle.setTypeface(titleFont);
            mTitle.setTextSize(titleSize);
        }
        else
        {
            // INVISIBLE keeps the title's space in the layout; the band is hidden too because it
            // only backs the title.
            mTitle.setVisibility(View.INVISIBLE);
            mBandOverlay.setVisibility(View.GONE);
        }

        if(!showIcon)
        {
            mIcon.setVisibility(View.GONE);
            mTitle.setGravity(getTitleAlign(vertAlign, horiAlign));
        }

        // Only GRADIENT keeps the gradient view and only BLUR keeps the band; any other effect
        // hides both.
        if(mEffectImage != SettingsConstants.EffectImage.GRADIENT)
            mGradient.setVisibility(View.GONE);

        if(mEffectImage != SettingsConstants.EffectImage.BLUR)
            mBandOverlay.setVisibility(View.GONE);
        else
            setBlurParams(vertAlign, -1, 0.2f);

        if(diplaySubtitle && mShowIcon)
        {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setTypeface(subtitleFont);
            mSubtitle.setTextSize(subtitleSize);
            mSubtitle.setTextColor(subtitleColor);
        }       

        // The height comes from the picture view's params as they are now; setCustomCellHeight
        // later replaces those params without updating this value.
        mImageViewWidth = UiUtils.getScreenDimensions(mTitle.getContext()).x;
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;
    }

    /**
     * Anchors the band to the parent's bottom, vertical center or top to match the title, and
     * records it as a full-width strip 25% of the height. The start fraction follows from that
     * height: 0.75 = 1 - 0.25 at the bottom, 0.375 = (1 - 0.25) / 2 when centered, 0 at the top.
     * addRule adds to the params' existing rules rather than replacing them.
     */
    private void setBlurParams(SettingsConstants.VerticalAlign vertAlign, int bandColor, float opacity)
    {
        RelativeLayout.LayoutParams bandParams = (RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();

        switch (vertAlign)
        {
            case BOTTOM:
            default:
                blurYInitPerc=0.75;
                bandParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                break;
            case CENTER:
                blurYInitPerc=0.375;
                bandParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                break;
            case TOP:
                blurYInitPerc=0d;
                bandParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                break;
        }
        blurXInitPerc = 0;
        blurWidthPerc = 1d;
        blurHeightPerc = 0.25d;
        radiusBlur = 20;
        mBandOverlay.setLayoutParams(bandParams);
        
        mBandOverlay.setBackgroundColor(UiUtils.addOpacity(bandColor, opacity));
    }

    /**
     * Same gravity mask as the other grid cells, e.g. BOTTOM with the default LEFT gives BOTTOM |
     * LEFT.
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
     * Gives the title, gradient and picture the same height with fresh full-width params; fresh
     * params carry no RelativeLayout rules, so placement rules from the layout file are dropped
     * for these three views.
     */
    public void setCustomCellHeight(int height)
    {
        TextView title = (TextView) findViewById(R.id.node_une_grid_title);
        RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        title.setLayoutParams(titlelp);
        
        RelativeLayout.LayoutParams gradientlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mGradient.setLayoutParams(gradientlp);

        RelativeLayout.LayoutParams picturelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mBackgroundImage.setLayoutParams(picturelp);
    }

    public void setTitleTopMargin(int margin)
    {
        // Without an icon the band and title move down by the margin; with one, only the icon
        // moves.
        if(!mShowIcon)
        {
            RelativeLayout.LayoutParams bandlp = (RelativeLayout.LayoutParams) mBandOverlay.getLayoutParams();
            bandlp.topMargin = margin;
            mBandOverlay.setLayoutParams(bandlp);
            
            if(mEffectImage == SettingsConstants.EffectImage.BLUR)
            {
                // The title takes the band's own LayoutParams object, margin and alignment rule
                // included, so it sits exactly over the band.
                mTitle.setLayoutParams(bandlp);
            }   
            else
            {
                // Left padding is reused as the base on all sides, e.g. padding 16 and margin 40
                // give top padding 56 and 16 elsewhere.
                int padding = mTitle.getPaddingLeft();
                mTitle.setPadding(padding,padding+margin,padding,padding);
            }
        }
        else
        {
            RelativeLayout.LayoutParams iconlp = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
            iconlp.topMargin = margin;
            mIcon.setLayoutParams(iconlp);
        }
    }
}
