// Stand-in for the Google Play services maps SDK (a map renderer): a camera move, applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Works in plain degrees rather than the Mercator projection of the maps SDK. When the map has no
 * room for the bounds, it keeps the zoom; the SDK throws IllegalStateException in that case.
 */
public final class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;
    private final float mScrollX, mScrollY;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding, float scrollX, float scrollY) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
        mScrollX = scrollX;
        mScrollY = scrollY;
    }

    /** The camera after this update, on a map of the given size in pixels (256 pixels span 360 degrees at zoom 0). */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (mTarget != null) {
            return new CameraPosition(mTarget, mZoom);
        }
        if (mBounds != null) {
            LatLng sw = mBounds.southwest, ne = mBounds.northeast;
            LatLng center = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double lngSpan = Math.max(ne.longitude - sw.longitude, 1e-6), latSpan = Math.max(ne.latitude - sw.latitude, 1e-6);
            int w = width - 2 * mPadding, h = height - 2 * mPadding;
            if (w <= 0 || h <= 0) {
                return new CameraPosition(center, current.zoom);
            }
            double zoom = Math.min(Math.log(w * 360 / (256 * lngSpan)), Math.log(h * 360 / (256 * latSpan))) / Math.log(2);
            return new CameraPosition(center, (float) Math.max(0, Math.min(21, zoom)));
        }
        double degreesPerPixel = 360 / (256 * Math.pow(2, current.zoom));
        return new CameraPosition(new LatLng(current.target.latitude - mScrollY * degreesPerPixel,
                current.target.longitude + mScrollX * degreesPerPixel), current.zoom);
    }
}
