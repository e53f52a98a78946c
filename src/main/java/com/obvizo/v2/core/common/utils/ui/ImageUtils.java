/*
 * Turns picked URIs into file paths, adds files to the gallery, saves bitmaps into the media store
 * and rounds bitmap corners. getPath sorts the URI by kind; for content URIs and the downloads and
 * media documents it ends in getDataColumn, which reads the DATA column of the first matching row.
 * insertImage creates the media store row first and then writes the JPEG into it, deleting the row
 * again when nothing could be written.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.OutputStream;

/**
 * Pictures picked, taken or saved by the user
 */
public class ImageUtils {

    /**
     * Tag of the warnings and errors logged here.
     */
    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * @return the path on the device of the file an URI (file, content, or document of the storage / downloads / media
     * providers) points to, or null if it has none
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Document URIs come from the system picker; their document id carries the real reference,
        // shaped by the provider named in the authority.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id like "primary:DCIM/a.jpg" gives the external storage directory plus
                // "/DCIM/a.jpg"; ids of other volumes fall through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The downloads provider uses a numeric id; a non-numeric one throws here, is
                    // logged and ends in null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    GBLog.w(TAG, "Unknown download document " + docId);
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id like "image:42" selects the images table and queries the row whose _id is
                // 42; kinds other than image, video or audio give null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Returns null when the query finds no row, yields no cursor or throws; the cursor is closed
     * in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            GBLog.w(TAG, "No path for " + uri);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Has the media scanner add the file (e.g. a photo just taken) to the gallery
     */
    public static void addMediaToGallery(Context context, Uri uri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Saves the bitmap in the gallery as a JPEG, dated now so that it comes first
     *
     * @return the URI of the saved image, or null if it could not be saved
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds: now = 1,700,000 ms gives
        // 1700 and 1,700,000.
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);

        Uri url = null;
        try {
            // The row is inserted before any data is written, so each later failure deletes it to
            // leave no empty entry in the gallery.
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (url == null) {
                return null;
            }
            if (source == null) {
                cr.delete(url, null, null);
                return null;
            }
            OutputStream imageOut = cr.openOutputStream(url);
            try {
                // Quality 100 keeps as much detail as JPEG allows.
                source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
            } finally {
                imageOut.close();
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Failed to insert image", e);
            if (url != null) {
                cr.delete(url, null, null);
            }
            return null;
        }
        // The content URI of the new row, as a string.
        return url.toString();
    }

    /**
     * @return a copy of the bitmap with rounded corners of the given radius (pixels)
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the output to fully transparent so the corners outside the rounded rectangle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which cuts
        // off the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
