/*
 * Builds a list row with a title, a tinted icon, a separator and an optional bullet badge, all
 * styled from the settings of one section. Each constructor only inflates the layout into mContent
 * from CommonCell2. initUI must run before the refresh methods, because it stores the section id
 * and bullet type and looks up the bullet views. refreshBulletUIText then shows either the circle
 * or the rounded-rectangle bullet, depending on mBulletType, and refreshBulletUIColores rebuilds
 * bullet colors from color strings.
 */
package com.obvizo.v2.core.users.profile.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class ProfileAccountCell extends CommonCell2
{

    private static final String TAG = ProfileAccountCell.class.getSimpleName();

    private ViewGroup mBulletContainer;
    private TextView mBulletCircle;
    private TextView mBulletRectangle;

    /**
     * Chooses which of the two bullet TextViews shows the text and which background shape is drawn
     * for it.
     */
    public enum BulletBgType
    {
        CIRCLE,
        RECTANGLE_ROUNDED
    }

    /**
     * Stays CIRCLE until initUI is given another type, so a refresh before initUI behaves as the
     * circle case.
     */
    private BulletBgType mBulletType = BulletBgType.CIRCLE;
    private String mSectionId;

    /**
     * Views are not looked up here; initUI does that after the layout is inflated.
     */
    public ProfileAccountCell(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_account_cell, mContent, true);
    }

    public ProfileAccountCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_account_cell, mContent, true);
    }

    public ProfileAccountCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.profile_account_cell, mContent, true);
    }

    /**
     * Shortcut that always uses the circular bullet.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUI(Context context, String sectionId, String text, int drawable)
    {
        initUI(context, sectionId, text, drawable, BulletBgType.CIRCLE);
    }

    /**
     * Bullet colors default to the section's edit button background and text colors.
     */
    public void initUI(Context context, String sectionId, String text, int drawable, BulletBgType bulletBgType)
    {
        initUI(
                context,
                sectionId,
                text,
                drawable,
                bulletBgType,
                Settings.getGbsettingsSectionsEditbuttonbackgroundcolor(sectionId), // use the Edit button colors by default
                Settings.getGbsettingsSectionsEditbuttontextcolor(sectionId)
        );
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initUI(Context context, String sectionId, String text, int drawable, BulletBgType bulletBgType, int bulletBackgroundColor, int bulletTextColor)
    {
        mSectionId = sectionId;
        mBulletType = bulletBgType;

        int itemColor = Settings.getGbsettingsSectionsInfosfontColor(sectionId);
        int fontSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);

        // Row
        ColorDrawable colorBase = new ColorDrawable();
        // Pressed color: the section's list background color with its opacity applied, then
        // darkened, so a pressed row shows a darker shade of the list.
        colorBase.setColor(
                UiUtils.getDarkenColor(
                        UiUtils.addOpacity(
                                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)
                                )
                        )
                );

        // Only the pressed state is registered, so in any other state the drawable matches nothing
        // and the row draws no background of its own.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, colorBase );
        // API 16 and above use setBackground; older versions use setBackgroundDrawable. The bullet
        // code below follows the same pattern.
        if (Utils.hasJellyBean_API16())
        {
            setBackground(states);
        }
        else
        {
            setBackgroundDrawable(states);
        }

        // Title
        TextView tv = (TextView) findViewById(R.id.profile_account_cell_title);
        tv.setTextColor(itemColor);
        tv.setTextSize(fontSize);
        tv.setTypeface( DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)) );
        tv.setText(text);

        // Picto
        ImageView iv = (ImageView) findViewById(R.id.profile_account_cell_thumb);
        // The resource image is recolored with the title color so that icon and text match.
        iv.setImageBitmap(UiUtils.createColoredBitmap(BitmapFactory.decodeResource(context.getResources(), drawable), itemColor));

        // Separator
        findViewById(R.id.profile_account_cell_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId));

        // Bullet
        mBulletContainer = (ViewGroup) findViewById(R.id.profile_account_cell_bullet_container);
        mBulletCircle = (TextView)findViewById(R.id.profile_account_cell_bullet_circle);
        mBulletRectangle = (TextView)findViewById(R.id.profile_account_cell_bullet_rectangle);

        // Both bullet views are styled, since refreshBulletUIText may show either one.
        mBulletCircle.setTextColor(bulletTextColor);
        mBulletRectangle.setTextColor(bulletTextColor);

        Drawable bulletBg;

        switch (mBulletType)
        {
            case RECTANGLE_ROUNDED:
                // The rectangle bullet also gets the section info font in bold; the circle keeps
                // the typeface from its layout.
                bulletBg = UiUtils.createRoundedBackground(getContext(), bulletBackgroundColor, bulletBackgroundColor, true);
                mBulletRectangle.setTypeface( DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(sectionId)), Typeface.BOLD );
                break;

            case CIRCLE:
            default:
                bulletBg = UiUtils.createOvalBackground(bulletBackgroundColor);
                break;
        }

        // Only a non-null background is applied; otherwise the layout's bullet background stays.
        if (bulletBg != null)
        {
            if (Utils.hasJellyBean_API16())
            {
                mBulletCircle.setBackground(bulletBg);
                mBulletRectangle.setBackground(bulletBg);
            }
            else
            {
                mBulletCircle.setBackgroundDrawable(bulletBg);
                mBulletRectangle.setBackgroundDrawable(bulletBg);
            }
        }
    }

    /**
     * The ranking becomes its decimal text, so 3 shows as "3". This path never hides the bullet,
     * because the string is never null.
     */
    public void refreshUIWithBullet( int profileRanking )
    {
        refreshBulletUIText( String.valueOf(profileRanking) );
    }

    /**
     * Each color string is used only if Utils.isStringValid accepts it. It is normalized by
     * Utils.getFinalColorString and then parsed with Color.parseColor. The text color is applied
     * before the background, so a bad background string still leaves a new text color in place.
     */
    public void refreshBulletUIColores( String bulletColor, String bulletTextColor )
    {
        try
        {
            // The views are looked up again here instead of relying on the fields that initUI set.
            mBulletCircle = (TextView) findViewById(R.id.profile_account_cell_bullet_circle);
            mBulletRectangle = (TextView) findViewById(R.id.profile_account_cell_bullet_rectangle);
            
        	if ( Utils.isStringValid(bulletTextColor) )
        	{
        		int topEditButtonTextColor = Color.parseColor( Utils.getFinalColorString(bulletTextColor) );

        		mBulletCircle.setTextColor(topEditButtonTextColor);
        		mBulletRectangle.setTextColor(topEditButtonTextColor);
        	}
        	
        	if ( Utils.isStringValid(bulletColor) )
        	{
        		int topEditButtonColor = Color.parseColor( Utils.getFinalColorString(bulletColor) );

    	        Drawable bulletBg;

    	        // The shape follows the stored bullet type, as in initUI, but the bold typeface is
    	        // not applied again here.
    	        switch (mBulletType)
    	        {
    	            case RECTANGLE_ROUNDED:
    	                bulletBg = UiUtils.createRoundedBackground(getContext(), topEditButtonColor, topEditButtonColor, true);
    	                break;

    	            case CIRCLE:
    	            default:
    	                bulletBg = UiUtils.createOvalBackground(topEditButtonColor);
    	                break;
    	        }

    	        if (bulletBg != null)
    	        {
    	            if (Utils.hasJellyBean_API16())
    	            {
    	                mBulletCircle.setBackground(bulletBg);
    	                mBulletRectangle.setBackground(bulletBg);
    	            }
    	            else
    	            {
    	                mBulletCircle.setBackgroundDrawable(bulletBg);
    	                mBulletRectangle.setBackgroundDrawable(bulletBg);
    	            }
    	        }
        	}
        	
        	
        }
        catch ( Exception e )
        {
        	// Any failure, such as an unparseable color string, is logged and swallowed, so the
        	// earlier colors stay.
        	GBLog.e( TAG , e.getMessage() , e );
        }
    }
    
    
    /**
     * A null text hides the whole bullet container. Otherwise only the view for the current type
     * is shown and the other is GONE. mBulletContainer is assigned only in initUI, so that must
     * run first.
     */
    public void refreshBulletUIText( String text )
    {
        if (text != null)
        {
            switch (mBulletType)
            {
                case RECTANGLE_ROUNDED:
                    mBulletRectangle.setText(text);
                    mBulletRectangle.setVisibility(View.VISIBLE);
                    mBulletCircle.setVisibility(View.GONE);
                    break;

                case CIRCLE:
                default:
                    mBulletCircle.setText(text);
                    mBulletCircle.setVisibility(View.VISIBLE);
                    mBulletRectangle.setVisibility(View.GONE);
                    break;
            }

            // The container becomes visible only after the right child has been chosen.
            mBulletContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            mBulletContainer.setVisibility(View.GONE);
        }
    }

}
