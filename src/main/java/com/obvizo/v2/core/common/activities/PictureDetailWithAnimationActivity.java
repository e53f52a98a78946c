/*
 * Shows a picture full screen and animates it growing out of the caller's thumbnail, then
 * shrinking back into it on close. The caller passes the thumbnail's rectangle and the image URL
 * to startActivity. onCreate loads the image and sets a dark backdrop. On first creation, it waits
 * for the first pre-draw to measure the real image view, then stores offsets and scale ratios in
 * fields that both runEnterAnimation and runExitAnimation read. A tap or Back runs the exit
 * animation and then finish. A long press, when the section allows it, offers to save the image to
 * the gallery, asking for storage permission first if needed.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * Class used to display our big picture activity with an animation
 */
public class PictureDetailWithAnimationActivity extends Activity {

    /**
     * Length in milliseconds of every part of both transitions, so the image and the backdrop
     * animations start and end together.
     */
    private static final int TRANSITION_ANIMATION_DURATION = 300;
    private TouchImageView mImageView;
    /**
     * Pixel offset from the image view's on-screen position to the thumbnail's, set once in the
     * pre-draw listener. For example, a thumbnail left of 40 and a view left of 0 give 40. Fields
     * keep their default 0 when onCreate runs with saved state, because the listener is never
     * added then.
     */
    private int mLeftDelta;
    private int mTopDelta;
    /**
     * Thumbnail size divided by view size. For example, a 216 px wide thumbnail in a 1080 px wide
     * view gives 0.2, the starting X scale of the enter animation and the final one of the exit
     * animation.
     */
    private float mWidthScale;
    private float mHeightScale;
    /**
     * Backdrop of the main container; its alpha is animated in step with the image.
     */
    private ColorDrawable mBackground;
    /**
     * Section that decides whether a long press offers saving the image.
     */
    private String mSectionId;

    /**
     * Start activity
     *
     * @param activity
     * @param sectionId
     * @param top
     * @param left
     * @param width
     * @param height
     * @param dataImageUrl
     */
    public static void startActivity(Activity activity, String sectionId, int top, int left, int width, int height, String dataImageUrl) {
        // The extra keys below must match the ones read in onCreate. Note that top comes before
        // left in this method's parameters.
        Intent mIntent = new Intent(activity, PictureDetailWithAnimationActivity.class);

        mIntent.putExtra("image_url", dataImageUrl)
                .putExtra("left", left)
                .putExtra("top", top)
                .putExtra("width", width)
                .putExtra("height", height)
                .putExtra("sectionId", sectionId);

        activity.startActivity(mIntent);
        // Zero resource ids turn off the system window transition, so the custom zoom is the only
        // visible effect.
        activity.overridePendingTransition(0, 0);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_with_animation);

