/*
 * Sizes an image view from its drawable's proportions: width comes from the measure spec, may be
 * capped at the drawable's own width and raised to a minimum, and height follows from that width.
 * The setters only store values that onMeasure reads on the next measure pass.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
	private boolean allowStrech = true;
	private boolean is169 = false;
	private int customMinWidth;
	
	public AspectRatioImageView(Context context) {
		super(context);
	}
	
	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if(d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() != -1) {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// With stretching off, a 1080 px slot and a 600 px wide drawable give width 600. The
			// minimum width check runs after this, so it overrides the cap.
			width = (width > w && !allowStrech) ? w : width;
			width = (width < customMinWidth) ? customMinWidth : width;
			
			// Integer math keeps the drawable's ratio, so a 600 x 400 drawable at width 900 gives
			// 900*400/600 = 600. The 16:9 flag replaces this with width * 9/16.
			int height = width * h / w;
			if (is169) {
				height = (int) (width * 0.5625f);
			}
			setMeasuredDimension(width, height);
		}else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setAllowStrech(boolean allowStrech) {
		this.allowStrech = allowStrech;
	}
	
	public void setMinWidth(int minWidth) {
		customMinWidth = minWidth;
	}

	public void setIs169(boolean is169) {
		this.is169 = is169;		
	}
	
}
