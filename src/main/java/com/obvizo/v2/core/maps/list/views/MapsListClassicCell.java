/*
 * Renders one map entry as a classic list row with a title, an address line, an optional distance
 * and a thumbnail placed left or right. The constructors inflate the row layout into the
 * superclass's content container. initUI then binds the child views and applies fonts, colours and
 * visibility. refresh fills those views from a GBMaps item each time the row is bound. initUI must
 * run before refresh, because the view fields stay null until initUI assigns them.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;
import com.obvizo.v2.models.GBSettingsFont;

public class MapsListClassicCell extends CommonCell2{
	
	private static final String TAG = MapsListClassicCell.class.getSimpleName();

	protected TextView mTitle;
	protected TextView mSubtitle;
	private GBTextView mDistance;
	public ImageView mIcon;
	
	public MapsListClassicCell(Context context) {
		super(context);
		// Inflated into mContent rather than into this view, so the row sits inside the container
		// CommonCell2 builds around it; each constructor ends with this same step.
		LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
	}
	
	public MapsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
	}

	public MapsListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
	}
	
	public void initUI(Typeface titleFont, int titleFontSize, int titleTextColor, Typeface subtitleFont, int subtitleFontSize, int subtitleTextColor, GBSettingsFont distanceFont, 
			int bgColor, SettingsConstants.ThumbFormat thumbForma, SettingsConstants.ThumbPosition thumbPosition, int borderColor, boolean showInfos, boolean showThumb, SettingsConstants.SeparatorType separatorType, int separatorColor, String layoutName, boolean rtl){
		super.initUI(borderColor, separatorType, separatorColor, layoutName, bgColor);
		addCommonPadding();
		mTitle = (TextView) findViewById(R.id.map_title);
		mDistance = (GBTextView) findViewById(R.id.map_distance);
		mSubtitle = (TextView) findViewById(R.id.map_infos);
		
		// Only the title and the address are right-aligned in RTL mode; the distance view keeps
		// its layout gravity.
		if(rtl){
			mTitle.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
	    }
		
		// Made visible first so that a reused cell that hid the address earlier shows it again
		// when showInfos is now true.
		mSubtitle.setVisibility(View.VISIBLE);

		// Any position other than LEFT picks the right-hand icon; the icon that is not picked
		// keeps whatever state the layout gives it.
		if(thumbPosition == SettingsConstants.ThumbPosition.LEFT){
			mIcon = (ImageView) findViewById(R.id.map_icon_left);
		}else{
			mIcon = (ImageView) findViewById(R.id.map_icon_right);
		}

		ViewGroup.LayoutParams lp = mIcon.getLayoutParams();

		// The icon always gets the rectangle dimensions, whatever thumb format is passed in.
		lp.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
		lp.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);

		mIcon.setLayoutParams(lp);

		if (showThumb)
			mIcon.setVisibility(View.VISIBLE);
		else
			mIcon.setVisibility(View.GONE);

		mTitle.setTextColor(titleTextColor);
		mTitle.setTypeface(titleFont);
		// TextView.setTextSize(float) reads the value as scaled pixels, so a size of 16 becomes
		// 16sp.
		mTitle.setTextSize(titleFontSize);
		
		mDistance.setGBSettingsFont(distanceFont);
		
		mSubtitle.setTextColor(subtitleTextColor);
		mSubtitle.setTypeface(subtitleFont);
		mSubtitle.setTextSize(subtitleFontSize);

		// INVISIBLE rather than GONE keeps the address line's space, so the row height does not
		// depend on this setting.
		if (!showInfos)
			mSubtitle.setVisibility(View.INVISIBLE);
	}
	
	
	public void refresh(GBItem item, Bitmap b, int pos){
		// The item must be a GBMaps; any other GBItem throws ClassCastException here.
		GBMaps map = (GBMaps) item;
		
		mTitle.setText(map.getTitle());
		mSubtitle.setText(map.getAddress());
		
		// A distance string that fails the validity check, as when no location is known, removes
		// the distance view with GONE so it takes no space; a valid one is logged and shown.
		if(Utils.isStringValid(map.getDistanceString())){
			GBLog.d(TAG, map.getDistanceString());
			mDistance.setVisibility(View.VISIBLE);
			mDistance.setText(map.getDistanceString());
		}else{
			GBLog.d(TAG, "NO GEOLOC");
			mDistance.setVisibility(View.GONE);
		}
		
        DataManager.instance().loadItemImage(map.getThumbnail(), mIcon, b);
	}
	
	
}
