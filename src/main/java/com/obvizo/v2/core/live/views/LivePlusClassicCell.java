package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.models.GBLivePlus;

/**
 * Layout used to display a song cell in the Liveplus' activity.
 *
 */
public class LivePlusClassicCell extends RelativeLayout {

	ImageButton playButton;
	SCProgressCircle mProgressCircle;
	ProgressBar loadingIndicator;

	/**
	 * @param context : the application context
	 * @param attrs : an AttributesSet tells how this view should be configured.
	 * @param defStyle : an optional default style.
	 */
	public LivePlusClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context : the application context
	 * @param attrs : an AttributesSet tells how this view should be configured.
	 */
	public LivePlusClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param context : the application context
	 */
	public LivePlusClassicCell(Context context) {
		super(context);
	}

	/**
	 * This method initializes the UI view depending on the arguments.<br/>
	 *
	 * @param backgroundColor : the background color of the layout.
	 * @param playerColor : the player's color in which the play button, and the progress circle will be filled in.
	 * @param infosColor : the text color in which the cell's duration will be filled in.
	 * @param infosSize : the cell's duration's font size
	 * @param infosTypeface : the cell's duration's font type.
	 * @param liveItem : if not null, the cell's information will be initialised, if not, the default's liveplus cell will be displayed.
	 * @param container : the adapter holding this cell (not used here).
	 * @param defaultThumb : the default image used when the cell's image is not available.
	 */
	public void initUI(int backgroundColor, int playerColor, int infosColor, int infosSize, Typeface infosTypeface, GBLivePlus liveItem, LiveplusClassicInfosCellAdapter container, String defaultThumb) {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflates with attachToRoot true, so the cell's views become children of this layout.
		// Every later call adds another copy, so call initUI once and before refreshUI.
		inflater.inflate(R.layout.liveplus_cell, this, true);

		// Set background color
		setBackgroundColor(backgroundColor);

		// Initialize Layout
		setGravity(Gravity.CENTER);

		// Initialize Play button
		playButton = (ImageButton) findViewById(R.id.live_player_play_button);
		playButton.setColorFilter(playerColor, PorterDuff.Mode.MULTIPLY);


		// Initialize Progress Circle
		mProgressCircle = (SCProgressCircle) findViewById(R.id.live_progress_circle);

		// Loading indicator
		loadingIndicator = (ProgressBar) findViewById(R.id.live_player_loading_indicator);
		// mutate() keeps the color filter from changing other ProgressBars that share the same
		// indeterminate drawable state.
		loadingIndicator.getIndeterminateDrawable().mutate().setColorFilter(playerColor, PorterDuff.Mode.MULTIPLY);

		mProgressCircle.initUI(UiUtils.addOpacity(playerColor, 0.15f), UiUtils.addOpacity(playerColor, 0.4f), playerColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));

		DisplayMetrics display = getResources().getDisplayMetrics();
		float density = display.density;
		// Converts the screen height to dp, truncated. For example, 800 px at density 1.5 gives
		// 533 dp, which takes the small-screen branch; 1280 px at density 2.0 gives 640 dp, which
		// does not.
		int dpHeight = (int) (display.heightPixels / density);

		// This 550 dp threshold must match the one in getRoundedImageView so the circle and the
		// picture shrink together.
		if(dpHeight < 550)
		{
			int newHeight = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);
			// The cast requires the progress circle's parent in liveplus_cell to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams newParams = (android.widget.RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
			newParams.height = newHeight;
			mProgressCircle.setLayoutParams(newParams);
			mProgressCircle.invalidate();
			invalidate();
		}

		// Get Liveitem data
		if(liveItem != null)
		{
			// Initialising the duration text.
			TextView duration = (TextView) findViewById(R.id.liveplus_cell_duration);
			duration.setText(Utils.secondsToTimer(liveItem.getDuration()));
			duration.setTextColor(infosColor);
			duration.setTypeface(infosTypeface);
			// The int size is read as scaled pixels (sp).
			duration.setTextSize(infosSize);

			// Loading picture resized depending on the layout
			RoundedImageView mImage = getRoundedImageView(dpHeight);

			// Load song image of the cell.
			DataManager.instance().loadItemImage(liveItem.getSongImage(), mImage, DataManager.instance().getSettingsBitmap(defaultThumb), true, false, false);
		}
		else if(defaultThumb != null)
		{
			// Loading picture resized depending on the layout.
			RoundedImageView mImage = getRoundedImageView(dpHeight);

			// Load song image of the cell
			DataManager.instance().loadItemImage(null, mImage, DataManager.instance().getSettingsBitmap(defaultThumb), true, false, false);
		}

	}

	// Factorization method, returns the cell's RoundedImageView resized for small screens.
	private RoundedImageView getRoundedImageView(int dpHeight) {
		RoundedImageView mImage = (RoundedImageView) findViewById(R.id.liveplus_cell_jacket_picture);
		mImage.setImageRadius(1f);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		if(dpHeight < 550)
		{
			int newHeight = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);
			RelativeLayout.LayoutParams newParams = (android.widget.RelativeLayout.LayoutParams) mImage.getLayoutParams();
			newParams.height = newHeight;
			// The picture becomes a square of the same size as the shrunk progress circle height.
			newParams.width = newHeight;
			mImage.setLayoutParams(newParams);
			mImage.invalidate();
		}
		return mImage;
	}

	/**
	 * This method returns the current playButton's view.
	 *
	 * @return View : returns the play button's view.
	 */
	public View getPlayButton() {
		return playButton;
	}

	/**
	 * This method is used to interact with the Layout and update information about the playing song such as if it's playing, if it's loading or not.<br/>
	 *
	 * @param isPlaying : tells if it's currently playing.
	 * @param isLoading : tells if it's currently loading
	 */
	public void refreshUI(boolean isPlaying, boolean isLoading) {

		if (isPlaying) {
			// Spin is started only when not already spinning, so repeated refreshes do not restart
			// the circle.
			if(!mProgressCircle.isSpinning())
			{
				mProgressCircle.spin();
			}
			playButton.setSelected(true);
			playButton.setEnabled(true);
			// INVISIBLE rather than GONE keeps the indicator's space, so the layout does not
			// shift.
			loadingIndicator.setVisibility(View.INVISIBLE);

		}
		else {
			mProgressCircle.stopSpinning();
			playButton.setSelected(false);

			// Playing takes priority over loading; loading is shown only while not playing. The
			// button is disabled during loading so taps are ignored.
			if (isLoading) {
				playButton.setEnabled(false);
				loadingIndicator.setVisibility(View.VISIBLE);
			}
			else {
				playButton.setEnabled(true);
				loadingIndicator.setVisibility(View.INVISIBLE);
			}
		}

	}


	/**
	 * This method calls the progress circle view's stopSpinning() method. 
	 */
	public void stopSpinning() {
		mProgressCircle.stopSpinning();

	}
}
