package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * The player layout for the Soundcloud track player
 *
 */
public class SoundCloudPlayer extends RelativeLayout {

    /**
     * Constructor
     * @param context The application or activity context
     * @param attrs The XML attributes
     * @param defStyle The widget style
     */
	public SoundCloudPlayer(Context context, AttributeSet attrs, int defStyle) {
		// Only the empty layout is built here. The child views exist only after initUI has
		// inflated them, so call initUI before using this view.
		super(context, attrs, defStyle);
	}

    /**
     * Constructor
     * @param context The application or activity context
     * @param attrs The XML attributes
     */
	public SoundCloudPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * Constructor
     * @param context The application or activity context
     */
	public SoundCloudPlayer(Context context) {
		super(context);
	}

    /**
     * Initialize the UI
     * @param c The application or activity context
     * @param mainColor The main color to apply to the UI
     */
	public void initUI(Context c, int mainColor) {

		// ----------- Loading view from a layout resource
		LayoutInflater.from(c).inflate(R.layout.sound_cloud_player, this, true);

		// ----------- Style
		TextView start = ((TextView) findViewById(R.id.player_start));
		start.setTextColor(mainColor);
		TextView end = ((TextView) findViewById(R.id.player_end));
		end.setTextColor(mainColor);

		ProgressBar progressBar = ((ProgressBar) findViewById(R.id.player_progress));
		// MULTIPLY scales each pixel channel by mainColor. White pixels take on mainColor and
		// transparent pixels stay transparent.
		progressBar.getIndeterminateDrawable().setColorFilter( mainColor , PorterDuff.Mode.MULTIPLY);
		
		// This must run after the inflate above, because it looks up the inflated buttons and seek
		// bar by id.
		setButtonsColor(c, mainColor);
	}
	
	/**
	 * Set the buttons colors
     * @param c The application or activity context
     * @param mainColor The main color to apply to the buttons
	 */
	private void setButtonsColor(Context c, int mainColor){
		// Every drawable fetched below must be a bitmap image, or the BitmapDrawable casts throw
		// ClassCastException.
		Resources res = c.getResources();
		Drawable d = res.getDrawable(R.drawable.player_pause_button_retina);
		// The mutable ARGB_8888 copy is the one passed to addOpacity, so d is never given to it
		// and stays as is for the full-strength states.
		BitmapDrawable bd = new BitmapDrawable(res,	((BitmapDrawable) d).getBitmap().copy(Bitmap.Config.ARGB_8888, true));
		// A StateListDrawable shows the first entry whose states all match the view, so the order
		// of addState calls matters. The empty set matches everything, so it must be added last as
		// the fallback.
		StateListDrawable stateListDrawable = new StateListDrawable();
		// While selected, the play button shows the pause icon.
		stateListDrawable.addState(new int[] {android.R.attr.state_selected}, d);
		stateListDrawable.addState(new int[] {android.R.attr.state_selected, android.R.attr.state_pressed}, UiUtils.addOpacity(bd, 0.5f));
		d = res.getDrawable(R.drawable.player_play_button);
		bd = new BitmapDrawable(res, ((BitmapDrawable) d).getBitmap().copy(Bitmap.Config.ARGB_8888, true));
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, UiUtils.addOpacity(bd, 0.5f));
		// Color 0 is fully transparent, so a disabled play button draws nothing.
		stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(0));
		stateListDrawable.addState(new int[] {}, d);
		((ImageButton)findViewById(R.id.player_play)).setImageDrawable(stateListDrawable);
		((ImageButton)findViewById(R.id.player_play)).setColorFilter( mainColor , PorterDuff.Mode.MULTIPLY);
		
		stateListDrawable = new StateListDrawable();				
		d = res.getDrawable(R.drawable.player_right_button_retina);
		bd = new BitmapDrawable(res, ((BitmapDrawable) d).getBitmap().copy(Bitmap.Config.ARGB_8888, true));		
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, UiUtils.addOpacity(bd, 0.5f));
		// The pressed and disabled states share the same half-opacity copy.
		stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, UiUtils.addOpacity(bd, 0.5f));
		stateListDrawable.addState(new int[] {}, d);
		((ImageButton)findViewById(R.id.player_forward)).setImageDrawable(stateListDrawable);
		((ImageButton)findViewById(R.id.player_forward)).setColorFilter( mainColor , PorterDuff.Mode.MULTIPLY);
		
		stateListDrawable = new StateListDrawable();				
		d = res.getDrawable(R.drawable.player_left_button_retina);
		bd = new BitmapDrawable(res, ((BitmapDrawable) d).getBitmap().copy(Bitmap.Config.ARGB_8888, true));		
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, UiUtils.addOpacity(bd, 0.5f));
		stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, UiUtils.addOpacity(bd, 0.5f));
		stateListDrawable.addState(new int[] {}, d);
		((ImageButton)findViewById(R.id.player_rewind)).setImageDrawable(stateListDrawable);
		((ImageButton)findViewById(R.id.player_rewind)).setColorFilter( mainColor , PorterDuff.Mode.MULTIPLY);
		
		d = res.getDrawable(R.drawable.sound_podcast_player_thumb);
		d.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY);
		SeekBar seekbar =((SeekBar)findViewById(R.id.player_seekbar));
		seekbar.setThumb(d);
		// The layout's seek bar must use a layer-list progress drawable, or this cast fails. The
		// filter tints every layer.
		LayerDrawable ld = (LayerDrawable) seekbar.getProgressDrawable();
		ld.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY);
	}
}
