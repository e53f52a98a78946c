/*
 * Displays one row of up to four square photo thumbnails in a classic grid-like list and maps a
 * tap on a thumbnail back to the photo's index in the whole list. Each constructor inflates the
 * cell layout inside the parent cell's content area; initUI then collects the four image views and
 * sets their click handlers, and refresh binds this row's items and remembers the row position the
 * clicks use.
 */
package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

import java.util.ArrayList;
import java.util.List;

public class PhotoListClassicCell extends CommonCell2
{
	public interface PhotoClickListener
	{
		public void onClickPhoto(int position);
	}
	
	private PhotoClickListener listener;
	private ArrayList<ImageView> icons;
	private int currentPosition;
	
	public PhotoListClassicCell(Context context) {
		super(context);
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
        // R.id.cell_content comes from the CommonCell2 layout, so this lookup works only after the
        // super constructor has run.
        LayoutInflater.from(context).inflate(R.layout.photo_listclassic_cell, vg, true);
	}

	public PhotoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.photo_listclassic_cell, vg, true);
	}

	public PhotoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
        ViewGroup vg = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.photo_listclassic_cell, vg, true);
	}
	
	/**
	 * Must run before refresh, since refresh and the click handlers use the icons list it builds.
	 */
	public void initUI(PhotoClickListener pListener, int backgroundColor, int borderColor)
	{
		super.initUI(borderColor, SettingsConstants.SeparatorType.PLAIN, 0);
		listener = pListener;
		
		icons = new ArrayList<ImageView>();
		// The order here matches the column order, so index i in icons is column i in refresh.
		icons.add((ImageView) findViewById(R.id.photo_icon1));
		icons.add((ImageView) findViewById(R.id.photo_icon2));
		icons.add((ImageView) findViewById(R.id.photo_icon3));
		icons.add((ImageView) findViewById(R.id.photo_icon4));
		
		setIconsListener();
		
		setBackgroundColor(backgroundColor);
	}

	private void setIconsListener()
	{
		for (ImageView iv : icons)
		{
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Each row holds 4 photos
					int realPosition = currentPosition * 4;
					switch (v.getId())
					{
					case R.id.photo_icon2:
						realPosition += 1;
						break;
					case R.id.photo_icon3:
						realPosition += 2;
						break;
					case R.id.photo_icon4:
						realPosition += 3;
						break;
					default:
						break;
					}
					listener.onClickPhoto(realPosition);
				}
			});
		}
	}

	/**
	 * list holds only this row's items, index 0 to 3; position is the row index stored for the
	 * click handlers, since cells are reused across rows.
	 */
	public void refresh(List<GBItem> list, Bitmap defaultIcon, int position) 
	{
		currentPosition = position;
		for (int i = 0 ; i < icons.size() ; i++)
		{
			// Example: with 2 items, icons 3 and 4 are cleared and made INVISIBLE, which keeps
			// their space so the first two thumbnails keep their width and place.
			if (i >= list.size())
			{
				icons.get(i).setImageDrawable(null);
				icons.get(i).setVisibility(View.INVISIBLE);
				continue;
			}
			icons.get(i).setVisibility(View.VISIBLE);
			// Each item must be a GBPhoto or this cast throws; the square image URL is loaded with
			// defaultIcon as fallback.
			GBPhoto photo = (GBPhoto) list.get(i);
			DataManager.instance().loadItemImage(photo.getPhotoImageSquare().getUrl(), icons.get(i), defaultIcon, false, true, false);
		}
	}

}
