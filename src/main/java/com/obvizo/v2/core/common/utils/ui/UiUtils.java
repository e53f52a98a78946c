/*
 * Static helpers that build drawables and bitmaps, convert between dp and pixels, format colors
 * and separator styles for CSS, and compute list paddings from per-section settings. Many builders
 * size strokes and corners through convertDpToPixel, so those sizes are rounded up to whole
 * pixels. The bitmap helpers draw into new ARGB_8888 bitmaps with Porter-Duff modes; the colored
 * and textured variants log a warning and return null when an exception is raised. Nine-patch
 * coloring first parses the bitmap's raw chunk with deserialize to get its paddings.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UiUtils {
    /**
     * Tag used for the warnings logged by the bitmap helpers.
     */
    private static final String TAG = UiUtils.class.getSimpleName();

    /**
     * Returns a line-shaped drawable whose stroke depends on the separator type: solid, 2 dp
     * dashes with 2 dp gaps, or 1 dp dots with 1 dp gaps; any other type gets no stroke at all.
     */
    public static Drawable getListSeparator(Context context, SeparatorType separatorType, int separatorColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.LINE);

        // The stroke width is 0 below API 21 and 1 px from API 21 on.
        int lineWidth = 0;
        if (Utils.hasLollipop_API21()) {
            lineWidth = 1;
        }
        switch (separatorType) {
            case PLAIN:
                drawable.setStroke(lineWidth, separatorColor);
                break;
            case DASHED:
                drawable.setStroke(lineWidth, separatorColor, UiUtils.convertDpToPixel(2, context), UiUtils.convertDpToPixel(2, context));
                break;
            case POINT:
                drawable.setStroke(lineWidth, separatorColor, UiUtils.convertDpToPixel(1, context), UiUtils.convertDpToPixel(1, context));
                break;
            default:
                break;
        }
        return drawable;
    }


    /**
     * The factor is densityDpi / 160 and the result is always rounded up; at densityDpi 240, 3 dp
     * gives 4.5, returned as 5, and even 0.1 px becomes 1.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);

        return (int) Math.ceil(px);
    }


    /**
     * Inverse of convertDpToPixel but without rounding, so converting its rounded result back may
     * not return the original dp value.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);

        return dp;
    }


    /**
     * Alpha is written as a fraction of 255, so 0xFF00FF00 becomes "rgba(0,255,0,1.0)".
     */
    public static String colorForCss(int color) {
        return "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + Color.alpha(color) / 255f + ")";
    }


    /**
     * The alpha channel is replaced, not multiplied: factor 0.5 gives alpha (int) 127.5 = 127. A
     * color of 0 is returned unchanged.
     */
    public static int addOpacity(int color, float factor) {
        if (color != 0) {
            return Color.argb((int) (factor * 255), Color.red(color), Color.green(color), Color.blue(color));
        } else {
            return 0;
        }
    }

    /**
     * Returns null for a null drawable or one with a zero intrinsic size; otherwise it draws the
     * bitmap at the origin of a new transparent bitmap of the intrinsic size, through a paint
     * whose alpha is factor * 255.
     */
    public static BitmapDrawable addOpacity(BitmapDrawable drawable, float factor) {

        BitmapDrawable result;
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {

            Bitmap initialBitmap = drawable.getBitmap();
            Bitmap alphaBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(alphaBitmap);

            Paint p = new Paint();
            p.setAlpha((int) (factor * 255));

            tempCanvas.drawBitmap(initialBitmap, 0, 0, p);

            result = new BitmapDrawable(GBApplication.getAppResources(), alphaBitmap);

        } else {
            result = null;
        }

        return result;
    }


    /**
     * Maps a separator type to the CSS border-style keyword; any unmatched type falls back to
     * "solid".
     */
    public static String borderTypeForCss(SeparatorType separatorType) {
        String borderType;

        switch (separatorType) {
            case PLAIN:
                borderType = "solid";
                break;
            case DASHED:
                borderType = "dashed";
                break;
            case POINT:
                borderType = "dotted";
                break;
            default:
                borderType = "solid";
                break;
        }
        return borderType;
    }

    public static Point getScreenDimensions(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);

        return size;
    }


    /**
     * Parses a serialized nine-patch chunk in native byte order. The layout is a flag byte, three
     * count bytes (X divs, Y divs, colors), two skipped ints, four padding ints, one skipped int,
     * then the three int arrays. With counts 2, 2 and 9 that is 4 + 8 + 16 + 4 = 32 header bytes
     * plus 13 ints (52 bytes), 84 bytes in all. It returns null when the flag byte is 0.
     */
    public static NinePatchChunk deserialize(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        byte wasDeserialized = buffer.get();
        if (wasDeserialized == 0)
            return null;

        NinePatchChunk chunk = new NinePatchChunk();
        chunk.mDivX = new int[buffer.get()];
        chunk.mDivY = new int[buffer.get()];
        chunk.mColor = new int[buffer.get()];

        // Div arrays hold start/end pairs, so their counts must be even and nonzero; the color
        // count is not checked.
        NinePatchChunk.checkDivCount(chunk.mDivX.length);
        NinePatchChunk.checkDivCount(chunk.mDivY.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        // Paddings are stored in left, right, top, bottom order, not the order of Rect's
        // constructor.
        chunk.mPaddings.left = buffer.getInt();
        chunk.mPaddings.right = buffer.getInt();
        chunk.mPaddings.top = buffer.getInt();
        chunk.mPaddings.bottom = buffer.getInt();

        buffer.getInt();

        // The arrays must be read in this order because they sit back to back in the buffer.
        NinePatchChunk.readIntArray(chunk.mDivX, buffer);
        NinePatchChunk.readIntArray(chunk.mDivY, buffer);
        NinePatchChunk.readIntArray(chunk.mColor, buffer);

        return chunk;
    }


    /**
     * When the bitmap carries a valid chunk, the nine-patch keeps its stretch regions and paddings
     * and is tinted with SRC_IN, so the color replaces the pixels but keeps their alpha. Otherwise
     * a flat ColorDrawable of the color is returned.
     */
    public static Drawable getNinePatchColored(Bitmap bitmap, int color) {
        byte[] nineChunk = bitmap.getNinePatchChunk();
        Drawable npd;

        if (NinePatch.isNinePatchChunk(nineChunk)) {
            NinePatchChunk chunk = deserialize(nineChunk);

            npd = new NinePatchDrawable(GBApplication.getAppResources(), bitmap, bitmap.getNinePatchChunk(), chunk.mPaddings, null);

            ((NinePatchDrawable) npd).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        } else {
            npd = new ColorDrawable(color);
        }
        return npd;
    }


    /**
     * Holds the parsed chunk; mPaddings is created up front so deserialize can fill it in place.
     */
    public static class NinePatchChunk {
        public int[] mDivX;
        public int[] mDivY;
        public int[] mColor;
        public Rect mPaddings = new Rect();

        /**
         * Reads exactly data.length ints from the buffer's current position; a short buffer raises
         * BufferUnderflowException.
         */
        static void readIntArray(int[] data, ByteBuffer buffer) {
            for (int i = 0, n = data.length; i < n; ++i) {
                data[i] = buffer.getInt();
            }
        }

        static void checkDivCount(int length) {
            // The low bit rejects odd counts: 3 throws, 4 passes, and 0 throws.
            if (length == 0 || (length & 0x01) != 0) {
                throw new RuntimeException("invalid nine-patch: " + length);
            }
        }
    }


    /**
     * Draws src, then draws the texture scaled to rect with SRC_IN, so the texture shows only
     * where src has pixels and takes their alpha; pixels outside rect keep src. Any exception,
     * such as an empty rect given to createScaledBitmap, is logged and null is returned.
     */
    public static Bitmap createTexturedBitmap(Bitmap src, Bitmap texture, Rect rect) {
        Bitmap result;
        try {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            canvas.drawBitmap(src, 0, 0, paint);
            // The transfer mode is set only after src is drawn, so only the texture draw uses
            // SRC_IN.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Bitmap textureBitmap = Bitmap.createScaledBitmap(texture, rect.width(), rect.height(), false);
            canvas.drawBitmap(textureBitmap, null, rect, paint);
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to textured bitmap " + e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * Applies the texture over the whole source; a null source gives null.
     */
    private static Bitmap createTexturedBitmap(Bitmap src, Bitmap texture) {
        Bitmap result = src != null ? createTexturedBitmap(src, texture, new Rect(0, 0, src.getWidth(), src.getHeight())) : null;
        return result;
    }

    /**
     * The color filter combines the color with each src pixel according to mode; any exception is
     * logged and null is returned.
     */
    private static Bitmap createColoredBitmap(Bitmap src, int color, Mode mode) {
        Bitmap result;
        try {
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
            Canvas resultCanvas = new Canvas(result);

            Paint originalPaint = new Paint();
            originalPaint.setColorFilter(new PorterDuffColorFilter(color, mode));
            resultCanvas.drawBitmap(src, 0, 0, originalPaint);
        } catch (Exception e) {
            GBLog.w(TAG, "Impossible to colored bitmap " + e.getMessage());
            result = null;
        }

        return result;
    }

    public static Bitmap createColoredBitmap(Bitmap src, int color) {
        return createColoredBitmap(src, color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Puts black at alpha 100 (about 39%) over src's pixels with SRC_ATOP, darkening them without
     * changing their shape.
     */
    public static Bitmap createPressedBitmap(Bitmap src) {
        return createColoredBitmap(src, Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Multiplies src by white at alpha 50.
     */
    public static Bitmap createDisabledBitmap(Bitmap src) {
        return createColoredBitmap(src, Color.argb(50, 255, 255, 255), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * A non-null texture always wins over the color.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap src, Bitmap texture, int color) {
        return texture != null ? createTexturedBitmap(src, texture) : createColoredBitmap(src, color);
    }


    /**
     * Scale factors are target over current size, so 200x100 to 100x100 gives 0.5 and 1.0. The
     * input is recycled when a new bitmap is returned, so callers must not use it afterwards; if
     * createBitmap returns the same object, it is kept.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (resizedBitmap != bitmap) {
            bitmap.recycle();
        }

        return resizedBitmap;
    }


    /**
     * The input is copied, so it stays untouched. Only the low byte of opacity is used (300
     * becomes 44), and DST_IN scales every pixel's alpha by opacity / 255. Null input gives null.
     */
    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap;
        if (bitmap == null) {
            mutableBitmap = null;
        } else {
            mutableBitmap = bitmap.copy(Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutableBitmap);
            int colour = (opacity & 0xFF) << 24;
            canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        }
        return mutableBitmap;
    }


    public static void reinitListView(ListView listview) {
        listview.setCacheColorHint(Color.TRANSPARENT);
        listview.setClipToPadding(false);
        listview.setDivider(null);
        listview.setFadingEdgeLength(0);
        // An empty StateListDrawable as selector means no selection highlight is drawn.
        listview.setSelector(new StateListDrawable());
    }


    public static void reinitNewStaggeredGridView(RecyclerView recyclerView) {
        recyclerView.setClipToPadding(false);
        recyclerView.setFadingEdgeLength(0);
    }


    /**
     * While mPaused is true, each frame moves the start time so the elapsed time stays at the
     * value captured on the first paused frame, which freezes the rotation. An mElapsedAtPause of
     * 0 means nothing has been captured yet.
     */
    public static class PausableRotateAnimation extends RotateAnimation {
        private long mElapsedAtPause = 0;
        private boolean mPaused = false;

        public PausableRotateAnimation(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            // Example: start at 1000, first paused frame at 1600 stores 600; at 2000 the start
            // time becomes 1400, so the elapsed time is still 600.
            if (mPaused && mElapsedAtPause == 0) {
                mElapsedAtPause = currentTime - getStartTime();
            }
            if (mPaused)
                setStartTime(currentTime - mElapsedAtPause);
            return super.getTransformation(currentTime, outTransformation);
        }
    }

    /**
     * Scales the HSV value by 0.7; since HSVToColor(float[]) returns a fully opaque color, the
     * input alpha is lost.
     */
    public static int getDarkenColor(int pColor) {
        float[] vHSV = new float[3];
        int color = pColor;
        Color.colorToHSV(color, vHSV);

        vHSV[2] *= 0.7f; // value component
        color = Color.HSVToColor(vHSV);
        return color;
    }

    public static GradientDrawable createOvalBackground(int backgroundColor) {
        GradientDrawable ovalBgdDrawable = new GradientDrawable();
        ovalBgdDrawable.setShape(GradientDrawable.OVAL);
        ovalBgdDrawable.setColor(backgroundColor);
        return ovalBgdDrawable;
    }

    /**
     * A border color of 0 means no stroke; otherwise a 1 dp border is added.
     */
    public static GradientDrawable createOvalBackground(Context ctx, int backgroundColor, int borderColor) {
        GradientDrawable ovalBgdDrawable = new GradientDrawable();
        ovalBgdDrawable.setShape(GradientDrawable.OVAL);
        ovalBgdDrawable.setColor(backgroundColor);
        if (borderColor != 0) {
            ovalBgdDrawable.setStroke(UiUtils.convertDpToPixel(1, ctx), borderColor);
        }
        return ovalBgdDrawable;
    }

    /**
     * The 1 dp stroke is always set, even when borderColor is 0; rounding uses a 3 dp radius.
     */
    public static GradientDrawable createRoundedBackground(Context ctx, int backgroundColor, int borderColor, boolean rounded) {
        GradientDrawable roundedBgDrawable = new GradientDrawable();
        roundedBgDrawable.setShape(GradientDrawable.RECTANGLE);
        if (rounded) {
            roundedBgDrawable.setCornerRadius(convertDpToPixel(3, ctx));
        }
        roundedBgDrawable.setStroke(convertDpToPixel(1, ctx), borderColor);
        roundedBgDrawable.setColor(backgroundColor);

        return roundedBgDrawable;
    }

    /**
     * The radius is used directly in pixels, with no dp conversion.
     */
    public static GradientDrawable createRectangleBackground(int color, int roundingRadius) {
        GradientDrawable rectBgDrawable = new GradientDrawable();
        rectBgDrawable.setShape(GradientDrawable.RECTANGLE);
        rectBgDrawable.setColor(color);
        rectBgDrawable.setCornerRadius(roundingRadius);

        return rectBgDrawable;
    }

    /**
     * Draws a white circle whose diameter is the shorter side, then the bitmap with SRC_IN so only
     * the circle remains, then crops the centered square. For 300x200 the diameter is 200,
     * lessWidth is 50, and the crop runs from x 50 to 250.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {

        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int lessHeight = 0;
        int lessWidth = 0;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            lessWidth = (bitmap.getWidth() - bitmap.getHeight()) / 2;
        } else {
            lessHeight = (bitmap.getHeight() - bitmap.getWidth()) / 2;
        }

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, diameter / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return Bitmap.createBitmap(output, lessWidth, lessHeight, diameter, diameter);
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    public static void hideSoftKeyboard(Activity ctx) {
        View view = ctx.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Callers must use the returned wrapper, because the tint is set on it.
     */
    public static Drawable setTintDrawable(Drawable drawable, @ColorInt int color) {
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    /**
     * Density 3.0 selects 3x images, while 2.0 does not.
     */
    public static boolean useImages3x() {
        return GBApplication.getAppContext().getResources().getDisplayMetrics().density >= 2.6f;
    }

    /**
     * The pressed state must be added before the empty state set, because a StateListDrawable uses
     * the first matching entry and an empty set matches every state. The pressed color is the
     * background darkened by getDarkenColor.
     */
    public static StateListDrawable createButtonBackgroundWithPressedState(Context ctx, int backgroundColor, boolean rounded) {
        StateListDrawable states = new StateListDrawable();

        GradientDrawable pressedBgDrawable = new GradientDrawable();
        pressedBgDrawable.setShape(GradientDrawable.RECTANGLE);
        if (rounded) {
            pressedBgDrawable.setCornerRadius(convertDpToPixel(3, ctx));
        }
        pressedBgDrawable.setColor(UiUtils.getDarkenColor(backgroundColor));
        states.addState(new int[]{android.R.attr.state_pressed}, pressedBgDrawable);

        GradientDrawable normalBgDrawable = new GradientDrawable();
        normalBgDrawable.setShape(GradientDrawable.RECTANGLE);
        if (rounded) {
            normalBgDrawable.setCornerRadius(convertDpToPixel(3, ctx));
        }
        normalBgDrawable.setColor(backgroundColor);
        states.addState(new int[]{}, normalBgDrawable);

        return states;
    }

    /**
     * Transparent fill with a 1 dp border.
     */
    public static Drawable generateBackgroundBorder(Context ctx, int borderColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.TRANSPARENT);
        bg.setStroke(convertDpToPixel(1, ctx), borderColor);
        return bg;
    }

    /**
     * Adds the section's top margin from settings to the height of any category header above the
     * list.
     */
    public static int calculateListTopPadding(Context ctx, String sectionId) {
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
        paddingTop += UiUtils.getTopCategoryPadding(ctx, sectionId);
        return paddingTop;
    }

    /**
     * Adds a header height only when subsections are enabled and there is more than one; the
     * height comes from the dimension of the section's category template, and any other template
     * adds 0.
     */
    public static int getTopCategoryPadding(Context ctx, String sectionId) {
        int paddingTop = 0;
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                && (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1)) {
            CategoryTemplate categTempl = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            if (categTempl == CategoryTemplate.CIRCLEBAND) {
                paddingTop += ctx.getResources().getDimensionPixelSize(R.dimen.circleband_height);
            } else if (categTempl == CategoryTemplate.PAGER) {
                paddingTop += ctx.getResources().getDimensionPixelSize(R.dimen.category_pager_height);
            } else if (categTempl == CategoryTemplate.DROPDOWN) {
                paddingTop += ctx.getResources().getDimensionPixelSize(R.dimen.categorie_dropdown_top_container_height);
            }
        }
        return paddingTop;
    }
}