        mImageView = (TouchImageView) findViewById(R.id.photo_image);
        RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.main_container);

        // Get bundle extras

        Bundle mBundleExtras = getIntent().getExtras();
        // Extras must be present: without them getExtras returns null and these reads throw. A
        // missing int key reads as 0.
        String mImageUrl = mBundleExtras.getString("image_url");
        final int mThumbnailTop = mBundleExtras.getInt("top");
        final int mThumbnailLeft = mBundleExtras.getInt("left");
        final int mThumbnailWidth = mBundleExtras.getInt("width");
        final int mThumbnailHeight = mBundleExtras.getInt("height");
        this.mSectionId = mBundleExtras.getString("sectionId");

        // Set image
        DataManager.instance().loadItemImage(mImageUrl, mImageView, null);

        // Set background
        mBackground = new ColorDrawable(UiUtils.addOpacity(0xFF000000, 0.70f));

        // setBackground exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16()) {
            mainContainer.setBackground(mBackground);
        } else {
            mainContainer.setBackgroundDrawable(mBackground);
        }


        // Run animation
        if (savedInstanceState == null) {
            // Measuring is deferred to pre-draw because the view has no size or position until
            // layout has run.
            final ViewTreeObserver observer = mImageView.getViewTreeObserver();

            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    // Removing the listener first makes the measurement and the enter animation
                    // run only once.
                    mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int[] screenLocation = new int[2];
                    // The thumbnail values are subtracted from screen coordinates, so the caller
                    // must pass screen coordinates too.
                    mImageView.getLocationOnScreen(screenLocation);
                    mLeftDelta = mThumbnailLeft - screenLocation[0];
                    mTopDelta = mThumbnailTop - screenLocation[1];

                    mWidthScale = (float) mThumbnailWidth / mImageView.getWidth();
                    mHeightScale = (float) mThumbnailHeight / mImageView.getHeight();
                    runEnterAnimation();
                    // Returning true lets this frame draw, now with the animation already started
                    // from the thumbnail's place.
                    return true;
                }

            });
        }

        // Declare the listener
        TouchImageView.ImageTouchListener imageTouchListener = new TouchImageView.ImageTouchListener() {

            @Override
            public void setOnLongPress() {

                // Saving is offered only when the settings enable it for this section.
                if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
                    // Popup allowing to save the current image in the gallery
                    showAlertDialog(PictureDetailWithAnimationActivity.this);
                }
            }

            @Override
            public void setOnClick() {
                // A tap closes the screen the same way Back does: it shrinks back first and
                // finishes when the animation ends.
                runExitAnimation(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        };
        // Set the listener of the image view
        mImageView.setListener(imageTouchListener);
    }

    /**
     * The enter animation scales the picture in from its previous thumbnail
     * size/location.
     */
    public void runEnterAnimation() {

        // Passing true makes the children share the set's interpolator, the decelerate one set
        // below.
        AnimationSet set = new AnimationSet(true);

        // Without pivot arguments the scale is around the view's top-left corner. Combined with
        // the translation by the deltas, this lands that corner exactly on the thumbnail's
        // top-left corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(mWidthScale, 1, mHeightScale, 1);
        scaleAnimation.setDuration(TRANSITION_ANIMATION_DURATION);
        TranslateAnimation translateAnimation = new TranslateAnimation(mLeftDelta, 0, mTopDelta, 0);
        translateAnimation.setDuration(TRANSITION_ANIMATION_DURATION);
        // The image fades in from 20% opacity while it grows.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(TRANSITION_ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());

        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);

        mImageView.startAnimation(set);

        // ObjectAnimator calls setAlpha on the ColorDrawable, which scales the colour's own alpha.
        // Reaching 255 therefore ends at the backdrop's colour opacity, not at solid black.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0, 255);
        bgAnim.setDuration(TRANSITION_ANIMATION_DURATION);
        bgAnim.start();
    }

    /**
     * The exit animation scales the picture back down to its previous
     * thumbnail size/location. Since we've saved the thumbnail's location
     * and size, we'll animate the bitmap back to its small size and
     * location.
     *
     * @param endAction Action to run at the end of the animation
     */
    public void runExitAnimation(final Runnable endAction) {

        AnimationSet set = new AnimationSet(true);

        // Mirror of the enter animation: from full size and place back to the thumbnail's scale
        // and offset.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, mWidthScale, 1, mHeightScale);
        scaleAnimation.setDuration(TRANSITION_ANIMATION_DURATION);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, mLeftDelta, 0, mTopDelta);
        translateAnimation.setDuration(TRANSITION_ANIMATION_DURATION);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(TRANSITION_ANIMATION_DURATION);
        set.setInterpolator(new DecelerateInterpolator());

        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // endAction runs only after the image animation ends. The backdrop animator runs
                // separately for the same duration.
                endAction.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageView.startAnimation(set);

        // With a single value, the animator fades from the drawable's current alpha to fully
        // transparent.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0);
        bgAnim.setDuration(TRANSITION_ANIMATION_DURATION);
        bgAnim.start();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {

        super.onStart();
        // The app-wide counter rises here and falls in onStop; a value of 0 there means no
        // activity is started.
        GBApplication.incrementCounter();

        // Tracking is started only if it is not already running, so moving between activities does
        // not restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {

        super.onResume();
        // Records a page view on every resume, including returns from the background.
        StatsManager.getInstance().trackPageView("PhotoDetail");
        FacebookManager.getInstance().activateInstallTracker(this);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {

        // Decrementing before the check lets the last stopping activity see 0 and stop tracking.
        GBApplication.decrementCounter();

        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the activity stays open until the exit animation finishes.
        runExitAnimation(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the closing also has no system animation; this covers every
        // finish call here.
        overridePendingTransition(0, 0);

    }

    // Method used when user taps on image for a long time
    // we display an alert dialog which allows to save the current image

    /**
     * Alert dialog used to display the "Save in gallery" option
     *
     * @param context
     */
    private void showAlertDialog(Context context) {
        // The dialog can be dismissed by tapping outside or by Back, as well as by its two
        // buttons.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setCancelable(true);

        alertDialog.setMessage(Languages.getSavePictureInGallery());

        alertDialog.setPositiveButton(getResources().getString(R.string.ok_string),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // Saving may trigger a permission request, which then continues in
                        // onRequestPermissionsResult.
                        saveImageToGallery();


                    }
                });

        alertDialog.setNegativeButton(Languages.getCancel(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    private void saveImageToGallery() {

        if (PermissionsUtils.isStoragePermissionGranted()) {
            Bitmap bitmap;
            // A BitmapDrawable's bitmap is reused directly. Any other drawable is rendered into a
            // new ARGB_8888 bitmap of its intrinsic size, which must be positive because
            // createBitmap rejects zero or negative dimensions.
            if (mImageView.getDrawable() instanceof BitmapDrawable) {

                bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();

            } else {
                Drawable drawable = mImageView.getDrawable();

                bitmap = Bitmap
                        .createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
            }

            // The current time in milliseconds serves as both title and description of the saved
            // image.
            long sec = System.currentTimeMillis();
            ImageUtils.insertImage(getContentResolver(), bitmap, String.valueOf(sec), String.valueOf(sec));
        } else {
            // Without permission nothing is saved now; the answer comes back through
            // onRequestPermissionsResult.
            PermissionsUtils.requestStoragePermissionFromActivity(this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Only request code 2 is handled here; any other code goes to the superclass.
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission is granted
                    saveImageToGallery();

                } else {

                    // permission denied
                    PermissionsUtils.showToastForStoragePermission();

                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
