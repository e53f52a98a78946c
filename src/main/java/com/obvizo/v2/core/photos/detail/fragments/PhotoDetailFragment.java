/*
 * Shows one photo page: its image in a zoomable view, an optional caption (content, or title as
 * fallback) over a tinted strip, and a tap toggle for full-screen mode. The section id and photo
 * travel in the arguments Bundle and are read back in onCreate. A tap flips the host navbar's
 * visibility flag and animates the navbar, caption and ad banner, then asks the host to refresh.
 * refreshUI then aligns this page's caption with that flag through addDetail or removeDetail and
 * reloads the image, while checkBackground switches the host background between its drawable and
 * black. The host is PhotoDetailActivity or BookmarkDetailActivity, told apart with instanceof. A
 * long press, when the section allows it, offers to save the shown image to the gallery, asking
 * for storage permission first if needed.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.common.views.navbar.CommonNavbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.GBPhoto;


public class PhotoDetailFragment extends Fragment {

    static final String TAG = PhotoDetailFragment.class.getSimpleName();

    //Bundle extras
    private String mSectionId;
    /**
     * Set only from the arguments Bundle; onCreateView dereferences it, so the arguments must hold
     * a photo.
     */
    private GBPhoto mPhoto;

    //Image
    private TouchImageView mImage;

    //Description
    private TextView mDesc;
    /**
     * Like mDesc, stays null when the caption is not shown, and every caption step checks mDesc
     * before touching it.
     */
    private View mDescBg;

    //Animations
    private TranslateAnimation mAnimDescIn, mAnimDescOut;
    /**
     * Navbar animations use fillAfter so the navbar stays at the end offset; the caption
     * animations do not.
     */
    private TranslateAnimation mAnimNavBarIn, mAnimNavBarOut;
    /**
     * True while the caption is laid out on screen; addDetail and removeDetail act only when the
     * state differs, so repeated calls do nothing.
     */
    private boolean mDetailIsVisible = true;
    /**
     * Caption height in pixels, used both as the slide distance and as the negative bottom margin
     * when hidden.
     */
    private int heightDesc;
    /**
     * Duration in milliseconds for all four slide animations.
     */
    int durationAnimation = 200;

    /** Layout params of the description background and text. */
    private RelativeLayout.LayoutParams params;
    /**
     * After onCreateView, params and params2 hold the caption views' own layout params, so
     * changing a margin and calling setLayoutParams moves the real views.
     */
    private android.widget.FrameLayout.LayoutParams params2;

    /**
     * recoverBundle ignores a null Bundle, and onCreate reads the arguments again.
     */
    public PhotoDetailFragment() {
        recoverBundle(getArguments());
    }
    /**
     * The keys section_id and photo must match those read in recoverBundle.
     */
    public PhotoDetailFragment(String sectionId, GBPhoto photo) {

        //Create a bundle with the data to be passed to the Fragment
        Bundle data = new Bundle();
        data.putString("section_id", sectionId);
        data.putParcelable("photo", photo);
        this.setArguments(data);
    }

    /**
     * A null Bundle leaves both fields unchanged.
     */
    private void recoverBundle(Bundle bundle) {
        if(bundle != null) {
            mSectionId = bundle.getString("section_id");
            mPhoto = bundle.getParcelable("photo");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the arguments here also restores the fields when the system recreates the
        // fragment through the no-argument constructor.
        recoverBundle( getArguments() );
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "PhotoDetailFragment onCreateView " + mPhoto.getContent());

        View v = inflater.inflate(R.layout.photo_detail_fragment, container, false);

        mImage = (TouchImageView) v.findViewById(R.id.photo_image);

        // The original image is preferred when the setting is on and the photo has one; refreshUI
        // repeats the same choice.
        if(Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage()!=null){
            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
        }
        else{
            DataManager.instance().loadItemImage(mPhoto.getPhotoImage().getUrl(), mImage, null);
        }


        // The caption falls back to the title: content "" and title "Sunset" gives "Sunset".
        String content = mPhoto.getContent();
        if (content == null || content.length() == 0) {
            content = mPhoto.getTitle();
        }

        // Caption views are looked up only when shown; otherwise mDesc and mDescBg stay null and
        // all caption code is skipped.
        if (Settings.getGbsettingsSectionsShowtitleindesc(mSectionId) && content != null && content.length() > 0 ) {
            mDesc = (TextView)v.findViewById(R.id.desc_text);
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(content);

            if(Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                mDesc.setGravity(Gravity.RIGHT);
            }

            mDescBg = v.findViewById(R.id.desc_bg);
            mDescBg.setBackgroundColor(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId));
            mDescBg.setAlpha(Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));
        }


        TouchImageView.ImageTouchListener imageTouchListener = new TouchImageView.ImageTouchListener() {

            @Override
            public void setOnLongPress() {
                // Saving is offered only when the section enables it; otherwise a long press does
                // nothing.
                if ( Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
                    GBLog.i(TAG,"PhotoDetailFragment onLongPress");
                    showAlertDialog(getActivity());
                }
            }

            @Override
            public void setOnClick() {
                onClickImage();
            }
        };

        mImage.setListener(imageTouchListener);

        // getDimension returns pixels, truncated here to int.
        heightDesc = (int) getResources().getDimension(R.dimen.photo_content_height);

        if ( mDesc != null) {
            // Out slides down by heightDesc from its place, and In starts heightDesc below and
            // ends in place. Neither fills after, which is why the end listener and removeDetail
            // set margins to hold the final position.
            mAnimDescOut = new TranslateAnimation(0, 0, 0, heightDesc);
            mAnimDescOut.setDuration(durationAnimation);

            mAnimDescIn = new TranslateAnimation(0, 0, heightDesc, 0);
            mAnimDescIn.setDuration(durationAnimation);

            mAnimDescIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {			}

                @Override
                public void onAnimationRepeat(Animation animation) {		}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide-in, margins go back to zero and the strip colour and alpha
                    // are reapplied, matching what addDetail sets.
                    params.bottomMargin = 0;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mDescBg.setLayoutParams(params);

                    params2.bottomMargin = 0;
                    mDesc.setLayoutParams(params2);

                    mDescBg.setBackgroundColor(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId));
                    mDescBg.setAlpha(Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));
                }
            });
        }


        int heightNb = (int) getResources().getDimension(R.dimen.navbar_height);

        // The navbar slides up by its own height and, with fillAfter, stays there until the In
        // animation runs.
        mAnimNavBarOut = new TranslateAnimation(0, 0, 0, -heightNb);
        mAnimNavBarOut.setDuration(durationAnimation);
        mAnimNavBarOut.setFillAfter(true);

        mAnimNavBarIn = new TranslateAnimation(0, 0, -heightNb, 0);
        mAnimNavBarIn.setDuration(durationAnimation);
        mAnimNavBarIn.setFillAfter(true);

        if (mDesc != null) {
            // Only the second assignment of each pair counts: params and params2 end up as the
            // views' current layout params.
            params = new RelativeLayout.LayoutParams(mDescBg.getWidth(), mDescBg.getHeight());
            params = (android.widget.RelativeLayout.LayoutParams) mDescBg.getLayoutParams();
            params2 = new android.widget.FrameLayout.LayoutParams(mDesc.getWidth(), mDesc.getHeight());
            params2 = (android.widget.FrameLayout.LayoutParams) mDesc.getLayoutParams();
        }

        // A new page starts as visible, and refreshUI then hides the caption if the navbar is
        // already hidden, as when swiping to a page created in full-screen mode.
        mDetailIsVisible = true;
        refreshUI();

        return v;
    }

    public void onClickImage()
    {
        // A detached fragment has no host navbar, so the tap is ignored.
        if ( getActivity() != null ) {

            CommonNavbar nb;
            // Any host that is not a PhotoDetailActivity is cast to BookmarkDetailActivity.
            if ( getActivity() instanceof PhotoDetailActivity ) {
                nb = ((PhotoDetailActivity) getActivity())
                        .getDetailPhotoNavbar();
            } else {
                nb = ((BookmarkDetailActivity) getActivity())
                        .getDetailPhotoNavbar();
            }


            // The navbar's visibility flag is the shared full-screen state: it is flipped first,
            // then the navbar, caption and banner are animated to match.
            if (nb.getIsVisible()) {
                nb.setIsVisible(false);
                nb.startAnimation(mAnimNavBarOut);
                nb.setVisibility(View.INVISIBLE);
                if (mDesc != null) {
                    mDesc.startAnimation(mAnimDescOut);
                    mDescBg.startAnimation(mAnimDescOut);
                    mDescBg.setVisibility(View.INVISIBLE);
                    mDesc.setVisibility(View.INVISIBLE);
                }
                // Only PhotoDetailActivity has an ad banner to slide with the navbar.
                if ( getActivity() instanceof PhotoDetailActivity ) {
                    ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarOut);
                }
                mDetailIsVisible = false;
            } else {
                nb.setIsVisible(true);
                nb.setVisibility(View.VISIBLE);
                nb.startAnimation(mAnimNavBarIn);

                if (mDesc != null) {
                    mDescBg.setVisibility(View.VISIBLE);
                    mDesc.setVisibility(View.VISIBLE);
                    mDesc.startAnimation(mAnimDescIn);
                    mDescBg.startAnimation(mAnimDescIn);
                }
                if ( getActivity() instanceof PhotoDetailActivity ) {
                    ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarIn);
                }
                mDetailIsVisible = true;
            }
            // The host refresh reaches the neighbouring pages, so swiping after a tap shows them
            // in the same mode.
            if ( getActivity() instanceof PhotoDetailActivity ) {
                ((PhotoDetailActivity) getActivity()).refreshUI();
            } else {
                ((BookmarkDetailActivity) getActivity()).refreshUI();
            }
        }
    }

    /**
     * Shows or hides the description following the navbar visibility,
     * then reloads and refreshes the image.
     */
    public void refreshUI() {
        // The navbar flag decides the caption state; the image is reloaded whenever an activity is
        // attached.
        if ( getActivity() != null ) {
            if ( getActivity() instanceof PhotoDetailActivity && ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar() != null ) {
                if (!((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                    removeDetail();
                } else {
                    addDetail();
                }
            }
            if ( getActivity() instanceof BookmarkDetailActivity && ((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar() != null ) {
                if (!((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                    removeDetail();
                } else {
                    addDetail();
                }
            }

            // Same image choice as onCreateView, then the zoomable view is told to refresh.
            if(Settings.getGbsettingsuseOriginalImageIfPossible() &&  mPhoto.getOriginalImage()!=null){
                DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
            }
            else{
                DataManager.instance().loadItemImage(mPhoto.getPhotoImage().getUrl(), mImage, null);
            }

            mImage.refresh();
        }
    }

    private void removeDetail() {

        // Pushes the caption below the screen with a negative margin (height 120 px gives
        // bottomMargin -120), hides it, then lets checkBackground switch the host to black.
        if ( mDesc != null && mDetailIsVisible == true ) {
            params.bottomMargin = -heightDesc;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mDescBg.setLayoutParams(params);

            params2.bottomMargin = -heightDesc;
            mDesc.setLayoutParams(params2);

            mDesc.setVisibility(View.INVISIBLE);
            mDescBg.setVisibility(View.INVISIBLE);
            mDetailIsVisible = false;

            this.checkBackground();
        }

    }

    /**
     * Black background when the navbar is hidden, the section drawable when it is shown.
     */
    public void checkBackground() {
        if ( getActivity() != null ) {
            if ( getActivity() instanceof PhotoDetailActivity ) {
                if (!((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                    ((PhotoDetailActivity) getActivity()).setBackgroundColor();
                } else {
                    ((PhotoDetailActivity) getActivity()).restoreBackground();
                }
            }
            if ( getActivity() instanceof BookmarkDetailActivity ) {
                if (!((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                    ((BookmarkDetailActivity) getActivity()).setBackgroundColor();
                } else {
                    ((BookmarkDetailActivity) getActivity()).restoreBackground();
                }
            }
        }
    }

    private void addDetail() {

        // Mirror of removeDetail: zero margins, visible views, strip colour and alpha reapplied,
        // then the host background restored.
        if (mDesc != null && mDetailIsVisible == false) {
            mDesc.setVisibility(View.VISIBLE);
            mDescBg.setVisibility(View.VISIBLE);

            //Same params as at the end of the In animation
            params.bottomMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mDescBg.setLayoutParams(params);

            params2.bottomMargin = 0;
            mDesc.setLayoutParams(params2);

            mDescBg.setBackgroundColor(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId));
            mDescBg.setAlpha(Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId));

            mDetailIsVisible = true;
            this.checkBackground();
        }
    }

    /**
     * Display dialog for allowing user to store an image on the device.
     *
     * @param context The context used to build the dialog.
     */
    private void showAlertDialog(Context context){
        // Cancelable dialog: OK dismisses and saves, the cancel button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(Languages.getSavePictureInGallery());
        builder.setPositiveButton( getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id){
                dialog.dismiss();
                saveImageToGallery();
            }
        });

        builder.setNegativeButton( Languages.getCancel(), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id){
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Insert image in device gallery.
     */
    private void saveImageToGallery() {

        // Without permission a request is sent, and onRequestPermissionsResult calls this method
        // again once it is granted.
        if (PermissionsUtils.isStoragePermissionGranted()) {

            Bitmap bitmap = null;
            // A BitmapDrawable's bitmap is used as is; any other drawable is drawn into a new
            // ARGB_8888 bitmap at its intrinsic size.
            if (mImage.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap();
            } else {
                // Draw the drawable into a bitmap
                Drawable drawable = mImage.getDrawable();
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
            }
            // The photo title is passed as both the gallery title and the description.
            ImageUtils.insertImage(getActivity().getContentResolver(), bitmap, mPhoto.getTitle(), mPhoto.getTitle());

        } else {

            PermissionsUtils.requestStoragePermissionFromFragment(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here. A single result equal to 0, Android's
        // PERMISSION_GRANTED, retries the save; anything else shows the permission toast.
        if (requestCode == 2) {
            if (grantResults.length == 1 && grantResults[0] == 0) {
                saveImageToGallery();
            } else {
                PermissionsUtils.showToastForStoragePermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
