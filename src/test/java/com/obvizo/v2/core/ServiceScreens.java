package com.obvizo.v2.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.v2.AppRun;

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
		// A hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
	}

	/** Taps the visible text as a user does, once it shows (a download may still be on its way): the click goes to the text or to the nearest view around it that listens to clicks. */
	public static void tap(View root, String text) throws InterruptedException {
		// Tries for up to 15 s, in 301 rounds of 50 ms, before failing.
		for (int waited = 0; waited <= 15000; waited += 50) {
			for (TextView t : find(root, TextView.class)) {
				if (text.equals(t.getText().toString())) {
					// The click goes to the text view or its nearest ancestor with a click
					// listener. If none listens, the topmost view gets a click that does nothing.
					View v = t;
					while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
					v.performClick();
					return;
				}
			}
			AppRun.idle(50);
		}
		// Reached only after the whole wait without an exact match of the text.
		throw new AssertionError("no visible text \"" + text + "\"");
	}
}
