/*
 * Opens the inherited video player as a full-screen, title-less window, also hiding the system
 * navigation and status bars on API 16 and later.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obvizo.v2.core.common.utils.Utils;

@SuppressLint("Registered")
public class HTML5VideoFullScreenActivity extends VideoPlayerActivity
{
	// region Activity Lifecycle
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature must be requested before any content view is set, so these calls
		// precede super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(Utils.hasJellyBean_API16())
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);	
		}
		super.onCreate(savedInstanceState);
	}
	// endregion
}
