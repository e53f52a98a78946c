// Stand-in for the Google Play services maps SDK (a map renderer): a plain FrameLayout holding a
// GoogleMap that keeps what is added to it and draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap = new GoogleMap(this);
    }

    public void onResume() {
    }

    public void onDestroy() {
        mMap = null;
    }

    public void onLowMemory() {
    }

    /** The map, once onCreate has run (null before, as with the real view). */
    public GoogleMap getMap() {
        return mMap;
    }

    /** Like the real map's surface, the view fills the size its layout gives it (even when it wraps its content). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /** Like the real map, the first layout shows the camera and tells the camera change listener. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.scrollBy(0, 0));
        }
    }
}
