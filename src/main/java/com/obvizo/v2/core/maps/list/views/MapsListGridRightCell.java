/*
 * Renders one map entry as a fixed-height grid cell from its own layout, with a title, an address,
 * an upper-cased category label, an optional distance, a headline marker and a thumbnail. The
 * constructors inflate that layout into the superclass's content container. initUI sets the
 * container height, looks up the child views and applies styles. refresh copies a GBMaps item into
 * those views each time the cell is bound. Calling refresh before initUI fails because the view
 * fields are only assigned there.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBMaps;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsListGridRightCell extends CommonCell2{

	private static final String TAG = MapsListGridLeftCell.class.getSimpleName();
	
	protected TextView mTitle;
	protected TextView mSubtitle;
	public ImageView mIcon;
	protected TextView mMapInfos;
	private TextView mDistance;
	
	public MapsListGridRightCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
	}
	
	public MapsListGridRightCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
	}

	public MapsListGridRightCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.maps_list_grid_right_cell, mContent, true);
	}
	

	public void initUI(int cellHeight, Typeface titleFont, int titleFontSize, int titleTextColor, Typeface subtitleFont, int subtitleFontSize, int subtitleTextColor, Typeface distanceFont, int distanceFontSize, int distanceTextColor ,
			int bgColor, SettingsConstants.ThumbFormat thumbForma, SettingsConstants.ThumbPosition thumbPosition, int borderColor, boolean showInfos, boolean showThumb, SettingsConstants.SeparatorType separatorType, int separatorColor, String layoutName, boolean rtl){
		super.initUI(borderColor, separatorType, separatorColor, layoutName, bgColor);
				
				// mContent's parent must use FrameLayout.LayoutParams or this cast throws; the
				// pixel height passed in becomes the fixed cell height.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
			 	lp.height = cellHeight;
			 	mContent.setLayoutParams(lp);
				
				mTitle = (TextView) findViewById(R.id.map_title);
				mDistance = (TextView) findViewById(R.id.map_distance);
				mSubtitle = (TextView) findViewById(R.id.map_subtitle);
				mMapInfos = (TextView) findViewById(R.id.map_infos);

				// In RTL mode all four text views are right-aligned.
				if(rtl){
					mTitle.setGravity(Gravity.RIGHT);
					mSubtitle.setGravity(Gravity.RIGHT);
					mMapInfos.setGravity(Gravity.RIGHT);
					mDistance.setGravity(Gravity.RIGHT);
			    }
				
				// Reset to visible each time so that a recycled cell is not left with the label
				// hidden by an earlier call.
				mMapInfos.setVisibility(View.VISIBLE);
				
				mIcon = (ImageView) findViewById(R.id.map_icon);
				
				mTitle.setTextColor(titleTextColor);
				mTitle.setTypeface(titleFont);
				mTitle.setTextSize(titleFontSize);
				
				mDistance.setTextColor(distanceTextColor);
				mDistance.setTypeface(distanceFont);
				mDistance.setTextSize(distanceFontSize);
				
				mSubtitle.setTextColor(subtitleTextColor);
				mSubtitle.setTypeface(subtitleFont);
				mSubtitle.setTextSize(subtitleFontSize);
				
				// No style parameters exist for the category label, so it takes the distance font,
				// size and colour.
				mMapInfos.setTextColor(distanceTextColor);
				mMapInfos.setTypeface(distanceFont);
				mMapInfos.setTextSize(distanceFontSize);
				
				// Hidden with INVISIBLE, not GONE, so the label still reserves its space and the
				// cell layout stays the same.
				if (!showInfos)
					mMapInfos.setVisibility(View.INVISIBLE);
	}
	
	public void refresh(GBItem item, Bitmap b, int pos){
		// The item must be a GBMaps; any other GBItem subtype throws ClassCastException.
		GBMaps map = (GBMaps) item;
		
		mTitle.setText(map.getTitle());
		mSubtitle.setText(map.getAddress());
		
		// Remains null without a filtering object; a missing "type" key makes getString throw
		// JSONException, which is logged and leaves the value null.
		String infoString = null;		
		JSONObject filtering = map.getFiltering();
		if (filtering!=null) {
			try {
				infoString = filtering.getString("type");
			} catch (JSONException e) {
				GBLog.e("error parsing filtering", e.toString());
			}
		}
		
		// The label is cleared for null, for empty text and for the text "null" that a JSON null
		// produces; otherwise a value such as "park" shows as "PARK".
		if ((infoString == null) || infoString.equals("") || infoString.equals("null"))
			mMapInfos.setText("");
		else
			mMapInfos.setText(infoString.toUpperCase());
		
		
		
		// Without a valid distance string the view is removed with GONE; with one, the text is
		// logged and displayed.
		if(Utils.isStringValid(map.getDistanceString())){
			GBLog.d(TAG, map.getDistanceString());
			mDistance.setVisibility(View.VISIBLE);
			mDistance.setText(map.getDistanceString());
		}else{
			GBLog.d(TAG, "NO GEOLOC");
			mDistance.setVisibility(View.GONE);
		}
		
	
		// Both branches set visibility so that a recycled cell never keeps a headline marker from
		// a previous item.
		if(map.isHeadLine()){
			findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
		}else
			findViewById(R.id.map_headline).setVisibility(View.GONE);
		
        // The shared DataManager receives the thumbnail reference, the icon view and the supplied
        // bitmap, and handles the image loading.
        DataManager.instance().loadItemImage(map.getThumbnail(), mIcon, b);
	}
	
	
}
