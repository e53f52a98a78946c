/*
 * Lays a menu container (mBehind) under a full-size content container (mAbove) and slides the
 * content sideways by setting translations from one open fraction between 0 and 1. Every change of
 * that fraction goes through setOpenFraction or applyOpenFraction, which move both containers,
 * hide the closed menu and redraw; animateTo drives the same path from a ValueAnimator. For
 * touches, onInterceptTouchEvent decides on ACTION_DOWN whether the gesture may drag, and
 * startDragIfNeeded starts a drag past the touch slop. onTouchEvent then turns the finger move
 * into a fraction and settles to open or closed on release. drawChild paints a fade over the menu
 * and a shadow at the content edge from the same fraction.
 */
package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu lying behind the content of an activity: the content slides aside
 * (by a drag from its edge, or by {@link #toggle()}/{@link #showMenu()}) to show the menu,
 * and slides back on {@link #showContent()}, a tap on it or a drag back.
 */
public class SlidingMenu extends FrameLayout {

	/** The menu is on the left of the content */
	public static final int LEFT = 0;
	/** The menu is on the right of the content */
	public static final int RIGHT = 1;

	/** The menu can be dragged open from the edge of the content only */
	public static final int TOUCHMODE_MARGIN = 0;

	/** The whole window (with the action bar) slides */
	public static final int SLIDING_WINDOW = 0;
	/** Only the content of the activity slides */
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Width in dp of the edge strip from which a closed menu can be dragged open; on a density of
	 * 2 it gives 96 px in mMarginWidth.
	 */
	private static final int MARGIN_DP = 48;
	/**
	 * Duration in ms of a full closed-to-open animation; animateTo scales it by the distance left,
	 * so half the way takes 125 ms.
	 */
	private static final int ANIMATION_DURATION = 250;

	/**
	 * Menu container, mBehindWidth wide and aligned to the menu side; it is added first, so it is
	 * drawn under the content.
	 */
	private final FrameLayout mBehind;
	/**
	 * Content container at full size, moved only by translationX; it is added second, so it covers
	 * the menu.
	 */
	private final FrameLayout mAbove;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	/**
	 * Menu width in px, and also how far the content slides when fully open.
	 */
	private int mBehindWidth;
	private float mFadeDegree = 0;
	private float mBehindScrollScale = 0;
	private Drawable mShadowDrawable;
	private int mShadowWidth;

	// Opening of the menu, from 0 (closed) to 1 (open)
	private float mOpenFraction = 0;
	/**
	 * Kept so that a new animation or a drag can cancel the running one.
	 */
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private final int mMarginWidth;
	/**
	 * Four times the system minimum fling speed, in px per second, so only a brisk release decides
	 * by its direction.
	 */
	private final int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	/**
	 * Touch-down point and open fraction at that moment; drag moves are measured from them.
	 */
	private float mDownFraction;
	private boolean mIsBeingDragged;
	/**
	 * Whether the current gesture may drag or close the menu; set on ACTION_DOWN and cleared by
	 * endDrag.
	 */
	private boolean mMayDrag;
	private VelocityTracker mVelocityTracker;

	private final Paint mFadePaint = new Paint();

	public SlidingMenu(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		mMarginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		// Default menu width is three quarters of the display width: 1080 px gives 810 px.
		mBehindWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;

		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mFadePaint.setColor(Color.BLACK);
		setWillNotDraw(false);
		// Puts both containers at their closed positions and hides the menu before the first
		// layout.
		applyOpenFraction();
	}

	/**
	 * Changing the side moves the menu gravity and flips the direction of both translations.
	 */
	public void setMode(int mode) {
		mMode = mode;
		applyBehindLayout();
		applyOpenFraction();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId, null);
		invalidate();
	}

	public void setBehindWidthRes(int resId) {
		setBehindWidth(getResources().getDimensionPixelSize(resId));
	}

	/**
	 * Translations are reapplied because the fully open offset equals this width.
	 */
	public void setBehindWidth(int width) {
		mBehindWidth = width;
		applyBehindLayout();
		applyOpenFraction();
	}

	/**
	 * @param degree darkness of the menu when closed, from 0 to 1; it clears as the menu opens
	 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/**
	 * @param scrollScale how much the menu moves while the content slides (0: not at all, 1: with the content)
	 */
	public void setBehindScrollScale(float scrollScale) {
		mBehindScrollScale = scrollScale;
		applyOpenFraction();
	}

	/**
	 * Puts the sliding menu in the activity, around its content (SLIDING_CONTENT) or its whole window (SLIDING_WINDOW).
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		// SLIDING_WINDOW wraps the first child of the decor view, so the action bar slides too;
		// otherwise the child of the content frame is wrapped.
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		// The activity's first child must leave its parent before mAbove can take it, and this
		// layout takes its place at full size.
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContent(content);

		// The content must hide the menu while closed
		if (content.getBackground() == null) {
			// Falls back to the theme's windowBackground resource; an id of 0 means the theme
			// gives none, and the content is left as it is.
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				content.setBackgroundResource(background);
			}
		}
	}

	private void setContent(View content) {
		mAbove.removeAllViews();
		mAbove.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		// A view can have only one parent, so the menu is detached first; any earlier menu is
		// dropped.
		if (menu.getParent() != null) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private boolean isMenuShowing() {
		// Any partial opening counts as showing, so toggle during a drag or an animation closes.
		return mOpenFraction > 0;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		animateTo(1);
	}

	public void showContent() {
		animateTo(0);
	}

	/**************************************************************/
	/* POSITIONS                                                  */
	/**************************************************************/

	private void applyBehindLayout() {
		// These are the FrameLayout params set in the constructor, reused so only width and
		// gravity change.
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.width = mBehindWidth;
		params.gravity = (mMode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
		mBehind.setLayoutParams(params);
	}

	private void setOpenFraction(float fraction) {
		// Clamping to [0, 1] stops drags past either end at fully open or fully closed.
		mOpenFraction = Math.max(0, Math.min(1, fraction));
		applyOpenFraction();
	}

	private void applyOpenFraction() {
		// +1 slides the content right for a left menu, -1 slides it left for a right menu.
		int direction = (mMode == LEFT ? 1 : -1);
		mAbove.setTranslationX(direction * mOpenFraction * mBehindWidth);
		// The menu starts offset outward by (1 - fraction) × width × scroll scale and reaches 0
		// when open: with width 800 and scale 0.25 it sits 200 px out when closed and 100 px out
		// at half.
		mBehind.setTranslationX(-direction * (1 - mOpenFraction) * mBehindWidth * mBehindScrollScale);
		// Hiding the closed menu keeps it from drawing or taking touches under the content.
		mBehind.setVisibility(mOpenFraction > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private void animateTo(float target) {
		if (mAnimator != null) {
			// Cancelling keeps the old update listener from fighting the new one over the
			// fraction.
			mAnimator.cancel();
		}
		// Starts from the current fraction, so reversing mid-way continues smoothly.
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
		// Duration is proportional to the distance: from 0.3 to 1 it is 250 × 0.7 = 175 ms; a zero
		// distance gives 0 ms.
		mAnimator.setDuration((long) (ANIMATION_DURATION * Math.abs(target - mOpenFraction)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The child is drawn first so that the fade and the shadow land on top of it.
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == mBehind && mOpenFraction > 0 && mFadeDegree > 0) {
			// Darken the menu, less and less as it opens
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - mOpenFraction)));
			// The rectangle adds the menu's translation because getLeft and getRight ignore
			// translationX.
			canvas.drawRect(mBehind.getLeft() + mBehind.getTranslationX(), 0,
					mBehind.getRight() + mBehind.getTranslationX(), getHeight(), mFadePaint);
		} else if (child == mAbove && mOpenFraction > 0 && mShadowDrawable != null && mShadowWidth > 0) {
			// Shadow along the edge of the content
			int edge = (int) (mAbove.getTranslationX() + (mMode == LEFT ? 0 : getWidth()));
			if (mMode == LEFT) {
				mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			} else {
				mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			}
			mShadowDrawable.draw(canvas);
		}
		return result;
	}

	/**************************************************************/
	/* TOUCHES                                                    */
	/**************************************************************/

	private boolean isOnContent(float x) {
		// Left edge of the content after sliding; the content is as wide as this layout.
		float left = mAbove.getTranslationX();
		return x >= left && x <= left + getWidth();
	}

	private boolean isInMargin(float x) {
		// The strip is mMarginWidth px wide, at the screen edge on the menu's side.
		return mMode == LEFT ? x <= mMarginWidth : x >= getWidth() - mMarginWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Saving the start fraction lets a drag on an open menu move relative to fully
				// open.
				mDownFraction = mOpenFraction;
				mIsBeingDragged = false;
				if (isMenuShowing()) {
					// While open, the content takes the touches: a tap or a drag closes the menu
					mMayDrag = isOnContent(ev.getX());
					// Returning true takes the whole gesture from the content's children, so a tap
					// on the slid content reaches onTouchEvent and closes the menu, while touches
					// on the visible menu pass through.
					return mMayDrag;
				}
				// While closed, any other touch mode allows a drag from anywhere; the margin mode
				// allows it only from the edge strip.
				mMayDrag = mTouchModeAbove != TOUCHMODE_MARGIN || isInMargin(ev.getX());
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true sends the rest of the gesture to onTouchEvent and cancels it for
				// the children.
				if (mMayDrag && startDragIfNeeded(ev)) {
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		int openingDirection = (mMode == LEFT ? 1 : -1);
		// While closed only a move toward the opening side counts; while open either way counts,
		// since dragging back closes.
		boolean rightWay = isMenuShowing() || dx * openingDirection > 0;
		// A drag needs more than the slop along x and more x than y movement, so vertical scrolls
		// in the content are left alone: slop 16, dx 20 and dy 10 start one.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && rightWay) {
			mIsBeingDragged = true;
			// Grabbing the menu during an animation stops it, so the finger takes over from the
			// current fraction.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gestures not allowed on ACTION_DOWN are refused here and go on to other views.
		if (!mMayDrag) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		int openingDirection = (mMode == LEFT ? 1 : -1);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged || startDragIfNeeded(ev)) {
					float dx = ev.getX() - mDownX;
					// The fraction follows the finger: with width 800, starting closed with dx 200
					// gives 0.25, and starting open with dx -400 gives 0.5.
					setOpenFraction(mDownFraction + openingDirection * dx / mBehindWidth);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					// Units of 1000 give px per second, the unit of mMinFlingVelocity.
					mVelocityTracker.computeCurrentVelocity(1000);
					// The sign is flipped for a right menu, so positive always means toward
					// opening.
					float velocity = mVelocityTracker.getXVelocity() * openingDirection;
					if (Math.abs(velocity) > mMinFlingVelocity) {
						// A fast fling opens or closes by its direction, wherever the menu is.
						animateTo(velocity > 0 ? 1 : 0);
					} else {
						// A slow release snaps to the nearer end.
						animateTo(mOpenFraction > 0.5f ? 1 : 0);
					}
				} else if (isMenuShowing()) {
					// A tap on the slid content, with no drag, closes the menu.
					showContent();
				}
				endDrag();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					animateTo(mOpenFraction > 0.5f ? 1 : 0);
				}
				endDrag();
				return true;
			default:
				return true;
		}
	}

	/**
	 * Resets the gesture and recycles the tracker; onTouchEvent obtains a new one for the next
	 * gesture.
	 */
	private void endDrag() {
		mIsBeingDragged = false;
		mMayDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
