/*
 * Opens QR code section 26 under three device setups and checks what it shows: no camera feature,
 * the feature with permission granted, and the feature with permission refused. The camera feature
 * is set on the shadow package manager, and the permission on the shadow application, before the
 * section opens. When the permission is granted, the reader view is added but still reports by
 * toast that there is no camera, because the host has none.
 */
package com.obvizo.v2.core.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.obvizo.magistrol.R;
import com.obvizo.v2.AppRun;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The QR code section: the camera is a device, which the host hasn't; the screen says so as the code handles it. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobTest {

	@Rule
	public AppRun app = new AppRun();

	/**
	 * Each test opens the section from a freshly started app.
	 */
	private Activity openQrCodeSection() throws Exception {
		Activity root = app.startApp();
		return app.open(NavigationAndDetailsFactory.getNavigationIntent(root, "26"));
	}

	/**
	 * Sets only the feature flag; each test decides about the permission itself.
	 */
	private static void setHasCamera() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	@Test
	public void deviceWithoutCameraShowsThatItHasNone() throws Exception {
		Activity section = openQrCodeSection();
		TextView text = section.findViewById(R.id.qr_code_reader_fragment_layout_text);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("Sorry, your device does not have a camera.", text.getText().toString());
		// Without a camera, no reader view is added to the camera container.
		assertEquals(0, ((ViewGroup) section.findViewById(R.id.qr_code_reader_fragment_layout_camera_view)).getChildCount());
	}

	@Test
	public void cameraAllowedStartsTheReaderWhichReportsNoCamera() throws Exception {
		setHasCamera();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity section = openQrCodeSection();
		ViewGroup camera = section.findViewById(R.id.qr_code_reader_fragment_layout_camera_view);
		assertTrue(camera.getChildAt(0) instanceof QRCodeReaderView);
		// While the reader is shown, the text is hidden but still takes its space.
		assertEquals(View.INVISIBLE, section.findViewById(R.id.qr_code_reader_fragment_layout_text).getVisibility());
		assertEquals("Sorry, your device does not have a camera.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraRefusedShowsThatTheCameraIsForbidden() throws Exception {
		setHasCamera();
		Activity section = openQrCodeSection();
		// With the feature present and no permission, the section asks for the camera. The test
		// answers that last request itself.
		ShadowActivity.PermissionsRequest asked = shadowOf(section).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		// The denial is sent with the request's own code, so the answer pairs with that request.
		section.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		TextView text = section.findViewById(R.id.qr_code_reader_fragment_layout_text);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals("You forbade the camera use. Go to your apps settings to be able to scan QR Codes.", text.getText().toString());
	}
}
