/*
 * Hosts a camera QR-code scanner inside a section screen, styled from the section's settings.
 * onCreateView builds the scan button and the label, then either attaches the decoder view (when a
 * camera exists and the permission is granted), asks for the permission, or shows a no-camera
 * message. Each decoded text goes first to the internal link manager, then to an optional
 * confirmation dialog or straight to a browser. The mCaughtQr flag and the camera preview are
 * stopped and started together, so only one code is handled until the user declines it or the
 * fragment resumes. onResume and onPause restart and stop the preview and dismiss any open prompt.
 */
package com.obvizo.v2.core.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class QRCodeReaderFragment extends SimpleNavbarFragment implements QRCodeReaderView.OnQRCodeReadListener,
        GBLinksManager.DeepLinkListener {

    private static final String TAG = QRCodeReaderFragment.class.getSimpleName();

    private QRCodeReaderView mydecoderview = null;
    private int mButtonColor;
    private int mButtonBackgroundColor;
    private Typeface mTextFont;
    private int mTextColor;
    private int mTextSize;
    /**
     * When true, scanned non-internal links open at once with no confirmation dialog; read from
     * the section settings in onCreateView.
     */
    private Boolean mIsPopupDisabled = false;
    private String mPopupText;
    private WeakReference<Activity> mActivityRef;

    /**
     * Tracks whether the enlarge animation has already started for the current press, so repeated
     * touch events do not restart it.
     */
    private Boolean mIsButtonPushed = false;
    private ScaleAnimation mButtonScaleAnimation;
    private ScaleAnimation mButtonScaleAnimationRevert;
    /**
     * Holds the current confirmation dialog so it can be dismissed before a new one is shown and
     * when the fragment pauses or resumes.
     */
    private AlertDialog mOpenPromptURL = null;
    private Boolean mCaughtQr = false; // avoid catching 2 qrcode at the same time

    private ImageButton mScanButton;
    private TextView myTextView;

    // Empty constructor, restores the section from the arguments
    public QRCodeReaderFragment() {
        recoverBundle(getArguments());
    }

    // Constructor to display a fragment
    public QRCodeReaderFragment(String sectionId) {
        super(sectionId, -1);
    }

    /**
     * Reads all section styling before building views, because the button and label setup below
     * use these fields. The view returned by super is the one handed back to the system; this
     * layout is inflated into its content area.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        // Initialization of the variables of the view
        mButtonColor = Settings.getGbsettingsSectionsButtoncolor(mSectionId);
        mButtonBackgroundColor = Settings.getGbsettingsSectionsButtonbackgroundcolor(mSectionId);
        mTextFont = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrlfont(mSectionId));
        mTextSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTextColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
        mIsPopupDisabled = Settings.getGbsettingsSectionsPopupdisabled(mSectionId);
        mPopupText = Settings.getGbsettingsSectionsPopuptext(mSectionId);

        // --- Create the main view
        View v = super.onCreateView(inflater, parent, bundle);
        // With attachToRoot set to true, inflate returns the root, so layout is the content view
        // itself and the black background covers the whole content area.
        View layout = inflater.inflate(R.layout.qr_code_reader_fragment_layout, getContentView(), true);
        layout.setBackgroundColor(Color.BLACK);

        // --- Button scaling on click
        mButtonScaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the button at 1.2x after the animation ends, until the 100 ms revert
        // animation brings it back to 1x.
        mButtonScaleAnimation.setFillAfter(true);
        mButtonScaleAnimation.setDuration(200);

        mButtonScaleAnimationRevert = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mButtonScaleAnimationRevert.setFillAfter(true);
        mButtonScaleAnimationRevert.setDuration(100);

        // --- Initialination of our scanButton
        mScanButton = (ImageButton) layout.findViewById(R.id.qr_code_reader_fragment_layout_button);

        mScanButton.setEnabled(true);

        // setBackground exists only from API 16; older devices need the deprecated
        // setBackgroundDrawable.
        if (Utils.hasJellyBean_API16()) {
            mScanButton.setBackground(UiUtils.createOvalBackground(mButtonBackgroundColor));
        } else {
            mScanButton.setBackgroundDrawable(UiUtils.createOvalBackground(mButtonBackgroundColor));
        }
        mScanButton.setImageResource(R.drawable.bt_qr_code_reader_drawing);
        // MULTIPLY tints the drawing with the configured button colour while keeping its shape and
        // transparency.
        mScanButton.setColorFilter(mButtonColor, PorterDuff.Mode.MULTIPLY);
        mScanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A completed click ends the press, so the flag is cleared and the button shrinks
                // back.
                mIsButtonPushed = false;
                mScanButton.startAnimation(mButtonScaleAnimationRevert);
            }
        });

		/*
         * TouchListener for scale animation of button
		 */
        mScanButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch event of a press starts the enlarge animation; later MOVE
                // events see the flag and do nothing.
                if (!mIsButtonPushed) {
                    mIsButtonPushed = true;
                    mScanButton.startAnimation(mButtonScaleAnimation);
                }
                // Returning false leaves the event unconsumed, so the normal click handling still
                // runs and fires onClick.
                return false;
            }
        });

        ImageView mScreenDecoration = (ImageView) layout.findViewById(R.id.qr_code_reader_fragment_layout_decoration);
        mScreenDecoration.setImageResource(R.drawable.qr_code_reader_screen_decoration);
        // The decoration overlay is drawn at 40% opacity and 60% size, centred over the camera
        // view.
        mScreenDecoration.setAlpha(0.4f);
        mScreenDecoration.setScaleY(0.6f);
        mScreenDecoration.setScaleX(0.6f);

        myTextView = (TextView) layout.findViewById(R.id.qr_code_reader_fragment_layout_text);
        myTextView.setTypeface(mTextFont);
        myTextView.setTextColor(mTextColor);
        myTextView.setTextSize(mTextSize);

        // --- QR Code Decoder View
        // Check the camera is available
        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // Check the permissions
            if( PermissionsUtils.isCameraPermissionGranted()) {
                // The label is hidden and the decoder view is attached only on this path; the
                // permission-denied path goes through onRequestPermissionsResult instead.
                initializeCamera();
            } else {
                ///- Requesting the CAMERA Permission
                PermissionsUtils.requestCameraPermissionFromFragment(this);
            }
        } else {
            // Devices with no camera hardware never request the permission and show the no-camera
            // message straight away.
            initializeNoCameraAvailable();
        }
        return v;
    }

    /**
     * Can run both from onCreateView and later from the permission callback, so it must tolerate a
     * decoder view that already exists.
     */
    private void initializeCamera() {
        myTextView.setVisibility(View.INVISIBLE);

        final RelativeLayout myDecoderHolder = (RelativeLayout) getContentView().findViewById(R.id.qr_code_reader_fragment_layout_camera_view);

        // The decoder view is created once and reused; initializeNoCameraAvailable sets it back to
        // null.
        if(mydecoderview == null) {
            initializeQRCodeReaderView(getContentView());
        }

        // Attaches the decoder only when the holder is empty, so a second call never adds it
        // twice.
        if(myDecoderHolder.getChildCount() == 0 && mydecoderview != null) {
            // A view can have only one parent, so the decoder is detached from any previous holder
            // before it is added here.
            if((ViewGroup) mydecoderview.getParent() != null) {
                ((ViewGroup) mydecoderview.getParent()).removeView(mydecoderview);
            }
            myDecoderHolder.addView(mydecoderview);
        }
    }

    private void initializeNoCameraAvailable() {
        myTextView.setVisibility(View.VISIBLE);
        // A device that has a camera only reaches this point when the permission was denied, so it
        // gets the authorization message rather than the no-camera message.
        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            myTextView.setText(Languages.getQRCodeNoCameraAuthorization());
        } else {
            myTextView.setText(Languages.getQRCodeNoCamera());
        }
        // Clearing the reference makes onResume and onPause skip all preview calls.
        mydecoderview = null;
    }

    private void initializeQRCodeReaderView(View view) {
        // The reader view is built with the content view's context and starts feeding decoded
        // codes to onQRCodeRead.
        mydecoderview = new QRCodeReaderView(view.getContext());
        // --- Receive the decoded QR codes
        mydecoderview.setOnQRCodeReadListener(this);
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {
    }

    @Override
    public void onQRCodeRead(final String text, PointF[] points) {
        String urlToProcess = text;

        // Decoded results can keep arriving while one is being handled; this flag drops them until
        // it is cleared by No or by onResume.
        if(!mCaughtQr) {
            // A weak reference lets the in-app browser call use the activity without holding it
            // alive.
            mActivityRef = new WeakReference<>(getActivity());
            mCaughtQr = true;
            // Stopping the preview freezes scanning while the link is processed or the user
            // decides.
            mydecoderview.getCameraManager().stopPreview();
            try {
                // Internal links are handled by the links manager, which reports failures back
                // through onDeepLinkingFailed on this fragment.
                if (GBLinksManager.instance().launchInternalLinkChecking(getActivity(), this, text, mSectionId, false)) {
                    GBLog.i(TAG, "Internal Link From QR");
                } else if (!mIsPopupDisabled) {
                    // The popup text is a template: with "Open [URL]?" and a scanned "abc" the
                    // message becomes "Open abc?".
                    String toastMessage = mPopupText.replace("[URL]", text);
                    // Dismissing any earlier prompt keeps at most one dialog on screen.
                    if (mOpenPromptURL != null) {
                        mOpenPromptURL.dismiss();
                    }

                    // The dialog cannot be cancelled with the back key, so the user must choose
                    // Yes or No.
                    mOpenPromptURL = new AlertDialog.Builder(getActivity())
                            .setIcon(null)
                            .setMessage(toastMessage)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    String urlToProcess = text;
                                    if (!urlToProcess.contains("://")) {
                                        urlToProcess = "http://" + urlToProcess;
                                    }

                                    // Web links open in the in-app browser unless the section is
                                    // set to open externally; any other scheme goes to a generic
                                    // view intent.
                                    if (urlToProcess.startsWith("http://") || urlToProcess.startsWith("https://")) {
                                        if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                                            IntentUtils.openInternalBrowser(mSectionId, urlToProcess, mActivityRef);
                                        } else {
                                            IntentUtils.doActionView(getActivity(), urlToProcess);
                                        }
                                    } else {
                                        IntentUtils.doActionView(getActivity(), urlToProcess);
                                    }
                                    // mCaughtQr stays true here, so further reads are ignored
                                    // until onResume clears it.
                                    mOpenPromptURL.dismiss();
                                }

                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining clears the flag and restarts the preview, so the
                                    // scanner can read the next code.
                                    mCaughtQr = false;
                                    dialog.dismiss();
                                    mydecoderview.getCameraManager().startPreview();
                                }

                            })
                            .setCancelable(false)
                            .show();

                } else {
                    // Same scheme handling as the Yes button, run at once because the confirmation
                    // popup is disabled.
                    if (!urlToProcess.contains("://")) {
                        urlToProcess = "http://" + urlToProcess;
                    }
                    if (urlToProcess.startsWith("http://") || urlToProcess.startsWith("https://")) {
                        if (!Settings.getGbsettingsSectionsOpenexternal(mSectionId)) {
                            IntentUtils.openInternalBrowser(mSectionId, urlToProcess, mActivityRef);
                        } else {
                            IntentUtils.doActionView(getActivity(), urlToProcess);
                        }
                    } else {
                        IntentUtils.doActionView(getActivity(), urlToProcess);
                    }
                }
            } catch (Exception e) {
                // Any exception from link handling is only logged, and mCaughtQr stays set until
                // the next resume.
                GBLog.e(TAG, e.toString());
            }
        }
    }

    @Override
    public void cameraNotFound() {
        // Called by the reader view when it cannot open a camera; the toast text depends on
        // whether the device reports a camera feature.
        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(getActivity(), Languages.getQRCodeNoCamera(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), Languages.getQRCodeNoCameraAuthorization(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Everything here is skipped when no decoder view exists, for example after the permission
        // was denied.
        if (mydecoderview != null) {
            mydecoderview.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // use this method to Start Camera preview again
            mydecoderview.getCameraManager().startPreview();
            // Resets the one-code guard, so a code that was caught before leaving the screen does
            // not block scanning when the user comes back.
            mCaughtQr = false;
            if (mOpenPromptURL != null) {
                mOpenPromptURL.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview is stopped and any prompt is closed so no dialog is left open over a paused
        // screen.
        if (mydecoderview != null) {
            // Stop the camera preview while paused
            mydecoderview.getCameraManager().stopPreview();
            if (mOpenPromptURL != null) {
                mOpenPromptURL.dismiss();
            }
        }
    }

    @Override
    public void onDeepLinkingFailed(String link) {
        GBLog.e(TAG, "FAILED CALLBACK : " + link);
        Toast.makeText(getActivity(), "Could not establish link", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is treated as the camera permission request; a single granted result
        // attaches the camera, anything else shows the message.
        if( requestCode == 0 ) {

            // Checking the Grant Result list
            if( grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                // ================== PERMISSION GRANTED ==================//
                initializeCamera();
            } else {
                // ================== PERMISSION DENIED ==================//
                initializeNoCameraAvailable();
            }
        } else {
            // Not the camera request: let the parent handle it
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
