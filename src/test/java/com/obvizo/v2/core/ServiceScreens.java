package com.obvizo.v2.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds the views a user sees and taps them, for the job tests of the form, submit, coupons, loyalty and contact sections. */
public class ServiceScreens {

	/** The visible views of the given type under the root, in order. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	/** Taps the visible text as a user does: the click goes to the text or to the nearest view around it that listens to clicks. */
	public static void tap(View root, String text) {
		for (TextView t : find(root, TextView.class)) {
			if (text.equals(t.getText().toString())) {
				View v = t;
				while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no visible text \"" + text + "\"");
	}
}
