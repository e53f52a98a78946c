package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Blurred copies of bitmaps (backgrounds of the loyalty dialogs, profile headers, blurred settings images),
 * by box blur passes in both directions, which come close to a gaussian blur.
 */
public class Blur {

    private static final int PASSES = 2;

    /**
     * @return a blurred copy of the bitmap (the bitmap itself if there is nothing to blur)
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        if (sentBitmap == null) {
            return null;
        }
        return fastblur(context, sentBitmap, radius, 0, 0, sentBitmap.getWidth(), sentBitmap.getHeight());
    }

    /**
     * @return a copy of the bitmap where only the rectangle (x, y, width, height) is blurred
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius, int x, int y, int width, int height) {
        if (sentBitmap == null || radius < 1) {
            return sentBitmap;
        }
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        int w = Math.min(sentBitmap.getWidth(), x + width) - left;
        int h = Math.min(sentBitmap.getHeight(), y + height) - top;

        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, left, top, w, h);
        int[] buffer = new int[w * h];
        for (int i = 0; i < PASSES; i++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, left, top, w, h);
        return bitmap;
    }

    /**
     * One pass of box blur, along the rows (horizontal) or the columns, edges clamped
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
                int pOut = in[start + clamp(i - radius, length) * step];
                int pIn = in[start + clamp(i + radius + 1, length) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * @return what the activity's window shows now
     */
    public static Bitmap takeScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
