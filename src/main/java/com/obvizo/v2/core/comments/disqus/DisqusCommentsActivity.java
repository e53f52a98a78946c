package com.obvizo.v2.core.comments.disqus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.navbar.CommonNavbarButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.Locale;

public class DisqusCommentsActivity extends GBNavbarActivity {
	
	private WebView mWebview;
	private String mainHtml;
	/**
	 * True while the next finished page is expected to be the template that still needs its
	 * loadComments call.
	 */
	private boolean isCommentsFirstTimeLaunched = true;
	
	/**
	 * The extra keys must match the ones onCreate reads; the screen slides in from the bottom, and
	 * finish slides it back out.
	 */
	public static void startActivity(Activity activity, String sectionId, String shortname, String articleUrl, String articleTitle) {
		Intent intent = new Intent(activity, DisqusCommentsActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("shortname", shortname);
		intent.putExtra("articleTitle", articleTitle);
		intent.putExtra("articleUrl", articleUrl);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		if (value == null)
			return null;
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled again; for example it's becomes it\'s, and % becomes \x25, so no percent
		// sequence appears in the javascript: URL.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);
		Bundle b = getIntent().getExtras();
		final String shortname = b.getString("shortname");
		final String articleTitle = b.getString("articleTitle");
		final String articleUrl = b.getString("articleUrl");

		//OK button
		CommonNavbarButton validateButton = CommonNavbarButton.createOkButton(this, mSectionId);
		// The OK button closes the screen.
		mNavBar.addLeftButton(validateButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//previous button
		final CommonNavbarButton previousButton = CommonNavbarButton.createPreviousButton(this, mSectionId);
		mNavBar.addRightButton(previousButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.goBack();
			}
		});
		
		//next button
		final CommonNavbarButton nextButton = CommonNavbarButton.createNextButton(this, mSectionId);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
		// The left margin, one cell border wide, separates the next button from the previous
		// button.
		lp.setMargins(getResources().getDimensionPixelSize(R.dimen.common_cell_border_width), 0, 0, 0);
		nextButton.setLayoutParams(lp);
		mNavBar.addRightButton(nextButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.goForward();
			}
		});

		mWebview = (WebView) findViewById(R.id.custom_browser_webview);
		// JavaScript must be on for the loadComments call that onPageFinished makes into the
		// template.
		mWebview.getSettings().setJavaScriptEnabled(true);
		if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId))
			mWebview.getSettings().setBuiltInZoomControls(true);
		
		//default chrome client so JS alert/confirm/prompt dialogs are handled
		mWebview.setWebChromeClient(new WebChromeClient() {
		});

		mWebview.setWebViewClient(new CustomWebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {

				GBLog.i("on load ressources", url);
				// The buttons are re-enabled or disabled as each resource loads, so they follow
				// the WebView's current history.
				previousButton.setEnabled(view.canGoBack());
				nextButton.setEnabled(view.canGoForward());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				GBLog.d("DISQUS", "on page finished with " + url);
				if (isCommentsFirstTimeLaunched) {
					GBLog.d("disqus arguments", shortname + "_______" + articleUrl + "_______" + articleTitle);
					// For example, shortname blog, URL u and title t produce
					// javascript:loadComments('blog','u','t'); Locale.US keeps the formatting
					// independent of the device locale.
					mWebview.loadUrl(String.format(Locale.US, "javascript:loadComments('%s','%s','%s');", escapeJs(shortname), escapeJs(articleUrl), escapeJs(articleTitle)));
					isCommentsFirstTimeLaunched = false;
				}
				else if (url.startsWith("http://disqus.com/next/login-success") || url.startsWith("http://disqus.com/_ax/facebook/complete") || url.startsWith("http://disqus.com/_ax/google/complete") || url.startsWith("http://disqus.com/_ax/twitter/complete") || url.startsWith("http://disqus.com/next/login/?forum=" + shortname + "#") 
						|| url.startsWith("https://disqus.com/next/login-success") || url.startsWith("https://disqus.com/_ax/facebook/complete") || url.startsWith("https://disqus.com/_ax/google/complete") || url.startsWith("https://disqus.com/_ax/twitter/complete") || url.startsWith("https://disqus.com/next/login/?forum=" + shortname + "#")) 
				{
					// After a sign-in completes, through Disqus itself, Facebook, Google or
					// Twitter, over http or https, or when the forum login page for this shortname
					// is reached, the template is reloaded and the flag reset so comments load
					// again.
					mWebview.loadDataWithBaseURL("http://disqus.com", mainHtml, "text/html", "UTF-8", null);
					isCommentsFirstTimeLaunched = true;

				}
			}

		});

		// An HTML template from settings takes precedence; the bundled raw template is used only
		// when settings return null.
		mainHtml = Settings.getGbsettingsDisqusHtml();
		if (mainHtml == null)
			mainHtml = DataManager.instance().getStringFromResources(R.raw.disqus_static_embed_template);

		// Set before the first load so that the template's first finished load triggers the
		// comments call.
		isCommentsFirstTimeLaunched = true;
		mWebview.loadDataWithBaseURL("http://disqus.com", mainHtml, "text/html", "UTF-8", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		boolean res = true;

		// The back key steps back through WebView history and closes the screen only when there is
		// no history left; it is always consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebview.canGoBack())
				mWebview.goBack();
			else
				finish();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
	
	@Override
    public void onStart() {
    	// Each onStart increments the counter and each onStop decrements it; global tracking stops
    	// in onStop only when the counter reaches 0.
    	GBApplication.incrementCounter();
    	
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()){
			StatsManager.getInstance().startTracking();
		}
		
		StatsManager.getInstance().startTrackingExternStats(this);
    	super.onStart();
    }
    
    @Override
    public void onStop() {
    	GBApplication.decrementCounter();
    	
    	if (GBApplication.getCounterStateForBackground() == 0){
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);
    	super.onStop();
    }
    
    //stats and Facebook event if install
    @Override
    public void onResume() {
    	super.onResume();
		String activityName = "ListComment";
		// A page view and an appearance event are recorded on every resume, not only on the first
		// one.
		StatsManager.getInstance().trackPageView(activityName);
		StatsManager.getInstance().trackEvent("Custom browser view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
		
    }


	/**
	 * Slide out to the bottom when closing
	 */
	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish so the screen slides out toward the bottom.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

}
