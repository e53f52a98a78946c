/*
 * Base for buttons whose background is a state selector of four shape drawables.
 * setBackgroundColor installs a fresh copy of the subclass's selector on the view returned by
 * getButtonRootView, then colours and borders each state. setCornerRadius reshapes that installed
 * background, so setBackgroundColor must run first.
 */
package com.obvizo.v2.core.contact.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ColorUtils;

public abstract class StatefulButton extends FrameLayout {

	protected abstract int getLayoutId();

	protected abstract int getStateSelectorId();

	protected abstract View getButtonRootView();

	public StatefulButton(final Context context) {
		super(context);
	}

	@TargetApi(11)
	public StatefulButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatefulButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private Drawable[] extractDrawablesFromSelector(StateListDrawable backgroundDrawable) {
		// The selector's constant state is cast to DrawableContainerState, and its children come
		// back in the order the selector declares its items.
		DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) backgroundDrawable.getConstantState();
		Drawable[] childDrawables = drawableContainerState.getChildren();
		return childDrawables;
	}

	@TargetApi(16)
	public void setBackgroundColor(int backgroundColor, int borderColor, int borderWidthDimenId) {
		// mutate gives this view its own state, so recolouring does not change other views that
		// load the same selector resource.
		StateListDrawable backgroundDrawable = (StateListDrawable) getResources().getDrawable(getStateSelectorId()).mutate();
		if (Utils.hasJellyBean_API16()) {
			getButtonRootView().setBackground(backgroundDrawable);
		} else {
			getButtonRootView().setBackgroundDrawable(backgroundDrawable);
		}
		// Pressed and focused states use the colour darkened by a factor of 0.3, while activated
		// and default keep the colour as given.
		int darkerBackgroundColor = ColorUtils.darken(backgroundColor, 0.3f);
		Drawable[] childDrawables = extractDrawablesFromSelector(backgroundDrawable);
		// The indices assume the selector lists its items as activated, pressed, focused, default,
		// each a GradientDrawable. Any other order or type gives wrong colours, a
		// ClassCastException or an index error.
		GradientDrawable activatedDrawable = (GradientDrawable) childDrawables[0];
		GradientDrawable pressedDrawable = (GradientDrawable) childDrawables[1];
		GradientDrawable focusedDrawable = (GradientDrawable) childDrawables[2];
		GradientDrawable defaultDrawable = (GradientDrawable) childDrawables[3];
		// The border width is a dimension resource id converted to whole pixels. The same stroke
		// goes on every state, so only the fill changes on press.
		activatedDrawable.setStroke(getResources().getDimensionPixelSize(borderWidthDimenId), borderColor);
		pressedDrawable.setStroke(getResources().getDimensionPixelSize(borderWidthDimenId), borderColor);
		focusedDrawable.setStroke(getResources().getDimensionPixelSize(borderWidthDimenId), borderColor);
		defaultDrawable.setStroke(getResources().getDimensionPixelSize(borderWidthDimenId), borderColor);
		activatedDrawable.setColor(backgroundColor);
		pressedDrawable.setColor(darkerBackgroundColor);
		focusedDrawable.setColor(darkerBackgroundColor);
		defaultDrawable.setColor(backgroundColor);
	}

	public void setCornerRadius(float cornerRadius) {
		// This reads the background that is already installed. Without an earlier
		// setBackgroundColor call it is not a StateListDrawable of this shape, and the cast fails.
		StateListDrawable backgroundDrawable = (StateListDrawable) getButtonRootView().getBackground().mutate();
		Drawable[] childDrawables = extractDrawablesFromSelector(backgroundDrawable);
		GradientDrawable activatedDrawable = (GradientDrawable) childDrawables[0];
		GradientDrawable pressedDrawable = (GradientDrawable) childDrawables[1];
		GradientDrawable focusedDrawable = (GradientDrawable) childDrawables[2];
		GradientDrawable defaultDrawable = (GradientDrawable) childDrawables[3];
		activatedDrawable.setCornerRadius(cornerRadius);
		pressedDrawable.setCornerRadius(cornerRadius);
		focusedDrawable.setCornerRadius(cornerRadius);
		defaultDrawable.setCornerRadius(cornerRadius);
	}
}
