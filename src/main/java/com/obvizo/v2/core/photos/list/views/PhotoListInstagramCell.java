/*
 * Shows one photo as a square image with an optional title, a relative date and a toolbar that
 * fades in over the image when it is tapped, darkening the image while the toolbar is open. The
 * constructors inflate the layout, initUI must run next to look up and style the views and build
 * the section's toolbar, and refresh then binds each photo. The adapter records which position has
 * its toolbar open: the tap handler updates it, and refresh is told whether to show the toolbar so
 * reused cells come back in the right state. Toolbar taps return through
 * notifyToolbarButtonClicked, which acts on the photo and activity stored by the last refresh.
 */
package com.obvizo.v2.core.photos.list.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramAdapter;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;

/**
 * Cell of the Instagram-style photo list, showing a toolbar when the image is tapped
 *
 */
public class PhotoListInstagramCell extends CommonSpacedCell implements AbstractToolbar.CommonToolbarListener
{

    private SquareImageView mIcon;
	private TextView mTitle;
	private TextView mDate;
	private TextView mDescription;
	private PhotoListInstagramToolbar mToolbar;
	private PhotoListInstagramAdapter mAdapter;
	private Activity mActivity;
	private String mSectionId;
	private GBPhoto mCurrentPhoto;
	/**
	 * Each constructor inflates the same cell layout into the parent cell's mContent container, so
	 * the view lookups in initUI find their children.
	 */
	public PhotoListInstagramCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}
	
	public PhotoListInstagramCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}
	
	public PhotoListInstagramCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.photo_list_instagram_cell, mContent, true);
	}
	
	/**
	 * Initialize UI elements;
	 * @param backgroundColor backgroundColor for the cell
	 * @param lineColor color of the line separator
	 * @param titleColor color of the cell title
	 * @param titleFontSize font size of the title
	 * @param dateColor color of the date
	 * @param dateFontSize font size of the date
	 * @param rtl boolean is the list ordered in RTL
	 * @param adapter a reference to the parent adapter
	 */
	public void initUI(int backgroundColor, int lineColor, int titleColor, int titleFontSize, String titleFontName, int dateColor, int dateFontSize, String dateFontName, String sectionId, boolean rtl, PhotoListInstagramAdapter adapter, int spacing ) {
	    
	    // Background, separator colour and spacing are handed to the spaced parent cell, and the
	    // separator is always plain here.
	    super.initUI(lineColor, SettingsConstants.SeparatorType.PLAIN, 0, backgroundColor,spacing);
	    mIcon = (SquareImageView) findViewById(R.id.photo_icon);
		mTitle = (TextView) findViewById(R.id.photo_title);
		mTitle.setTextColor(titleColor);
		mTitle.setTextSize(titleFontSize);
		mTitle.setTypeface(DataManager.instance().getTypeface(titleFontName));
		mDate = (TextView) findViewById(R.id.photo_date);
		mDate.setTextColor(dateColor);
		mDate.setTextSize(dateFontSize);
		mDate.setTypeface(DataManager.instance().getTypeface(dateFontName));
		mDescription = (TextView) findViewById(R.id.photo_descritpion);
		int padding = getResources().getDimensionPixelOffset(R.dimen.photo_cell_instagram_padding_left);
		
			// Only the bottom edge gets the dimension value; left, top and right padding are set
			// to zero.
			setCustomPadding(0, 0, 0, padding);
		
		mToolbar = (PhotoListInstagramToolbar) findViewById(R.id.photo_toolbar);
		mToolbar.initUI(getContext(), sectionId, this);
		// The toolbar starts invisible; refresh decides its visibility for every bound item.
		mToolbar.setVisibility(View.INVISIBLE);
		mAdapter = adapter;
		
		// Hiding resets the adapter index to -1 so that no cell is marked open. When showing, the
		// adapter check is called before this cell's position is stored, so that check still sees
		// the previously recorded index.
		mIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToolbar.isShown()){
					hideToolbar(true);
					mAdapter.setToolbarShownIndex(-1);
				}
				else{
					showToolbar(true);
					mAdapter.checkToolbarIsNotAlreadyShown();
					mAdapter.setToolbarShownIndex(myPosition);
				}
			}
		});
		
		
		// Only the title and date are right-aligned for RTL; the description keeps its layout
		// gravity.
		if (rtl){
			mTitle.setGravity(Gravity.RIGHT);
			mDate.setGravity(Gravity.RIGHT);
		}
		mSectionId = sectionId;
	}
	
	/**
	 * Counts refresh calls only for the debug log line in refresh.
	 */
	int refreshCount = 0;

	/**
	 * Adapter position of the bound item, set by refresh and read by the image tap handler; it is
	 * 0 until the first refresh.
	 */
	private int myPosition = 0;

	/**
	 * Common refresh method to feed the cell with data
	 * @param photo the cell data of type GBPhoto
	 * @param defaultIcon the default icon to show while loading the image
	 */
	public void refresh(GBItem photo, Bitmap defaultIcon, Activity activity, int cellPosition, boolean showToolbar) {

		// The item must be a GBPhoto, or this cast throws ClassCastException.
		mCurrentPhoto = (GBPhoto) photo;
		GBLog.d(null, "!!! "+refreshCount++);
		DataManager.instance().loadItemImage(mCurrentPhoto.getPhotoImage().getUrl(), mIcon, defaultIcon, false, true, false);
		
		// A null or empty title hides the title view with GONE so it takes no space. The non-empty
		// branch sets VISIBLE again because a reused cell may have hidden it.
		if (mCurrentPhoto.getTitle() != null && mCurrentPhoto.getTitle().length() != 0) {
		    mTitle.setVisibility(View.VISIBLE);
		    mTitle.setText(mCurrentPhoto.getTitle());
        } else {
            mTitle.setVisibility(View.GONE);
        }
		
		mDate.setText(mCurrentPhoto.getAgoString());
		myPosition = cellPosition;
		mActivity = activity;
		
		// The favourite state is read again from DataManager on every bind because the same
		// toolbar is reused for different photos.
		mToolbar.setFavoriteSelected(DataManager.instance().isFavorite(mCurrentPhoto));
		
		// Binding never animates, so scrolling a cell back into view restores its toolbar state
		// without replaying the fade.
		if (showToolbar)
			showToolbar(false);
		else
			hideToolbar(false);
		
	}
	
	/**
	 * Visibility changes at once; when animate is true, a 400 ms alpha animation from 1 to 0 is
	 * attached to the toolbar. Clearing the filter with fully transparent black removes the
	 * darkening added by showToolbar.
	 */
	public void hideToolbar(boolean animate){
		mToolbar.setVisibility(View.INVISIBLE);

		// Create and start fade-out animation
		if (animate){
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(400);
			mToolbar.setAnimation(fadeOut);
			fadeOut.start();
		}
		
		
		mIcon.setColorFilter(0x00000000);
	}
	
	private void showToolbar(boolean animate){
		mToolbar.setVisibility(View.VISIBLE);
		// Create and start fade-in animation
		if (animate){
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(400);
			mToolbar.setAnimation(fadeIn);
			fadeIn.start();
		}
		
		// 0x77 alpha is 119 of 255, about 47 % black, laid over the image while the toolbar is
		// visible.
		mIcon.setColorFilter(Color.parseColor("#77000000"));
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem) {
		
		// mActivity and mCurrentPhoto come from the last refresh, so a tap before any refresh
		// would reach these calls with null values.
		switch (toolbarItem.getType()) {
		case SHARE:
			IntentUtils.share(mActivity, mCurrentPhoto.getContent(), mCurrentPhoto.getUrl(), mCurrentPhoto.getId(), mSectionId);
			break;
		case COMMENT:
			CommentListActivity.startActivity(mActivity, mSectionId, mCurrentPhoto.getCommentsUrl(), mCurrentPhoto.getCommentsPostUrl(), mCurrentPhoto.getId(), mCurrentPhoto.getTitle());
			break;
		case FAVORITE:
			// isSelected is the state before the tap: a selected button means the photo is already
			// a favourite and is removed. Otherwise the photo is added and the favourite is
			// reported to StatsManager.
			if (toolbarItem.isSelected())
				DataManager.instance().deleteFavorite(mCurrentPhoto);
			else {
				DataManager.instance().addFavorite(mCurrentPhoto, mSectionId);
				StatsManager.getInstance().trackItemFavorite(mCurrentPhoto, mSectionId, mCurrentPhoto.getUrlPhoto());
            }
			// The selection is read back from DataManager rather than flipped, so the button
			// matches the stored state even if the add or delete had no effect.
			toolbarItem.setSelected(DataManager.instance().isFavorite(mCurrentPhoto));
			break;
		default:
			break;
		}
		
	}
}
