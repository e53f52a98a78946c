/*
 * Renders one user tile of a grid row: a name, an optional photo, a distance-or-date line and four
 * separator borders. A host view creates the tile and calls initUI once to look up the child views
 * and apply styling. It then calls refresh for each user shown and showBorders to choose which
 * edges are drawn. The position passed to refresh is stored and reported to the grid listener when
 * the tile is clicked. initUI must run before refresh or showBorders, because the child view
 * fields stay null until then.
 */
package com.obvizo.v2.core.users.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.models.GBUser;

public class UserListGridInnerCell extends RelativeLayout {

	private TextView mDisplayName = null;
	private ImageView mUserPhoto = null;
	private TextView mDistance = null;

	private View mLeftBorder = null;
	private View mTopBorder = null;
	private View mRightBorder = null;
	private View mBottomBorder = null;

	/**
	 * Adapter position of the user last shown; the click listener reads it at click time, so it
	 * always matches the latest refresh.
	 */
	private int mPosition = 0;

	/**
	 * Display flags copied in initUI; a false showInfos clears the distance and date flags
	 * whatever values were passed for them.
	 */
	private boolean mShowDistance = false;
	private boolean mShowDate = false;
	private boolean mShowThumb = false;

	public UserListGridInnerCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.users_list_grid_cell, this, true);
	}

	public UserListGridInnerCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.users_list_grid_cell, this, true);
	}

	public UserListGridInnerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.users_list_grid_cell, this, true);
	}

	public void initUI(Typeface titleTypeface, int titleFontSize, int titleFontColor,
			Typeface descriptionTypeface, int descriptionFontSize, int descriptionFontColor,
			boolean showThumb, boolean showInfos, int cellBackgroundColor, int separatorColor,
			boolean showDistance, boolean showDate, boolean mIsBigScreen, final UsersListGridBigScreenAdapter.UserGridListener pListener, boolean mIsRTL){

		mShowDistance = showDistance;
		mShowDate = showDate;
		mShowThumb = showThumb;

		mDisplayName = ((TextView)findViewById(R.id.user_displayname));
		mUserPhoto = ((ImageView)findViewById(R.id.user_photo));
		mDistance = ((TextView)findViewById(R.id.user_distance));

		// The photo height is only changed when the thumbnail is shown; on normal screens the
		// height comes from the layout.
		if(mIsBigScreen && showThumb){
			//Big screens use a dedicated thumbnail height
			RelativeLayout.LayoutParams params = (LayoutParams) mUserPhoto.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.user_grid_big_screen_thumb_h);
			mUserPhoto.setLayoutParams(params);
		}

		//Set Fonts
		mDisplayName.setTypeface(titleTypeface);
		// The int goes through TextView.setTextSize(float), so it is read as scaled pixels.
		mDisplayName.setTextSize(titleFontSize);
		mDisplayName.setTextColor(titleFontColor);

		mDistance.setTypeface(descriptionTypeface);
		mDistance.setTextSize(descriptionFontSize);
		mDistance.setTextColor(descriptionFontColor);

		if (!showInfos) {
			mShowDate = false;
			mShowDistance = false;
			mDistance.setVisibility(View.GONE);
		}

		if(!showThumb)
			mUserPhoto.setVisibility(View.GONE);

		if(mIsRTL) mDisplayName.setGravity( Gravity.RIGHT );

		setBackgroundColor(cellBackgroundColor);

		//Set onClicklistener
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads mPosition when the click happens, not when the listener is created.
				pListener.onClickItem(mPosition);
			}
		});

		//Set Borders
		mTopBorder		= findViewById(R.id.cell_border_top);
		mLeftBorder 	= findViewById(R.id.cell_border_left);
		mRightBorder 	= findViewById(R.id.cell_border_right);
		mBottomBorder 	= findViewById(R.id.cell_border_bottom);

		mTopBorder.setBackgroundColor(separatorColor);
		mLeftBorder.setBackgroundColor(separatorColor);
		mRightBorder.setBackgroundColor(separatorColor);
		mBottomBorder.setBackgroundColor(separatorColor);
	}

	public void refresh(GBUser dataItem, Bitmap defaultIcon, int position){
		// A null user, such as an unfilled slot in the last row, makes the tile INVISIBLE rather
		// than GONE, so it still takes its share of the row width.
		if(dataItem == null){
			setVisibility(View.INVISIBLE);
		}else{

			mPosition = position;
			setVisibility(View.VISIBLE);

			//Set content
			mDisplayName.setText(dataItem.getDisplayName());

			if(mShowThumb){
				DataManager.instance().loadItemImage(dataItem.getUrlPhoto(), mUserPhoto, defaultIcon);
			}

			//DISTANCE
			if(mShowDistance && Utils.isStringValid(dataItem.getDistanceString())){
				// Distance wins when it is enabled and passes Utils.isStringValid; otherwise the
				// date is shown if enabled, else a single space. Example: showInfos true,
				// showDistance true with an invalid distance string and showDate true gives the
				// ago string.
				mDistance.setText(dataItem.getDistanceString());

				//DATE
			}else if(mShowDate){
				mDistance.setText(dataItem.getAgoString());

			}else{
				mDistance.setText(" ");
			}
		}
	}


	/**
	 * Callers pass one flag per edge; each flag switches that separator between VISIBLE and GONE.
	 */
	public void showBorders(boolean showLeftBorder, boolean showTopBorder, boolean showRightBorder, boolean showBottomBorder){
		mLeftBorder.setVisibility(showLeftBorder ? View.VISIBLE : View.GONE);
		mTopBorder.setVisibility(showTopBorder ? View.VISIBLE : View.GONE);
		mRightBorder.setVisibility(showRightBorder ? View.VISIBLE : View.GONE);
		mBottomBorder.setVisibility(showBottomBorder ? View.VISIBLE : View.GONE);
	}

}
