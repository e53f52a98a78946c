/*
 * Scans QR codes with the device camera and, when the user taps the scan button, checks the last
 * decoded text against the punch card reward's validation URL before asking LoyaltyManager to
 * punch the card. Camera set-up depends on both the camera feature and the runtime permission, and
 * a permission result can trigger it later. Decoder callbacks keep mLastTextReaded and its
 * timestamp current, and onClick consumes them. Failures show a toast and restart the preview
 * after 1.5 seconds. Outcomes leave through finishWithResult as a local broadcast carrying an
 * integer result code.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.CameraUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.models.loyalty.GBBaseModel;
import com.obvizo.v2.models.loyalty.GBPunchCard;

import java.util.Calendar;
import java.util.List;

/**
 * The decoder callbacks and onClick run on the UI thread and share mLastTextReaded, which holds
 * only text seen recently. LoyaltyManager answers the punch request through the
 * GBLoyaltyApiListener methods below.
 */
public class LoyaltyQRCodeReaderActivity extends GBNavbarActivity
                                         implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener, LoyaltyManager.GBLoyaltyApiListener {
	
	// ---------------------------------------------------------------------------------------------------------
	// Static

	private static final String TAG = LoyaltyQRCodeReaderActivity.class.getSimpleName();

    /**
     * Each key is prefixed with the fully qualified class name, so it cannot collide with extras
     * from other components.
     */
    public static final String EXTRA_SECTION_ID = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_SECTION_ID";
    public static final String EXTRA_PUNCHARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_PUNCHARD_OBJ";

    /**
     * Receivers filter on this action and read the integer result code from
     * RECEIVER_RESULT_EXTRA_KEY.
     */
    public static final String RECEIVER_RESULT_QRCODE_ACTION = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
    public static final String RECEIVER_RESULT_EXTRA_KEY = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
    /**
     * This is the same string as EXTRA_PUNCHARD_OBJ, so the punch card goes in and comes back out
     * under one key.
     */
    public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ = EXTRA_PUNCHARD_OBJ;

	// ---------------------------------------------------------------------------------------------------------
	// Activity overrides
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// startActivity only launches this screen when both the section id and the punch card are
		// non-null. validateUrlReaded dereferences mGBPunchCard later, so the card must be
		// present.
		Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString(LoyaltyQRCodeReaderActivity.EXTRA_SECTION_ID);
        mGBPunchCard = (GBPunchCard) extras.getSerializable(LoyaltyQRCodeReaderActivity.EXTRA_PUNCHARD_OBJ);
        // Orientation is applied once, on the first decoder callback that finds an open camera. It
        // cannot be applied here because the camera is not yet open.
        mIsOrientationSettedUp = false;
        
		// The layout is inflated into the parent activity's content container rather than set as
		// the whole content view.
		getLayoutInflater().inflate(R.layout.loyalty_qrcode_reader_activity, mContent, true);
		mNavBar.overrideNavbarTextIfAny(Languages.getQRCodeScan());

        // Back Button 
        CommonNavbarButton button = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        // Leaving without scanning sends result code 2 with no URL and no punch card.
        mNavBar.addLeftButton(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Result code 2: closed without result
            	finishWithResult(2, null, null);
                // This replaces the exit animation with a top-to-bottom swipe and must run right
                // after finish() to take effect.
                overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
            }
        });
        
        mTextViewInfo = (TextView) findViewById(R.id.tvLoyaltyQRCodeReaderTextInfo);
        mButtonScan = (ImageButton) findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
        
        mViewGroupCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyQRCodeReaderCenterContainer);
        mImageViewCenterFrame = (ImageView) findViewById(R.id.ivLoyaltyQRCodeReaderFrameImage);
        mImageViewCenterFrame.setImageResource(R.drawable.qr_code_reader_screen_decoration);
        // The decorative frame over the camera view is dimmed to 40% opacity and shrunk to 60%
        // scale.
        mImageViewCenterFrame.setAlpha(0.4f);
        mImageViewCenterFrame.setScaleY(.6f);
        mImageViewCenterFrame.setScaleX(.6f);

        mButtonScan.setEnabled(true);

        int bgColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId);
        int imageColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId);

        // View.setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable with the same oval drawable.
        if (Utils.hasJellyBean_API16()) {
            mButtonScan.setBackground(UiUtils.createOvalBackground(bgColor));
        } else {
            mButtonScan.setBackgroundDrawable(UiUtils.createOvalBackground(bgColor));
        }
        mButtonScan.setImageResource(R.drawable.bt_qr_code_reader_drawing);
        // MULTIPLY tints the icon by the section's configured button color.
        mButtonScan.setColorFilter(imageColor, PorterDuff.Mode.MULTIPLY);
        // Gives press feedback by enlarging the button to 120% while it is held.
        mButtonScan.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mButtonScan.setScaleX(1.2f);
                        mButtonScan.setScaleY(1.2f);
                        break;
                    case MotionEvent.ACTION_UP:
                        mButtonScan.setScaleX(1f);
                        mButtonScan.setScaleY(1f);
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the normal click still reaches
                // onClick.
                return false;
            }
        });
        mButtonScan.setOnClickListener(this);
		
		// Requires the camera feature
		boolean isCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		// Without the camera feature, the info text is shown instead of a preview. When the camera
		// is present but not yet authorized, set-up waits for onRequestPermissionsResult.
		if (isCamera) {

			if (PermissionsUtils.isCameraPermissionGranted()) {
                setupQRCodeReaderCameraLayout(true); // camera already authorized
            } else {
                PermissionsUtils.requestCameraPermissionFromActivity(this);	// Must request to activate the camera
            }

		} else {
			setupQRCodeReaderCameraLayout(false); // no camera
		}

	}

    // ---------------------------------------------------------------------------------------------------------
    // OnClickListener Overrides

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibLoyaltyQRCodeReaderScanButton: {
                // The preview is stopped while the request runs or a message shows. Every
                // non-punch branch restarts it through resumePreviewWithDelay.
                if (mQRCodeView != null) {
                    mQRCodeView.getCameraManager().stopPreview();
                }

                // Text decoded more than 1.5 s before the last miss has already been cleared by
                // QRCodeNotFoundOnCamImage, so only a code still in view gets here.
                if (mLastTextReaded != null && !mLastTextReaded.isEmpty()) {
                    if (validateUrlReaded(mLastTextReaded)) {

                        // The reply arrives asynchronously in onRequestSuccess or onRequestFailed.
                        LoyaltyManager.instance().doPunchRequest(getBaseContext(), this, mGBPunchCard, mLastTextReaded, mSectionId);

                    } else {
                        Toast.makeText(getBaseContext(), Languages.getQRCodeIsInvalid(), Toast.LENGTH_SHORT).show();
                        // Restart the camera
                        resumePreviewWithDelay(1500);
                    }

                } else {
                    Toast.makeText(getBaseContext(), Languages.getNoQrCodeFound(), Toast.LENGTH_SHORT).show();
                    // Restart the camera
                    resumePreviewWithDelay(1500);
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Returns false whenever either the read text or the reward's validation URL is null.
     */
    private boolean validateUrlReaded(String urlReaded) {
        boolean ret = false;
        if (urlReaded != null && mGBPunchCard.getGBReward().getQrcodeValidationUrl() != null) {
            ret = urlReaded.equalsIgnoreCase(mGBPunchCard.getGBReward().getQrcodeValidationUrl());
        }
        return ret;
    }

    private void responseWithNoPunchCardAvailable() {
        Toast.makeText(getBaseContext(), Languages.getNoPunchCardAvailable(), Toast.LENGTH_SHORT).show();
        // Restart the camera
        resumePreviewWithDelay(1500);
    }

    // ---------------------------------------------------------------------------------------------------------
    // GBLoyaltyApiListener Overrides

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> listGbObjects, boolean isFromCache) { }

    /**
     * Only a punch response carrying a GBPunchCard closes the screen with result code 3. All other
     * request types are ignored.
     */
    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel gbObject, boolean isFromCache) {
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH && gbObject instanceof GBPunchCard) {

            // Result code 3: punch done, broadcast the updated punch card
            finishWithResult(3, mLastTextReaded, (GBPunchCard) gbObject);
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage) {
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {

            GBLog.e(TAG, "Error Message: " + errorMessage);
            // A server message that passes Utils.isStringNonNull is shown as is. Otherwise the
            // generic "no punch card available" message is used.
            if (Utils.isStringNonNull(errorMessage)) {

                Toast.makeText(LoyaltyQRCodeReaderActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                // Restart the camera
                resumePreviewWithDelay(1500);

            } else {
                responseWithNoPunchCardAvailable();
            }
        }
    }

    /**
     * Stops the preview right away and posts its restart on the Looper of the calling thread.
     */
    private void resumePreviewWithDelay( long milliseconds) {
        if (mQRCodeView != null) {
            mQRCodeView.getCameraManager().stopPreview();
        }
        Handler handler = new Handler();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Restarting can fail if the camera has been released in the meantime. The error
                // is logged instead of thrown.
                try {
                    if (mQRCodeView != null) {
                        mQRCodeView.getCameraManager().startPreview();
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        };
        handler.postDelayed(task, milliseconds);
    }

    // ---------------------------------------------------------------------------------------------------------
	// Camera

    /**
     * Sets up the camera if it is available and authorized, <br/>otherwise shows an error.
     * @param isCameraEnabled whether the camera can be used
     */
    private void setupQRCodeReaderCameraLayout(boolean isCameraEnabled) {
        if (isCameraEnabled) {
            initializeCamera();
        } else {
            initializeNoCameraAvailable();
        }
    }

    private void initializeCamera() {
        mTextViewInfo.setVisibility(View.GONE);

        // The null guard keeps the reader view from being created or added twice, whether set-up
        // runs from onCreate or from a later permission result.
        if (mQRCodeView == null) {

            mQRCodeView = new QRCodeReaderView(this);
            mQRCodeView.setOnQRCodeReadListener(this);
            mQRCodeView.getCameraManager().startPreview();

            mViewGroupCenterContainer.addView(mQRCodeView);
        }
    }

    private void setupOrientation() {
        // getCamera() can be null until the preview has opened the camera. This runs on every
        // decoder callback, and the flag limits the real work to one pass.
        if (!mIsOrientationSettedUp && mQRCodeView.getCameraManager().getCamera() != null) {
            Camera camera = mQRCodeView.getCameraManager().getCamera();
            int defaultCameraId = CameraUtils.getCameraId(camera, Camera.CameraInfo.CAMERA_FACING_BACK);
            CameraUtils.setCameraDisplayOrientation(this, defaultCameraId, camera);
            mIsOrientationSettedUp = true;
        }
    }

    /**
     * Tells apart a device without a camera from a camera whose permission was refused.
     */
    private void initializeNoCameraAvailable() {
        mTextViewInfo.setVisibility(View.VISIBLE);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            mTextViewInfo.setText(Languages.getQRCodeNoCameraAuthorization());
        } else {
            mTextViewInfo.setText(Languages.getQRCodeNoCamera());
        }
    }

	// ---------------------------------------------------------------------------------------------------------
	// Listener overrides

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
		GBLog.d(TAG, "onQRCodeRead found a new text: " + text);
		// The text and the time it was read are stored together so that later misses can expire
		// the text.
		mLastTextReaded = text;
        mLastTimeScannedQRCode = Calendar.getInstance().getTimeInMillis();
        setupOrientation();
    }
	
	@Override
	public void cameraNotFound() {
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(this, Languages.getQRCodeNoCamera(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, Languages.getQRCodeNoCameraAuthorization(), Toast.LENGTH_LONG).show();
        }
    }

	@Override
    public void QRCodeNotFoundOnCamImage() {
        if(mLastTextReaded != null) GBLog.d(TAG, "onQRCodeRead found a new text: null");
        // For example, with a read at 10000 ms, a miss at 11200 ms (1200 passed) keeps the text,
        // but a miss at 11600 ms (1600 passed) clears it. With no read yet, the timestamp is 0, so
        // the first miss clears it.
        long passedTime = Calendar.getInstance().getTimeInMillis() - mLastTimeScannedQRCode;
        if (passedTime > 1500) { // Forget the last read text 1.5 seconds after the last successful QR scan
            mLastTextReaded = null;
        }
        setupOrientation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 0 is handled as the camera request. Success requires exactly one result,
        // and that result must be a grant.
        if (requestCode == 0) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The permission was granted, setup the camera
                setupQRCodeReaderCameraLayout(true);
            } else {
                // The permission wasnt granted, show an error
                setupQRCodeReaderCameraLayout(false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	private void finishWithResult(int resultCode, String readData, GBPunchCard gbPunchCard) {
		// The activity is finished first, and the broadcast is sent afterwards in the same call.
		// LocalBroadcastManager delivers it only inside this app process.
		finish();

        // Load data
        Intent intent = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
        intent.putExtra(RECEIVER_RESULT_EXTRA_KEY, resultCode);
        // Only code 3 carries the read URL under "RESULT_URL_KEY" and the updated punch card. Code
        // 2 carries just the code.
        if (resultCode == 3) {
            intent.putExtra("RESULT_URL_KEY", readData);
            intent.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, gbPunchCard);
        }
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
	}

    @Override
    protected void onDestroy() {
        // closeDriver releases the camera. Nulling the field makes any pending delayed restart
        // skip startPreview.
        if (mQRCodeView != null) {
            mQRCodeView.getCameraManager().closeDriver();
            mQRCodeView = null;
        }
        super.onDestroy();
    }

	// ---------------------------------------------------------------------------------------------------------
	// Fields

    private QRCodeReaderView mQRCodeView;
	private ImageButton mButtonScan;
	private TextView mTextViewInfo;
    private ImageView mImageViewCenterFrame;
    private ViewGroup mViewGroupCenterContainer;
	private String mLastTextReaded;
	/**
	 * A value of 0 means no code has been decoded yet.
	 */
	private long mLastTimeScannedQRCode = 0;
    private String mSectionId;
    private GBPunchCard mGBPunchCard;
    /**
     * Becomes true after the display orientation has been applied to the camera, and is reset to
     * false in onCreate.
     */
    private boolean mIsOrientationSettedUp;


	// ---------------------------------------------------------------------------------------------------------
    // Init Object Methods

    /**
     * Start a new QRCodeReader activity
     *
     * @param context The context
     */
    public static void startActivity(Activity context, String mGbSectionId, GBPunchCard mGBPunchCard) {
        // If either the section id or the punch card is null, nothing is launched and no error is
        // reported.
        if (mGbSectionId != null && mGBPunchCard != null) {
            Intent intent = new Intent(context, LoyaltyQRCodeReaderActivity.class);
            intent.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_SECTION_ID, mGbSectionId);
            intent.putExtra(LoyaltyQRCodeReaderActivity.EXTRA_PUNCHARD_OBJ, mGBPunchCard);
            // FLAG_ACTIVITY_NEW_TASK starts the activity in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
