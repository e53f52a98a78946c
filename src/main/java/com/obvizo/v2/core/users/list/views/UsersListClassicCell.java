/*
 * Fills one row of the classic user list with a title holding the user's name, a subtitle built
 * from the section id, a distance-or-date label and a thumbnail on the left or right. It extends
 * CommonCell2, and each constructor inflates its own layout into the inherited mContent container.
 * initUI first hands the border, separator, section and background settings to the parent, then
 * picks and styles this cell's own views. refresh must come after initUI and fills the row from a
 * user item.
 */
package com.obvizo.v2.core.users.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBUser;

public class UsersListClassicCell extends CommonCell2 {

    private static final String TAG = UsersListClassicCell.class.getSimpleName();

    protected TextView mTitle;
    protected TextView mSubtitle;
    private TextView mDistance;

    public RoundedImageView mIcon;
    private String mSectionId;

    private boolean mShowDistance = false;
    private boolean mShowDate = false;



    public UsersListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.users_list_classic_cell, mContent, true);
    }

    public UsersListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.users_list_classic_cell, mContent, true);
    }

    public UsersListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.users_list_classic_cell, mContent, true);
    }

    public void initUI(Typeface pTitleFont, int pTitleSize,
            int pTitleColor, Typeface pDescFont, int pDescSize,
            int pDescColor, int pCellBackgroundColor, SettingsConstants.ThumbFormat pThumbFormat, SettingsConstants.ThumbPosition pThumbPos,
            int pBorderColor, boolean pRoundedThumbFormat, boolean pShowThumb, boolean pShowInfos,
            SettingsConstants.SeparatorType pSeparator, int pSeparatorColor, boolean pShowDistance, boolean pShowDate, String pSectionId, boolean mIsRTL){

        // Parent styling runs first, before this cell looks up its own views.
        super.initUI(pBorderColor, pSeparator, pSeparatorColor, pSectionId, pCellBackgroundColor);

        mSectionId = pSectionId;
        mShowDistance = pShowDistance;
        mShowDate = pShowDate;

        addCommonPadding();

        mTitle = (TextView) findViewById(R.id.user_name);
        mDistance = (TextView) findViewById(R.id.user_distance);
        mSubtitle = (TextView) findViewById(R.id.user_infos);

        if (mIsRTL) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        mSubtitle.setVisibility(View.VISIBLE);

        // LEFT selects the left icon view and any other position value selects the right one; the
        // chosen view is the one refresh later loads the photo into.
        mIcon = (pThumbPos == SettingsConstants.ThumbPosition.LEFT) ? 
                (RoundedImageView) findViewById(R.id.user_icon_left):
                    (RoundedImageView) findViewById(R.id.user_icon_right);

        // The rounded flag only chooses between radius 1 and radius 0.
        if (pRoundedThumbFormat) {
            mIcon.setImageRadius(1);
        }else {
            mIcon.setImageRadius(0);
        }

        if (pShowThumb) {
            mIcon.setVisibility(View.VISIBLE);
        }else {
            mIcon.setVisibility(View.GONE);
        }
        mTitle.setTextColor(pTitleColor);
        mTitle.setTypeface(pTitleFont);
        mTitle.setTextSize(pTitleSize);
        
        mDistance.setTextColor(pDescColor);
        mDistance.setTypeface(pDescFont);
        mDistance.setTextSize(pDescSize);
        
        mSubtitle.setTextColor(pDescColor);
        mSubtitle.setTypeface(pDescFont);
        mSubtitle.setTextSize(pDescSize);

        // With infos off, both labels become INVISIBLE and keep their space. The flags are cleared
        // too, so refresh later takes its last branch and sets the distance label GONE while the
        // subtitle stays INVISIBLE.
        if (!pShowInfos) {
            mShowDistance = false;
            mShowDate = false;
            mSubtitle.setVisibility(View.INVISIBLE);
            mDistance.setVisibility(View.INVISIBLE);
        }

    }

    public void refresh(GBItem dataItem, Bitmap placeholder){
        // The item must be a GBUser; any other GBItem subtype throws ClassCastException here.
        GBUser user = (GBUser) dataItem;
        mTitle.setText(user.getDisplayName());
        mSubtitle.setText(user.formatSubtitle(mSectionId));

        // A valid distance is shown first, else the ago string if dates are enabled, else the
        // label is removed with GONE. Example: pShowDistance false and pShowDate true shows the
        // ago string even when a distance exists.
        if(mShowDistance && Utils.isStringValid(user.getDistanceString())){
            mDistance.setVisibility(View.VISIBLE);
            mDistance.setText(user.getDistanceString());

		}else if(mShowDate){
			mDistance.setVisibility(View.VISIBLE);
			mDistance.setText(user.getAgoString());

		}else{
			GBLog.d(TAG, "NO GEOLOC OR DATE");
			mDistance.setVisibility(View.GONE);
		}


        // The photo load is requested on every refresh, even when pShowThumb has hidden the icon;
        // the placeholder is passed along with the URL.
        DataManager.instance().loadItemImage(user.getUrlPhoto(), mIcon, placeholder);
    }
}
