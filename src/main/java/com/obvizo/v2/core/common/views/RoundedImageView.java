/*
 * Image view that draws its bitmap cropped to a centered square and masked with rounded corners,
 * anywhere from square corners to a full circle. onDraw takes the bitmap from the drawable, using
 * layer 1 of a transition drawable, copies it, and hands it to getCroppedBitmap, which scales,
 * crops and masks it. The rect, float rect and paint are static, so all instances and calls share
 * them.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
  
    private Bitmap mBitmap;
    private static final RectF mRectF = new RectF();
    private static final Rect mRect = new Rect();
    
    private static final Paint mPaint = new Paint();
    /**
     * Fraction of half the side that is used as the corner radius: 0 gives square corners and 1
     * gives a circle.
     */
    private float mRadius = 0.5f;
    
    public RoundedImageView(Context context) {
        super(context);
        initView();
    }
 
    public RoundedImageView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
 
    public RoundedImageView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
 
    private void initView() {
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
    }
       
    public void setImageRadius(float pRadius) {
    	// The value is clamped into 0..1, so 1.5 becomes 1 and -0.2 becomes 0. The view is not
    	// invalidated here, so the change shows on the next draw.
    	if (pRadius < 0) pRadius = 0;
    	mRadius = pRadius > 1 ? 1 : pRadius;
    }
    
	@Override
	protected void onDraw(Canvas canvas) {

		final Drawable drawable 	= getDrawable();

		// A zero radius, a view that is not laid out yet, or a missing drawable falls back to
		// normal ImageView drawing.
		if(mRadius == 0f || getWidth() == 0 || getHeight() == 0 || drawable == null) {
			super.onDraw(canvas);
			return;
		}
		if(drawable instanceof TransitionDrawable) {
			// For a transition drawable the layer at index 1, the image it fades to, is used. Both
			// branches cast to BitmapDrawable.
			mBitmap = ((BitmapDrawable) ((TransitionDrawable)drawable).getDrawable(1)).getBitmap();
		}
		else{
			mBitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		if(mBitmap == null){
			super.onDraw(canvas);
			return;
		}
		else{
			// Working on a mutable ARGB_8888 copy leaves the drawable's own bitmap untouched.
			mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		final int w = getWidth();
		// The side length is the view width, so the output is width x width and is drawn at the
		// top-left corner whatever the view's height.
		mBitmap = getCroppedBitmap(mBitmap, w, mRadius);
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}
    
    /**
     * radius is the target side length in pixels and cornerRadius is the 0..1 fraction. Scaling
     * and cropping are skipped when either side already equals the target.
     */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int radius, float cornerRadius) {
        if (bmp.getWidth() != radius && bmp.getHeight() != radius) {
            if (bmp.getHeight() >= bmp.getWidth()) {
                // Portrait example: 200 x 400 to side 100 scales to 100 x 200, then keeps rows 50
                // to 150 as a 100 x 100 square.
                bmp = Bitmap.createScaledBitmap(bmp, radius, bmp.getHeight() * radius / bmp.getWidth(), true);
                bmp = Bitmap.createBitmap(bmp, 0, bmp.getHeight() / 2 - bmp.getWidth() / 2, bmp.getWidth(), bmp.getWidth());
            }
            else {
                // Landscape: the height is scaled to the side length and the centered square of
                // columns is kept.
                bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() * radius / bmp.getHeight(), radius, true);
                bmp = Bitmap.createBitmap(bmp, bmp.getWidth() / 2 - bmp.getHeight() / 2, 0, bmp.getHeight(), bmp.getHeight());
            }
        }
 
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
 
        mRectF.set(0, 0, radius, radius);
        mRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
 
        // The output starts fully transparent, so only the rounded area will hold pixels.
        canvas.drawARGB(0, 0, 0, 0);
        // The corner radius is half the side times the fraction, so side 100 with 0.5 gives 25.
        canvas.drawRoundRect(mRectF, (radius / 2) * cornerRadius, (radius / 2) * cornerRadius, mPaint);
 
        // SRC_IN keeps bitmap pixels only where the rounded rect was drawn. The mode is then
        // cleared so that the shared paint draws normally on the next call.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, mRect, mRectF, mPaint);
        mPaint.setXfermode(null);
 
        return output;
    }
}
