/*
 * Checks and requests the app's runtime permissions and shows the toasts that ask the user to
 * grant them. Checks go through the application context, so they need no screen. Requests go
 * through either an Activity or a support Fragment. Each request carries a fixed request code so
 * the screen's onRequestPermissionsResult can tell which request answered. The toast methods only
 * show a long message and request nothing.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Runtime permissions of the app. The request codes are the ones the screens check in onRequestPermissionsResult:
 * 0 camera, 1 location, 2 storage, 4 several at once (storage and camera of the photo chooser).
 */
public class PermissionsUtils {

    /**
     * The codes must stay distinct, since a screen holding several requests tells their answers
     * apart only by this value.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int MULTIPLE_PERMISSIONS_REQUEST_CODE = 4;

    /**
     * True only when the permission is granted right now. The answer can change whenever the user
     * edits the app's permissions, so a check made earlier says nothing about later.
     */
    private static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationPermissionGranted() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isStoragePermissionGranted() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermissionGranted() {
        return isPermissionGranted(Manifest.permission.CAMERA);
    }

    public static void requestLocationPermissionFromActivity(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }

    public static void requestStoragePermissionFromActivity(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
    }

    /**
     * Goes through the fragment rather than its activity, so that the answer comes back to this
     * fragment's onRequestPermissionsResult.
     */
    public static void requestStoragePermissionFromFragment(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
    }

    public static void requestCameraPermissionFromActivity(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    public static void requestCameraPermissionFromFragment(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * Uses the same code whatever the array holds, so the result handler must look at the returned
     * permissions and grant results to learn which ones were accepted.
     */
    public static void requestMultiplePermissionFromActivity(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, MULTIPLE_PERMISSIONS_REQUEST_CODE);
    }

    public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {
        fragment.requestPermissions(permissions, MULTIPLE_PERMISSIONS_REQUEST_CODE);
    }

    public static void showToastForLocationPermission() {
        Toast.makeText(GBApplication.getAppContext(), Languages.getPleaseGrantLocationPermission(), Toast.LENGTH_LONG).show();
    }

    public static void showToastForStoragePermission() {
        Toast.makeText(GBApplication.getAppContext(), Languages.getStoragePermissionMustBeGranted(), Toast.LENGTH_LONG).show();
    }
}
