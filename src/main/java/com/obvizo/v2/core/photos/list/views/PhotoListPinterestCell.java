/*
 * Shows one photo's Pinterest-sized image inside a common cell. Each constructor inflates the cell
 * layout into the parent's cell_content container. initUI must run before refresh because it looks
 * up the image view and sets the colours; refresh stores the position and loads the image through
 * DataManager, with the given icon as the default image.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBPhoto;

public class PhotoListPinterestCell extends CommonCell2
{
	private static final String TAG = PhotoListPinterestCell.class.getSimpleName();
	public ImageView img;	
	
	public PhotoListPinterestCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// cell_content comes from the parent cell's own layout, which the super constructor has
		// already set up.
		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, layout, true);		
	}
	
	public PhotoListPinterestCell(Context context) {
		super(context);
		
		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, layout, true);
	}
	
	public PhotoListPinterestCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		
		ViewGroup layout = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(R.layout.photo_list_pinterest_cell, layout, true);
	}
	
	public void initUI(int backgroundColor, int lineColor){
		// The separator is always plain, and only its line colour comes from the caller.
		super.initUI(lineColor, SettingsConstants.SeparatorType.PLAIN, 0);
    	
		img = (ImageView) findViewById(R.id.pinterest_img);
    	setBackgroundColor(backgroundColor);
	}
	
	/**
	 * Position of the last bound item, public so other code can read which row this cell currently
	 * shows.
	 */
	public int currentPosition;
	public void refresh(GBPhoto photo, Bitmap icon, int position) {		
		// Logs the position and image URL on every bind.
		GBLog.e(TAG, position + " " + photo.getPhotoImagePinterest().getUrl());
		currentPosition = position;
		DataManager.instance().loadItemImage(photo.getPhotoImagePinterest().getUrl(), img, icon, false, true, false);
	}
}
