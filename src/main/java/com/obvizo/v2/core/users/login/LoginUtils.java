/*
 * Builds the drawables that style login form controls and runs the error feedback for input
 * fields. Button and field backgrounds are flat rectangles, with 3dp corners when rounding is
 * requested. animateFieldError puts a red-bordered background on a field and shakes it sideways,
 * then restores the normal background 2.5 seconds later. Checkbox drawables pair a scaled bitmap
 * for the checked state with a white bordered square for the unchecked state, inside a
 * StateListDrawable subclass that applies a colour filter on checked state entries. Whether terms
 * must be accepted is read straight from Settings.
 */
package com.obvizo.v2.core.users.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class LoginUtils {
	
	/**
	 * The pressed entry uses the background colour darkened by UiUtils, and the unpressed entry
	 * uses it as given; neither entry has a border.
	 */
	public static StateListDrawable createButtonBackgroundWithPressedState(Context c, int backgroundColor, boolean isRounded){
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		GradientDrawable pressedStatedBackgroundDrawable = new GradientDrawable();
		pressedStatedBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		if(isRounded)
			pressedStatedBackgroundDrawable.setCornerRadius(UiUtils.convertDpToPixel(3, c));
		pressedStatedBackgroundDrawable.setColor(UiUtils.getDarkenColor(backgroundColor));
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed}, pressedStatedBackgroundDrawable);
		
		GradientDrawable fieldBackgroundDrawable = new GradientDrawable();
		fieldBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		if(isRounded)
			fieldBackgroundDrawable.setCornerRadius(UiUtils.convertDpToPixel(3, c));
		fieldBackgroundDrawable.setColor(backgroundColor);
		// StateListDrawable picks the first entry whose state set matches, and an empty set
		// matches every state, so this default must be added after the pressed entry or the
		// darkened colour would never show.
		stateListDrawable.addState(new int[]{}, fieldBackgroundDrawable);
		
		return stateListDrawable;
	}
	
	/**
	 * setNormalState also uses this as the normal field background, with a 1dp stroke in
	 * borderColor around the fill.
	 */
	public static GradientDrawable createButtonBackground(Context c, int backgroundColor, int borderColor, boolean isRounded){
		GradientDrawable fieldBackgroundDrawable = new GradientDrawable();
		fieldBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		if(isRounded)
			fieldBackgroundDrawable.setCornerRadius(UiUtils.convertDpToPixel(3, c));
		fieldBackgroundDrawable.setStroke(UiUtils.convertDpToPixel(1, c), borderColor);
		fieldBackgroundDrawable.setColor(backgroundColor);
		return fieldBackgroundDrawable;
	}
	
	/**
	 * Built the same way as createButtonBackground; animateFieldError passes Color.RED as the
	 * border.
	 */
	private static GradientDrawable createErrorBackground(Context c, int backgroundColor, int borderColor, boolean isRounded){
		GradientDrawable fieldBackgroundDrawable = new GradientDrawable();
		fieldBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
		if(isRounded)
			fieldBackgroundDrawable.setCornerRadius(UiUtils.convertDpToPixel(3, c));
		fieldBackgroundDrawable.setStroke(UiUtils.convertDpToPixel(1, c), borderColor);
		fieldBackgroundDrawable.setColor(backgroundColor);
		return fieldBackgroundDrawable;
	}
	
	/**
	 * The Handler is bound to the calling thread's Looper, so this must run on a thread that has
	 * one, normally the UI thread. The normal background is restored 2500 ms later whatever the
	 * field now holds, and a second call inside that window queues a second restore.
	 */
	public static void animateFieldError(final EditText field, final int normalBackgroundColor, final int normalBorderColor, final boolean isRounded){
		LoginUtils.setErrorState(field, normalBackgroundColor, Color.RED, isRounded);
		LoginUtils.processErrorTranslateAnimationWithView(field);
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LoginUtils.setNormalState(field, normalBackgroundColor, normalBorderColor, isRounded);
			}
		}, 2500);
	}
	
	@TargetApi(16)
	private static void setErrorState(EditText field, int backgroundColor, int borderColor, boolean isRounded){
		if(Utils.hasJellyBean_API16())
			field.setBackground(createErrorBackground(field.getContext(),backgroundColor,borderColor,isRounded));
		else
			field.setBackgroundDrawable(createErrorBackground(field.getContext(), backgroundColor,borderColor,isRounded));	
	}
	@TargetApi(16)
	private static void setNormalState(EditText field, int backgroundColor, int borderColor, boolean isRounded){
		if(Utils.hasJellyBean_API16())
			field.setBackground(createButtonBackground(field.getContext(), backgroundColor,borderColor,isRounded));
		else
			field.setBackgroundDrawable(createButtonBackground(field.getContext(), backgroundColor,borderColor,isRounded));
	}
	
	/**
	 * Children of an AnimationSet add their translations, finished ones holding their end value
	 * and unstarted ones contributing zero. With d = 40dp in pixels, the offsets reached at 100,
	 * 200, 300, 400 and 500 ms are +d, -d, +d, -d and 0, a 500 ms shake that ends where it began.
	 */
	private static void processErrorTranslateAnimationWithView(View view) {
		int moveFromPixels = UiUtils.convertDpToPixel(40, view.getContext());
		AnimationSet as = new AnimationSet(true);
		TranslateAnimation ta = new TranslateAnimation(0, moveFromPixels, 0, 0);
		ta.setDuration(100);

		as.addAnimation(ta);
		TranslateAnimation ta1 = new TranslateAnimation(0, -2 * moveFromPixels, 0, 0);
		ta1.setDuration(100);
		ta1.setStartOffset(100);
		as.addAnimation(ta1);
		TranslateAnimation ta2 = new TranslateAnimation(0, 2 * moveFromPixels, 0, 0);
		ta2.setDuration(100);
		ta2.setStartOffset(200);
		as.addAnimation(ta2);
		TranslateAnimation ta3 = new TranslateAnimation(0, -2 * moveFromPixels, 0, 0);
		ta3.setDuration(100);
		ta3.setStartOffset(300);
		as.addAnimation(ta3);
		TranslateAnimation ta4 = new TranslateAnimation(0, moveFromPixels, 0, 0);
		ta4.setDuration(100);
		ta4.setStartOffset(400);
		as.addAnimation(ta4);
		view.startAnimation(as);
	}
	
	/**
	 * size is in pixels for both states. The empty state set is added last as the catch-all for
	 * unchecked.
	 */
	public static StateListDrawable createCheckboxDrawable(Context c, int onColor, int offColor, int size){
		CheckBoxStateDrawable stateListDrawable = new CheckBoxStateDrawable(onColor);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked}, createFieldCheckboxOnStateDrawable(c, size));
		stateListDrawable.addState(new int[]{}, createFieldCheckboxOffStateDrawable(c, offColor, size));
		return stateListDrawable;
	}

	
	/**
	 * Assumes form_checkbox_on resolves to a BitmapDrawable, otherwise the cast throws. The bitmap
	 * is rescaled to size by size with filtering on.
	 */
	private static Drawable createFieldCheckboxOnStateDrawable(Context c, int size) {
		return new BitmapDrawable(
				c.getResources(),
				Bitmap.createScaledBitmap(((BitmapDrawable) c.getResources().getDrawable(
						R.drawable.form_checkbox_on)).getBitmap(), size, size,
						true));

	}

	private static GradientDrawable createFieldCheckboxOffStateDrawable(Context c, int offColor, int size) {
		GradientDrawable checkboxOffStateDrawable = new GradientDrawable();
		checkboxOffStateDrawable.setShape(GradientDrawable.RECTANGLE);
		checkboxOffStateDrawable.setCornerRadius(UiUtils.convertDpToPixel(2, c));
		checkboxOffStateDrawable.setStroke(UiUtils.convertDpToPixel(1, c), offColor);
		checkboxOffStateDrawable.setColor(Color.WHITE);
		// The intrinsic size matches the checked bitmap, so the box keeps the same dimensions when
		// it toggles.
		checkboxOffStateDrawable.setSize(size, size);
		return checkboxOffStateDrawable;
	}
	
	
	/**
	 * Carries the checked colour as a filter instead of baking it into the bitmap.
	 */
	private static class CheckBoxStateDrawable extends StateListDrawable{
		private int mOnColor;
		
		public CheckBoxStateDrawable(int onColor) {
			mOnColor = onColor;
		}
		
		@Override
		protected boolean onStateChange(int[] states) {
			if(states!=null){
	            for (int state : states) {
	                if (state == android.R.attr.state_checked) {
	                    super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP);
	                } else {
	                    super.clearColorFilter();
	                }
	            }
			}
            return super.onStateChange(states);
		}
		
		@Override
		public boolean isStateful() {
			return true;
		}
	}
	
	public static boolean mustAcceptTerms(){
		return Settings.getGbsettingsLoginShouldacceptterms();
	}
}
