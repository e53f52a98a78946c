package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * A dialog that is by default displayed in full screen and with a translucent and blurry background
 * (obtained from the activity that called dialog generator). After 4 seconds, the dialog 
 * is automatically hidden.
 * 
 * A text view integrated in the dialog content can be configured to display a message.
 *
 */
public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog {

    private static final String TAG = LoyaltyResponseOverlayDialog.class.getSimpleName();
    private String mMessage;
    private Handler mAutoDismissHandler;
    private Runnable mAutoDismissRunnable;
	
	/**
	 * Public constructor.
	 * @param context Area context
	 */
    public LoyaltyResponseOverlayDialog(Context context) {
        super(context);
    }
    
    /**
	 * Called when the dialog is created
	 * Sets the message text view and the success icon, and schedules the auto dismiss.
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCenterContent needs the container that super.onCreate has just looked up, so
        // inflation must stay after that call.
        ViewGroup layoutCenterContent = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loyalty_punch_response_overlay,null);
        setCenterContent(layoutCenterContent);
        GBTextView tvMessage = (GBTextView) layoutCenterContent.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);
        // With a null message, the text defined in the inflated layout stays.
        if(mMessage != null) {
            tvMessage.setText(mMessage);
        }
        tvMessage.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));

        Bitmap successIconBitmap = DataManager.instance().getBitmapFromResources(R.drawable.loyalty_punch_overlay_check_icon);
        successIconBitmap = UiUtils.createColoredBitmap(successIconBitmap, Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()));

        ((ImageView) findViewById(R.id.ivLoyaltyPunchResponseIcon)).setImageBitmap(successIconBitmap);

        // Auto dismiss after a delay
        mAutoDismissHandler = new Handler();
        mAutoDismissRunnable = new Runnable() {
            public void run() {
                // Both fields are cleared before dismiss(), so the onStop that follows finds them
                // null and does not try to remove this already-run callback.
                if(isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
                    mAutoDismissRunnable = null;
                    mAutoDismissHandler = null;
                    dismiss();
                }
            }
        };
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    public Dialog initUI(Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        // The background color comes from the section settings. mMessage is only read in onCreate,
        // so initUI must run before the dialog is first shown.
        initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), onLoyaltyOverlayDialogFinish);
        mMessage = message;
        return this;
    }

    /**
     * Static helper method to show the overlay with a message.
     *
     * @param activity Current activity
     * @param message Content of the message.
     * @param sectionId Id of the area
     */
    public static Dialog showDialog(final Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        return showDialog(activity, message, sectionId, 0, onLoyaltyOverlayDialogFinish);
    }


    public static Dialog showDialog(final Activity activity, String message, String sectionId, long timeDelay, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish){
        final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(activity);
        dialog.initUI(activity, message, sectionId, onLoyaltyOverlayDialogFinish);

        // A delay of zero or any negative value shows the dialog right away.
        if(timeDelay <= 0) {
            dialog.show();
        }else{
            // Show the dialog after the given delay
            Handler handler = new Handler();
            Runnable runnableAnimation = new Runnable() {
                public void run() {
                    // The delayed show is skipped when the activity is finishing, because showing
                    // a dialog over a finishing activity can fail. It is also skipped when the
                    // dialog is already visible.
                    if(dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            };
            handler.postDelayed(runnableAnimation, timeDelay);
        }

        return dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // onStop cancels a pending auto-dismiss, so a dialog closed earlier by a tap does not get
        // a second dismiss. Clearing the fields lets a later onCreate schedule a fresh timer.
        if(mAutoDismissHandler != null && mAutoDismissRunnable != null){
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler = null;
            mAutoDismissRunnable = null;
        }
    }
}
