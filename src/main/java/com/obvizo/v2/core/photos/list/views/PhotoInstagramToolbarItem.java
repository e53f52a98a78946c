/*
 * Builds one round toolbar button for an Instagram-style photo cell whose background and icon
 * change with the enabled, selected and pressed states. Each constructor inflates the item layout
 * into this view, and initUI must run afterwards to find the ImageButton and style it. Two oval
 * shapes in the on and off colours become a background state list, and on and off icons become an
 * icon state list; the FAVORITE type shows the off look until selected, while other types use the
 * on look whenever enabled. Clicks are passed to the toolbar listener with this item as argument.
 */
package com.obvizo.v2.core.photos.list.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;

public class PhotoInstagramToolbarItem extends CommonToolbarItem
{

	public PhotoInstagramToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor inflates the layout into this view, so R.id.toolbar_item can be found
		// in initUI.
		LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	public PhotoInstagramToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	public PhotoInstagramToolbarItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photo_instagram_toolbar_item, this, true);
	}

	@SuppressLint("NewApi")
	public void initUI(Context context, String sectionId, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, CommonToolbarItem.ItemType type, int onColor, int offColor)
	{
    	setType(type);
    	mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
    	Resources res = getResources();
    	
    	int btnSize = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_height);
    	int buttonsHalfMargin = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_half_margin);
    	int iconPadding = res.getDimensionPixelOffset(R.dimen.photo_cell_instagram_toolbaritem_icon_padding);
    	
    	// The pressed and selected icon is the on icon passed through createPressedBitmap; the
    	// normal icon is the off icon unchanged.
    	BitmapDrawable iconSelected = new BitmapDrawable(getResources(), 
    			UiUtils.createPressedBitmap(createToolbarIconOn(icon, sectionId).getBitmap()));
    	BitmapDrawable iconNormal = createToolbarIconOff(icon, sectionId);
    	
    	// Both ovals are btnSize by btnSize and differ only in colour, onColor for the active look
    	// and offColor for the inactive one.
    	ShapeDrawable shape = new ShapeDrawable(new OvalShape());
    	shape.setIntrinsicHeight(btnSize);
    	shape.setIntrinsicWidth(btnSize);
    	shape.setBounds(new Rect(0, 0, btnSize, btnSize));
    	shape.getPaint().setColor(onColor);
    	
    	ShapeDrawable shapeOff = new ShapeDrawable(new OvalShape());
    	shapeOff.setIntrinsicHeight(btnSize);
    	shapeOff.setIntrinsicWidth(btnSize);
    	shapeOff.setBounds(new Rect(0, 0, btnSize, btnSize));
    	shapeOff.getPaint().setColor(offColor);
    	
        StateListDrawable backgroundStates = new StateListDrawable();       
        
        // A StateListDrawable uses the first entry whose states match, so the disabled entry is
        // added first and wins over selected or default.
        backgroundStates.addState(new int[] {-android.R.attr.state_enabled}, shapeOff);
        switch (type)
		{
			// For FAVORITE only the selected state shows the on colour and anything else shows the
			// off colour.
			case FAVORITE:
		        backgroundStates.addState(new int[] {android.R.attr.state_selected}, shape);
		        backgroundStates.addState(new int[] {}, shapeOff);
				break;
	
			default:
		        // For other types the on colour shows both when selected and by default, so only a
		        // disabled button shows the off colour.
		        backgroundStates.addState(new int[] {android.R.attr.state_selected}, shape);
		        backgroundStates.addState(new int[] {}, shape);
				break;
		}
        
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable; the
        // SuppressLint covers this checked call.
        if (Utils.hasJellyBean_API16())
        	mImageButton.setBackground(backgroundStates);
        else
        	mImageButton.setBackgroundDrawable(backgroundStates);


        // Icon default drawable
        StateListDrawable states = new StateListDrawable();
        // Pressed comes first so a pressed button shows the pressed icon even when selected; the
        // disabled icon is derived from the normal icon.
        states.addState(new int[] { android.R.attr.state_pressed }, iconSelected);
        states.addState(new int[] { -android.R.attr.state_enabled }, 
        		new BitmapDrawable(getResources(), UiUtils.createDisabledBitmap(iconNormal.getBitmap())));
        switch (type)
		{
			// FAVORITE uses the pressed icon when selected and the normal icon at opacity 125
			// otherwise, so an unselected favourite looks faded.
			case FAVORITE:
		        states.addState(new int[] {android.R.attr.state_selected}, iconSelected);
		        states.addState(new int[] {}, 
		        		new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconNormal.getBitmap(), 125)));
				break;
	
			default:
		        // Other types show the pressed icon when selected and the plain normal icon by
		        // default.
		        states.addState(new int[] {android.R.attr.state_selected}, iconSelected);
		        states.addState(new int[] {}, iconNormal);
				break;
		}
        mImageButton.setImageDrawable(states);

        // Half a margin on each side gives two neighbouring buttons one full margin between them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(btnSize, btnSize);
		params.leftMargin = buttonsHalfMargin;
		params.rightMargin = buttonsHalfMargin;
		mImageButton.setLayoutParams(params);
        mImageButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        // The padding insets the icon, and CENTER_INSIDE scales it down when needed to fit within
        // that space without cropping.
        mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        
        // With a null listener no click handler is set and clicks are ignored.
        if (listener != null)
        {
        	// Forward clicks on the button to the toolbar listener
	        mImageButton.setOnClickListener(new View.OnClickListener()
	        {
				
				@Override
				public void onClick(View v)
				{
					listener.notifyToolbarButtonClicked(PhotoInstagramToolbarItem.this);
				}
			});
        }
	}

}
