/*
 * Two-tile version of the grid row for normal screens. initUI builds a left and a right
 * UserListGridInnerCell with shared styling and the big-screen flag off, so the thumbnails keep
 * their layout height. A single spacer of spacingBetween pixels separates the tiles, and the same
 * value is the bottom padding that gives the gap to the next row. showBorders and refresh only
 * forward to the two tiles and need initUI to have created them.
 */
package com.obvizo.v2.core.users.list.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.users.list.adapters.UsersListGridBigScreenAdapter;
import com.obvizo.v2.models.GBUser;

public class UsersListGridNormalScreenCell extends LinearLayout {
	
	private UserListGridInnerCell mLeftCell = null;
	private UserListGridInnerCell mRightCell = null;

	public UsersListGridNormalScreenCell(Context context) {
		super(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public UsersListGridNormalScreenCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public UsersListGridNormalScreenCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initUI(Context c, boolean showThumb, boolean showInfos, Typeface titleTypeface,
			int titleFontSize, int titleFontColor, Typeface descTypeface, int descFontSize,
			int descFontColor, int cellBackgroundColor, int separatorColor, int spacingBetween,
			final UsersListGridBigScreenAdapter.UserGridListener listener, boolean showDistance , boolean showDate, boolean mIsRTL){

		AbsListView.LayoutParams lpGlobal = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(lpGlobal);
		setOrientation(HORIZONTAL);

		//LEFT CELL
		mLeftCell = new UserListGridInnerCell(c);
		// Here false is the big-screen flag, unlike in the three-tile row.
		mLeftCell.initUI(titleTypeface, titleFontSize, titleFontColor, descTypeface, descFontSize, descFontColor,
				showThumb, showInfos, cellBackgroundColor, separatorColor, showDistance, showDate, false, listener, mIsRTL);
		
		// Both tiles have weight 1, so they share equally the width left after the spacer.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.MATCH_PARENT, 1);
		mLeftCell.setLayoutParams(llp);
		addView(mLeftCell);

		//SPACER
		View spacer = new View(c);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(spacingBetween, LayoutParams.MATCH_PARENT);
		spacer.setLayoutParams(lp);
		addView(spacer);


		//RIGHT CELL
		mRightCell = new UserListGridInnerCell(c);
		mRightCell.initUI(titleTypeface, titleFontSize, titleFontColor, descTypeface, descFontSize, descFontColor,
				showThumb, showInfos, cellBackgroundColor, separatorColor, showDistance, showDate, false, listener, mIsRTL);
		
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.MATCH_PARENT, 1);
		mRightCell.setLayoutParams(rlp);
		addView(mRightCell);

		setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, 0, 0, spacingBetween);

	}

	/**
	 * The same four flags apply to both tiles.
	 */
	public void showBorders(boolean showLeftBorder, boolean showTopBorder, boolean showRightBorder, boolean showBottomBorder){
		mLeftCell.showBorders(showLeftBorder, showTopBorder, showRightBorder, showBottomBorder);
		mRightCell.showBorders(showLeftBorder, showTopBorder, showRightBorder, showBottomBorder);
	}

	/**
	 * A null user hides its tile with INVISIBLE. For example, an odd number of users fills only
	 * the left tile of the last row and keeps the empty right slot at full size.
	 */
	public void refresh(GBUser leftUser, GBUser rightUser, Bitmap defaultIcon, int leftPosition, int rightPosition){
		mLeftCell.refresh(leftUser, defaultIcon, leftPosition);
		mRightCell.refresh(rightUser, defaultIcon, rightPosition);
	}

}
