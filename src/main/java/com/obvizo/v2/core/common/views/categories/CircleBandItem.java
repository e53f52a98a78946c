/*
 * A single-line, centred text item for CircleBand. It shows its title in one colour when pressed
 * or selected and another otherwise, and it swaps its background on each draw. initUI must run
 * before the item is added to a LinearLayout, because it sets the text style and the LinearLayout
 * params whose width CircleBand sums.
 */
package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.Utils;

public class CircleBandItem extends TextView {
    
    private Drawable backgroundOn ;
    private Drawable backgroundOff ;

    @SuppressLint("NewApi")
    public CircleBandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleBandItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleBandItem(Context context) {
        super(context);
    }

    public void initUI(String title, Drawable backgroundOn, Drawable backgroundOff, int titleColorOn, int titleColorOff, int titleSize, Typeface typeface) {
        this.backgroundOn = backgroundOn ;
        // The unselected background is always a transparent ColorDrawable, so whatever lies behind
        // the item shows through.
        this.backgroundOff = new ColorDrawable(Color.TRANSPARENT) ;
        
        int[] pressed = new int[] {android.R.attr.state_pressed};
        int[] selected = new int[] {android.R.attr.state_selected};
        int[] normal = new int[] {};
        int[] colors = new int[] {titleColorOn, titleColorOn, titleColorOff};
        // ColorStateList uses the first state set that matches, so the empty normal set must stay
        // last; pressed or selected both give titleColorOn.
        ColorStateList csl = new ColorStateList(new int[][] {pressed, selected, normal}, colors);
        setTextColor(csl) ;
        setText(title) ;
        setTypeface(typeface) ;
        // The single-argument setTextSize treats the value as scaled pixels.
        setTextSize(titleSize) ;
        setLines(1) ;
        setGravity(Gravity.CENTER) ;

        Resources res = getResources() ;
        int padding = res.getDimensionPixelSize(R.dimen.common_padding) ;
        setPadding(padding, padding, padding, padding) ;
        
        int minWidth = res.getDimensionPixelSize(R.dimen.circlebanditem_minwidth) ;
        // Measured after the typeface and size are set, so the paint matches the drawn text.
        // Example: a 120-pixel title with padding 16 gives 152; with a minimum of 200, the width
        // becomes 200.
        int width = (int) getPaint().measureText(title) + 2*padding ;
        if (width <= minWidth) width = minWidth ;
        
        setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)) ;
    }
    
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The background is chosen from the selection state at every draw, so a setSelected call
        // takes effect on the next redraw.
        if (Utils.hasJellyBean_API16()) {
            setBackground(isSelected() ? backgroundOn : backgroundOff) ;
        } else {
            setBackgroundDrawable(isSelected() ? backgroundOn : backgroundOff) ;
        }
        
        super.onDraw(canvas);
    }
}
