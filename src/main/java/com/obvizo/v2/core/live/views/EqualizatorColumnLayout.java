package com.obvizo.v2.core.live.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.magistrol.R;

import java.util.ArrayList;

/**
 * Layout class used in the Equalizator.<br/>
 * One EqualizatorColumnLayout corresponds to one Equalizator's column.
 *
 */
public class EqualizatorColumnLayout extends ImageView{

	private int numberSquareTotal;
	private int numberSquareCurrent;

	private int heightColumn;

	private int squareDimenHeight;
	private int columnMargin;
	private int squareMarginTop;
	private int screenHeight;

	int animationTime = 200;
	ArrayList<String> result;
	int countFromFile=0;
	ArrayList<Integer> maxList;
	Boolean isStop = false;

	public EqualizatorColumnLayout(Context c) {
		super(c);
	}

	public EqualizatorColumnLayout(Context c, AttributeSet attributeSet) {
	    super(c, attributeSet);
	}

	@SuppressLint("NewApi")
	public EqualizatorColumnLayout(Context c, AttributeSet attributeSet, int defStyle) {
	    super(c, attributeSet, defStyle);
	}

	/**
	 * This ImageView's constructor stores the screen height and the data used for the display.
	 *
	 * @param c : the application context.
	 * @param result : the data used for the display.
	 * @param maxList : scaling information used for the display.
	 */
	public EqualizatorColumnLayout(Context c, ArrayList<String> result, ArrayList<Integer> maxList) {
		super(c);

		// screenHeight and result are set only by this constructor, so createColumn needs a column
		// built with it.
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		this.result = result;
		this.maxList = maxList;


	}

	/**
	 * This method returns the current number of squares of the column.
	 *
	 * @return int : returns current number of squares
	 */
	public int getCurrentNumberSquare() {
		return	numberSquareCurrent;
	}

	/**
	 * This method initializes the column properties, and uses those properties to configure the display.
	 *
	 */
	public void createColumn() {

		// Fixed size dimensions
		heightColumn = screenHeight / 4;
		squareMarginTop = (int) getResources().getDimension(R.dimen.equalizator_square_margin_top);
		squareDimenHeight = (int) getResources().getDimension(R.dimen.equalizator_square_dimen_height);
		columnMargin = (int) getResources().getDimension(R.dimen.equalizator_column_margin);

		// Number of squares
		numberSquareTotal = heightColumn / (squareDimenHeight + squareMarginTop);

		// The first data value of this column sets the initial height. An empty list or a
		// non-integer string throws here.
		int n = Integer.valueOf(result.get(0));

		initLayout(n);

	}

	/**
	 * This method sets the color  of the column by applying the arguments color value in the drawable of the ImageView's Equalizatorcolumn.<br/>
	 * Note that this method is called by the EqualizatorLayout.
	 *
	 * @param color : the column will be filtered in this color.
	 */
	public void setColorColumn(int color) {

		Drawable myIcon = getResources().getDrawable(R.drawable.equalizator_column);
		myIcon.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN);
		// Bottom gravity with vertical clipping makes the column grow upward as the level rises.
		setImageDrawable(new ClipDrawable(myIcon, Gravity.BOTTOM, ClipDrawable.VERTICAL));
		// createColumn must run after the ClipDrawable is set, because its first ShowAnim reads
		// that drawable.
		createColumn();
	}


	// Sets the layout parameters and immediately shows the given level
	private void initLayout(int number) {
		// Setting additional Layout parameters
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(0, 0, columnMargin, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(params);
		setScaleType(ScaleType.MATRIX);
		setPadding(0, 0, 0, 0);
        Animation ani = new ShowAnim(this, number);
        // Zero duration with fill-after makes the first value appear at once and stay after the
        // animation ends.
        ani.setDuration(0);
        ani.setInterpolator(new LinearInterpolator());
        ani.setFillAfter(true);
        ani.setStartOffset(0);

        this.startAnimation(ani);
	}

	/**
	 * This method is called by the EqualizatorLayout in order to animate the Column.
	 */
	public void startAnimation() {
		isStop = false;
		startAnimation2();
	}

	// Animates to the next value of the data, then loops until stopped
	private void startAnimation2() {

        Animation ani = new ShowAnim(this, Integer.valueOf(result.get(countFromFile)));
        ani.setDuration(animationTime);
        ani.setInterpolator(new LinearInterpolator());
        ani.setFillAfter(true);
        ani.setStartOffset(0);

        this.startAnimation(ani);
        numberSquareCurrent = numberSquareTotal;
        ani.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Wraps to the first value so the data loops for as long as the column is not
				// stopped.
				countFromFile++;
				if (countFromFile == result.size()) {
					countFromFile =0;
				}
				// Stopping only blocks the next step. The running step still finishes, and
				// fill-after keeps its final level on screen.
				if (!isStop) {
					startAnimation2();
				}


			}
		});
    }


	/**
	 * Animation wrapper class used to display the animation.
	 * It animates the level of the clip drawable imageview.
	 */
    public class ShowAnim extends Animation
    {
        ImageView imageView;
        int initialDrawableLevel;
        int targetedDrawableLevel;

        public ShowAnim(ImageView imageView, int number)
        {
            this.imageView = imageView;
            // Maps a data value to a ClipDrawable level, where 0 hides the column and 10000 shows
            // its full height. Value 200 gives 10000 (full column) and value 40 gives 2000 (20% of
            // the height shown from the bottom).
            this.targetedDrawableLevel = (number * 100) / 2;
            // Each step starts from the level currently shown, so consecutive steps chain
            // smoothly. The drawable must already be the ClipDrawable installed by setColorColumn,
            // otherwise this cast or getLevel fails.
            this.initialDrawableLevel = ((ClipDrawable) imageView.getDrawable()).
                getLevel();
        }

        protected void applyTransformation(float interpolatedTime, Transformation transformation)
        {
            // Linear interpolation between the two levels. For example, from 2000 to 6000 at
            // interpolatedTime 0.5 gives 4000.
            int newLevel = (int)(initialDrawableLevel +
                (targetedDrawableLevel - initialDrawableLevel) * interpolatedTime);
            ClipDrawable drawable = ((ClipDrawable) imageView.getDrawable());
            drawable.setLevel(newLevel);
        }

        public boolean willChangeBounds(){
            return true;
        }
    }

    public void stopAnimation() {
		isStop = true;
	}


	public int getNumberSquareTotal() {
		return numberSquareTotal;
	}

	public int getHeightColumn() {
		return heightColumn;
	}


}
