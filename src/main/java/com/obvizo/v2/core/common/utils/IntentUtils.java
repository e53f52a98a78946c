/*
 * Builds and launches Android intents for viewing links, sending mail and SMS, dialing, sharing,
 * opening the in-app browser and picking or capturing images and videos. Most launchers first ask
 * the package manager whether any activity can handle the intent, and do nothing otherwise;
 * dialNumber shows a toast instead. The photo choosers need storage permission up front. They
 * return the file Uri the camera writes into, so the caller must keep it until the result arrives
 * under the given request code.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.List;

public class IntentUtils {

    private static final String TAG = IntentUtils.class.getSimpleName();

    /**
     * Starts the view only when Utils.canResolveIntent reports a handler, so an unhandled scheme
     * is dropped without feedback.
     */
    public static void doActionView(Context c, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (Utils.canResolveIntent(c, i))
            c.startActivity(i);
    }

    /**
     * Behaves like doActionView but returns true only when an activity was actually started, so
     * the caller can fall back otherwise.
     */
    public static boolean doActionViewAndGetCanResolveIntent(Context c, String url) {
        boolean result = false;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));

        if (Utils.canResolveIntent(c, i)) {
            c.startActivity(i);
            result = true;
        }
        return result;
    }

    /**
     * Parses an intent URI and strips whatever could aim it at a specific component or carry URI
     * grants, so that only browsable activities matched by action and data can receive it.
     */
    public static void processIntentUri(Context c, String uri) {
        try {
            Intent i = Intent.parseUri(uri, 0);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector forces resolution through intent filters
            // instead of an explicit target named inside the URI.
            i.setComponent(null);
            i.setSelector(null);
            // Masks out the read and write URI grant bits, so the launched app gets no access to
            // the caller's content URIs. For example, flags 0x3 become 0.
            i.setFlags(i.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            if (Utils.canResolveIntent(c, i))
                c.startActivity(i);
        } catch (URISyntaxException e) {
            // A malformed URI only logs its stack trace, and nothing is launched.
            e.printStackTrace();
        }

    }

    /**
     * Does nothing for an invalid address. Otherwise it offers an ACTION_SEND chooser first and
     * falls back to a mailto ACTION_SENDTO chooser when no app accepts the send intent.
     */
    public static void sendMail(Context c, final String mailSubject, final String mailBody, String mailAddress) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        if (Utils.isStringValid(mailAddress)) {
            // Any mailto: prefix is removed so the bare address can go into EXTRA_EMAIL and be
            // prefixed exactly once in the fallback URI.
            mailAddress = mailAddress.replace("mailto:", "");
            i.setType("plain/text");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);
            i.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);
            i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
                    mailAddress
            });
            if (canResolveIntent(c, i))
                c.startActivity(Intent.createChooser(i, "Send via : "));
            else{
                Intent ActionSend = new Intent(android.content.Intent.ACTION_SENDTO);
                ActionSend.setType("plain/text");
                // Subject and body are URI-encoded so spaces or ampersands in them cannot break
                // the query string. For example, the subject A&B becomes A%26B.
                String uriText =
                        "mailto:" + mailAddress
                                + "?subject=" + Uri.encode(mailSubject)
                                + "&body=" + Uri.encode(mailBody);
                ActionSend.setData(Uri.parse(uriText));
                if (canResolveIntent(c, ActionSend)){
                    c.startActivity(Intent.createChooser(ActionSend, "Send via : "));
                }
            }
        }
    }

    /**
     * A null context or number does nothing. A number without the scheme gets one, so 0612 becomes
     * tel:0612. ACTION_DIAL only opens the dialer and places no call.
     */
    public static void dialNumber(Context c, String uri) {
        if (c!=null && uri != null){
            final String uriFinal;
            if (uri != null && !uri.startsWith("tel:")) {
                uriFinal = "tel:" + uri;
            } else {
                uriFinal = uri;
            }

            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(uriFinal));
            if (Utils.canResolveIntent(c, i)){
                c.startActivity(i);
            }else{
                Toast.makeText(c, "Dial impossible", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens CustomBrowserActivity with the url and section id as extras, using the same keys as
     * openInternalBrowser. The new screen slides in from the bottom, and no exit animation is set.
     */
    public static void startCustomBrowser(Activity activity, final String url, final String sectionId) {
        final Intent i = new Intent(activity, CustomBrowserActivity.class);
        i.putExtra("sectionId", sectionId);
        i.putExtra("url", url);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    /**
     * Queries the package manager for activities matching the intent and returns true when at
     * least one exists.
     */
    public static boolean canResolveIntent(Context c, Intent i) {
        final List<ResolveInfo> mApps = c.getPackageManager().queryIntentActivities(i, 0);
        return mApps != null && !mApps.isEmpty();
    }

    /**
     * Shows a chooser for any image type, titled with the localized text. The pick comes back to
     * the activity's onActivityResult under requestCode.
     */
    public static void startGetPhotoPicker(Activity a, int requestCode) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        String plugin_choose_picture = Languages.getPluginChoosePicture();
        i.setType("image/*");
        Intent chooser = Intent.createChooser(i, plugin_choose_picture);
        a.startActivityForResult(chooser, requestCode);
    }

    /**
     * Works like startGetPhotoPicker but accepts video types.
     */
    public static void startGetVideoPicker(Activity a, int requestCode) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_GET_CONTENT);
        String plugin_choose_video = Languages.getPluginChooseVideo();
        i.setType("video/*");
        Intent chooser = Intent.createChooser(i, plugin_choose_video);
        a.startActivityForResult(chooser, requestCode);
    }

    /**
     * Throws SecurityException without storage permission. Otherwise it offers the image library,
     * plus the camera when camera permission is granted and a capture app exists.
     */
    public static Uri startGetPickOrCapturePhotoChooser(Activity a, int requestCode) throws SecurityException {
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            throw new SecurityException("Storage Permission must be granted to use this method");
        } else {
            Intent pickIntent = new Intent();
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            // EXTRA_LOCAL_ONLY asks pickers to offer only images already on the device.
            pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            pickIntent.setType("image/*");

            Intent takePictureIntent = null;
            Uri tempPictureUri = null;

            if (PermissionsUtils.isCameraPermissionGranted()) {
                try {
                    File tempPicture = Utils.createImageFile();
                    // The camera receives this Uri as EXTRA_OUTPUT, so the full-size photo is
                    // saved to that file instead of being returned in the result intent.
                    tempPictureUri = Uri.fromFile(tempPicture);
                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempPictureUri);
                } catch (IOException ex) {
                    // When the temp file cannot be created, the camera option is dropped and
                    // tempPictureUri stays null.
                    GBLog.e(TAG, "error when creating tempFile for image");
                }
            }

            Intent chooser;
            // The camera intent joins as an extra initial choice only if some app can handle it.
            // Otherwise the title switches to the library-only text.
            if (takePictureIntent != null && canResolveIntent(a, takePictureIntent)) {
                chooser = Intent.createChooser(pickIntent, Languages.getSelectOrTakePhoto());
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
            } else {
                chooser = Intent.createChooser(pickIntent, Languages.getChooseInLibrary());
            }

            a.startActivityForResult(chooser, requestCode);

            // This is non-null whenever the temp file was created, even if no camera app was
            // offered. A non-null value alone therefore does not show which source the user
            // picked.
            return tempPictureUri;
        }
    }

    /**
     * Fragment variant with the same rules. Resolution uses the host activity, and the result is
     * delivered to the fragment.
     */
    public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment f, int requestCode) throws SecurityException {
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            throw new SecurityException("Storage Permission must be granted to use this method");
        } else {
            Intent pickIntent = new Intent();
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            pickIntent.setType("image/*");

            Intent takePictureIntent = null;
            Uri tempPictureUri = null;

            if (PermissionsUtils.isCameraPermissionGranted()) {
                try {
                    File tempPicture = Utils.createImageFile();
                    tempPictureUri = Uri.fromFile(tempPicture);
                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempPictureUri);
                } catch (IOException ex) {
                    GBLog.e(TAG, "error when creating tempFile for image");
                }
            }

            Intent chooser;
            if (takePictureIntent != null && canResolveIntent(f.getActivity(), takePictureIntent)) {
                chooser = Intent.createChooser(pickIntent, Languages.getSelectOrTakePhoto());
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
            } else {
                chooser = Intent.createChooser(pickIntent, Languages.getChooseInLibrary());
            }

            f.startActivityForResult(chooser, requestCode);

            return tempPictureUri;
        }
    }

    /**
     * Shares the title and url joined by " : ", so title Menu and url x give "Menu : x". The share
     * is recorded as soon as the chooser opens, whether or not the user completes it.
     */
    public static void share(Activity c, String itemTitle, String itemUrl, String mItemId, String mSectionId) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, itemTitle + " : " + itemUrl);

        c.startActivity(Intent.createChooser(sharingIntent, "Share with : "));
        // An empty item id skips stats tracking.
        if (mItemId.length() != 0) {
            StatsManager.getInstance().trackItemShared(mItemId, mSectionId, itemTitle);
        }
    }

    /**
     * Performs the same launch as startCustomBrowser, but through a weak reference, so an activity
     * that has already been collected is skipped rather than kept alive.
     */
    public static void openInternalBrowser(final String sectionId, final String url, final WeakReference<Activity> mActivityRef) {
        String SECTION_ID_BUNDLE = "sectionId";
        String URL_BUNDLE = "url";
        if (mActivityRef.get() != null) {
            final Intent i = new Intent(mActivityRef.get(), CustomBrowserActivity.class);
            i.putExtra(SECTION_ID_BUNDLE, sectionId);
            i.putExtra(URL_BUNDLE, url);
            mActivityRef.get().startActivity(i);
            mActivityRef.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
        }
    }

    /**
     * The number is parsed as a URI exactly as given, so it must already carry its scheme. The
     * message text travels in the sms_body extra.
     */
    public static void sendSMS(Context c, String phoneNumberUri, String text) {
        if (Utils.isStringValid(phoneNumberUri)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(phoneNumberUri));
            i.putExtra("sms_body", text);
            if (canResolveIntent(c, i))
                c.startActivity(Intent.createChooser(i, "Send via : "));
        }

    }
}
