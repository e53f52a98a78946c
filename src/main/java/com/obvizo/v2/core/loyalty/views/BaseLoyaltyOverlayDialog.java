/*
 * Shows a full-screen translucent dialog whose backdrop is a blurred screenshot of the calling
 * activity, covered by a tint layer at 70% opacity, with a view supplied by a subclass in the
 * center container. initUI stores the activity, section id, tint color and finish callback, and
 * captures the blur before the dialog is shown. onCreate captures it instead only when no bitmap
 * exists yet and an activity is known. A click on the root view dismisses the dialog, and
 * onDismiss then posts the finish callback 400 ms later.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.Blur;

/**
 * A dialog that is by default displayed in full screen and with a translucent and blurry background
 * (obtained from the activity that called dialog generator). 
 * 
 * Subclasses provide the content displayed in the center of the dialog.
 */
public class BaseLoyaltyOverlayDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener{

    private static final String TAG = BaseLoyaltyOverlayDialog.class.getSimpleName();
    private Bitmap mBlurredBackgroundBitmap;
    private ViewGroup mBackgroundContainer;
    private ViewGroup mCenterContainer;
    private Activity mActivity;
    private String mSectionId;
    /**
     * Used only if initUI is never called; initUI replaces it before onCreate applies it to the
     * tint layer.
     */
    private int mBackgroundColor = Color.WHITE;
    private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;

    public static interface OnLoyaltyOverlayDialogFinish
    {
        /**
         * The only call in this class passes true.
         */
        void onDialogAnimFinished(boolean dismiss);
    }
	
	/**
	 * Public constructor.
	 * @param context Area context
	 */
    public BaseLoyaltyOverlayDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // With NoTitleBar theme, dialog is full screen 
        if (context instanceof Activity) {
            // A screenshot needs an activity, so with any other context mActivity stays null until
            // initUI supplies one.
            mActivity = (Activity) context;
        }
        // Set in the constructor because the window animation has to be in place before show()
        // runs.
        getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
    }
    
    /**
	 * Called when the dialog is created 
     * Sets the blurred background, the background color and the center container.
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_overlay_popup_base);
        // The dialog is its own dismiss listener, so another call to setOnDismissListener would
        // replace it and the delayed finish callback would no longer run.
        setOnDismissListener(this);

        // Access dialog views
        mBackgroundContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
        mCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);


        // A bitmap built earlier by initUI is reused. The log line runs only when no activity is
        // known, whether or not a bitmap exists.
        if(mBlurredBackgroundBitmap == null && mActivity != null) {
            mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
        }else if(mActivity == null){
            GBLog.e(TAG,"Cannot generate blurred background because the context is not an activity");
        }

        // Set background
        if(mBlurredBackgroundBitmap != null){
            Drawable backgroundDrawable = new BitmapDrawable(getContext().getResources(), mBlurredBackgroundBitmap);
            findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setBackgroundDrawable(backgroundDrawable);
        }

        mBackgroundContainer.setBackgroundColor(mBackgroundColor);
        // The tint container sits at 0.7 alpha, so the blurred screenshot behind it shows through.
        mBackgroundContainer.setAlpha(0.7f);


        findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);
    }
    
    protected Dialog initUI(Activity activity, String sectionId, int backgroundColor, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        mActivity = activity;
        mSectionId = sectionId;
        mBackgroundColor = backgroundColor;
        mOnLoyaltyOverlayDialogFinish = onLoyaltyOverlayDialogFinish;
        // The screenshot shows the activity as it looks when initUI runs, before this dialog's
        // window covers it.
        mBlurredBackgroundBitmap = generateBlurBackground(mActivity);

        return this;
    }

    private Bitmap generateBlurBackground(Activity activity){
        Bitmap blurredBackgroundBitmap;
        blurredBackgroundBitmap = Blur.takeScreenshot(activity);
        // fastblur runs twice at radius 25, and the second pass starts from the result of the
        // first.
        blurredBackgroundBitmap = Blur.fastblur(getContext(),blurredBackgroundBitmap, 25);
        return Blur.fastblur(getContext(), blurredBackgroundBitmap, 25);
    }

    /**
     * mCenterContainer is assigned in onCreate, so this must be called after super.onCreate. A
     * null view is ignored and leaves the current content in place.
     */
    protected void setCenterContent(View centerContent){
        if(centerContent != null) {
            mCenterContainer.removeAllViews();
            mCenterContainer.addView(centerContent);
        }
    }

    public String getSectionId(){
        return mSectionId;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(mOnLoyaltyOverlayDialogFinish != null){
            // Wait the animation is done
            Handler handler = new Handler();
            Runnable runnableAnimationEnd = new Runnable() {
                public void run() {
                    // The listener is checked again because the runnable runs 400 ms after it was
                    // posted.
                    if(mOnLoyaltyOverlayDialogFinish != null) {
                        mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
                    }
                }
            };
            handler.postDelayed(runnableAnimationEnd, 400);
        }
    }
}
