package com.obvizo.v2.data.ads.cheetah;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Translucent dialog that loads an interstitial page. It hides itself while the page loads,
 * reappears only if the page loaded an image, and dismisses itself on any error.
 */
public class CheetahAdInterstitialDialog extends Dialog implements DialogInterface.OnDismissListener, CheetahInterstitialJSHandler.OnJavaScriptInterstitialListener {
	
	public enum AdVisibilityStateType {
		ON_LOADING,
		ON_ERROR,
		ON_DISPLAYED
	}
	
	private final static String TAG = CheetahAdInterstitialDialog.class.getSimpleName();

	private CheetahAdItem mCheetahAdItem;
	private OnCheetahAdInterstitialCallback mListener;

	private ImageView mIvCloseBtn;
	private ProgressBar mProgressBar;
	private WebView mWebView;
	
	public interface OnCheetahAdInterstitialCallback {
		void onAdInterstitialDisplayed();
		void onAdInterstitialClosed();
	}

	/**
	 * Constructor
	 * @param context
	 */
	public CheetahAdInterstitialDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_cheetah_insterstitial_layout);
		
		mIvCloseBtn = (ImageView) findViewById(R.id.ivAdsCheetahInterstitialCloseBtn);
		mWebView = (WebView) findViewById(R.id.wvAdsCheetahInterstitialWebview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressAdsCheetahInterstitialLoading);
		
		initAdInterstitial();
	}

	/**
	 * Initialize the WebView inside the Dialog.
	 */
	private void initAdInterstitial() {

		// AdBanner initialization
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false); // disable ScrollBar
		mWebView.setOnTouchListener(null);
		mWebView.setVisibility(View.GONE);

		// Generate webviewclient and set callback to get error and on visible callback
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {

			// Records whether the current page requested a .png, .jpg or .gif. A page without one
			// counts as a failed ad.
			private boolean foundImageResource = false; 
			
			@Override
		    public void onLoadResource(WebView view, String url) {
		        // Only the URL suffix is checked, so "a.png?v=1" does not count as an image.
		        if (foundImageResource == false && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif"))) { 
		            // the image resource is loaded
		        	foundImageResource = true;
		        }
		        super.onLoadResource(view, url);
		    }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Unlike the banner, a click sends no callback to the listener.
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
				// Reset after the state change, so images loaded by the new page set the flag
				// again.
				foundImageResource = false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (foundImageResource) {
					updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
				} else {
					// if the image was not loaded on onPageFinished event there is a problem
					updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// ON_ERROR dismisses the dialog, and onDismiss destroys the WebView and sets
				// mWebView to null.
				updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
			}
		});
		
		
		// Generate a JS handler to be attached to the webview.
		CheetahInterstitialJSHandler javaScriptHandler = new CheetahInterstitialJSHandler(this);
		// Makes the handler visible to page script under the name "mraid".
		mWebView.addJavascriptInterface(javaScriptHandler, "mraid");

		
		// Without a pool id, dismiss() runs before the dismiss listener is set, so
		// onAdInterstitialClosed is not sent.
		String urlLoad = generateLoadUrl();
		if (urlLoad != null) {
			// load the url and add button close behaviors.
			mWebView.loadUrl(urlLoad);
			
			mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss current dialog
					dismiss();
				}
			});

			// onDismiss frees the WebView and reports the close.
			setOnDismissListener(this);
		} else {
			// dismiss the view
			dismiss();
		}
		
	}

	/**
	 * Update state visibility of the ad interstitial view.
	 * It will dismiss, hide or show the dialog.
	 * Called when the content is loading, displayed, or in error page.
	 * @param adVisibilityStateType 
	 */
	private void updateAdViewStateVisibility(final AdVisibilityStateType adVisibilityStateType) {
		// Callbacks can still arrive after onDismiss has set mWebView to null. The catch logs
		// those calls instead of letting them crash.
		try {
			switch (adVisibilityStateType) {

			case ON_LOADING: {
				// hide() keeps the dialog alive so that ON_DISPLAYED can show() it again.
				// dismiss() would end it.
				hide();
				mProgressBar.setVisibility(View.VISIBLE);
				mIvCloseBtn.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
			}
			break;

			case ON_ERROR: {
				mProgressBar.setVisibility(View.GONE);
				mIvCloseBtn.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				dismiss(); // dismiss the dialog
			}
			break;

			case ON_DISPLAYED: {
				mProgressBar.setVisibility(View.GONE);
				mIvCloseBtn.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
				// The listener is notified before show(), so it runs while the dialog is still
				// hidden.
				if (mListener != null)
					mListener.onAdInterstitialDisplayed();
				show();
			}break;

			default:
				break;
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Generate the loadURL by using the poolId.
	 * @return loadUrl or null if any problem
	 */
	private String generateLoadUrl() {
		String urlLoad = null;
		if (mCheetahAdItem != null && mCheetahAdItem.getPoolId() != null) {
			urlLoad = CheetahUtils.buildUri(getContext(), "http://interstitial.mobpartner.mobi?disp_interstitial=1", mCheetahAdItem.getPoolId());
		} else {
			GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
		}
		return urlLoad;
	}


	/**
	 * Display CheetahAd View as interstitial dialog.
	 * Create a CheetahAd objet and display it with a listener if needed.
	 * @param context
	 * @param cheetahAdItem
	 * @param mListener
	 */
	public static void showInterstitial(Context context, CheetahAdItem cheetahAdItem, OnCheetahAdInterstitialCallback mListener) {
		try {
			// Generate and show Interstitial if Ad is available.
			if (cheetahAdItem != null && cheetahAdItem.getPoolId() != null && !cheetahAdItem.getPoolId().isEmpty()) {
				CheetahAdInterstitialDialog adInterstitial = new CheetahAdInterstitialDialog(context);
				adInterstitial.setCheetahAdItem(cheetahAdItem);
				adInterstitial.setOnCheetahAdInterstitialCallback(mListener);
				// show() triggers onCreate, which starts the page load.
				adInterstitial.show();
			}
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
	}



	/**
	 * Set CheetahAd Object containing the pool ID
	 * @param cheetahAdItem
	 */
	public void setCheetahAdItem(CheetahAdItem cheetahAdItem) {
		this.mCheetahAdItem = cheetahAdItem;
	}

	
	/**
	 * Set an OnCheetahAdInterstitialCallback to the current view to get callback for
	 * AdDisplayed and AdClosed callback.
	 * @param mListener
	 */
	public void setOnCheetahAdInterstitialCallback(
			OnCheetahAdInterstitialCallback mListener) {
		this.mListener = mListener;
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		// dereference the webview, stop loading, destroy the webview and set it to null.
		if(mWebView != null) {
			// The WebView is detached from its parent before destroy().
			if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup)mWebView.getParent()).removeView(mWebView);
			}
		    mWebView.stopLoading();
		    mWebView.destroy();
		    mWebView = null;
		}
		// This is reached by the close button, by error dismissal, and by any other dismiss.
		if (mListener != null)
			mListener.onAdInterstitialClosed();
	}


}
