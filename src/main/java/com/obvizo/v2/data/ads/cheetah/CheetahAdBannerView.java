package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.magistrol.R;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * FrameLayout that wraps a WebView banner. It stays GONE while the page loads and becomes visible
 * only once the page finishes without an error. It reports each outcome to the listener.
 */
public class CheetahAdBannerView extends FrameLayout {
	
	public enum AdVisibilityStateType {
		ON_LOADING,
		ON_ERROR,
		ON_DISPLAYED
	}
	
	private final static String TAG = CheetahAdBannerView.class.getSimpleName();
	private String mPoolId;

	private CheetahAdBannerLitener mListener;

	private WebView mWebView;
	/**
	 * Set once onAttachedToWindow has applied the RelativeLayout params, so a later re-attach does
	 * not replace params that were changed afterwards.
	 */
	private boolean mAlreadyFitParent = false;
	
	/**
	 * Holds the last state. ON_ERROR is kept until a new load starts, as enforced at the end of
	 * updateAdViewStateVisibility.
	 */
	private AdVisibilityStateType currentAdVisibilityStateType = AdVisibilityStateType.ON_LOADING;
	
	public interface CheetahAdBannerLitener {
		void onAdDisplayed();
		void onAdLoadFailed();
		void onAdClicked(String trackReport);
	}

	public CheetahAdBannerView(Context context) {
		super(context);
		initAdBanner();
	}
	
	public CheetahAdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdBanner();
	}
	
	public CheetahAdBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAdBanner();
	}
	
	
	
	/**
	 * Initialize the Cheetah Banner, it will define parameters of the FrameLayout and prepare a WebView to load content.
	 */
	private void initAdBanner() {
		// Define Size of AdBanner Height according to dimens file. The width will be MATCH_PARENT
		android.view.ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
														, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
        // These params are placeholders. onAttachedToWindow replaces them under a RelativeLayout
        // parent, and callers may replace them before that.
        setLayoutParams(rootLayoutParams); // set parameters to view.
        
        // Setup WebView inside the Framelayout
        mWebView = new WebView(getContext());
        FrameLayout.LayoutParams wvLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
        																	, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
        mWebView.setLayoutParams(wvLayoutParams);  // set parameters to view
        
        // AdBanner initialization
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false); // disable ScrollBar
        mWebView.setOnTouchListener(null);
        // The WebView stays hidden until updateAdViewStateVisibility gets ON_DISPLAYED.
        mWebView.setVisibility(View.GONE);
        
        // Add WebView to Layout
        addView(mWebView);
	}

	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// if we did not yet get are container parameters, we need to apply correct one according to our parent
		if (mAlreadyFitParent  == false) {
			// Only a RelativeLayout parent gets bottom alignment. Any other parent keeps the
			// params as they are, and the flag stays false.
			View parent = (View) getParent();
			if (parent != null && parent instanceof RelativeLayout) {
				RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
																				, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
				rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        setLayoutParams(rootLayoutParams); // set parameters to view.
		        mAlreadyFitParent = true;
			}
		}
	}


	
	/**
	 * Load the CheetahBanner by using an URL pre-generated to get the ViewBanner
	 * and prepare it.
	 */
	public void show() {
		if (mWebView == null) {
			initAdBanner();	
		}
		String loadURL = generateLoadUrl();
		if (loadURL == null) {
			if (mListener != null) {
				mListener.onAdLoadFailed();
			}
			GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
		} else {
			
			// Generate webviewclient and set callback to get error and on visible callback
			mWebView.setWebChromeClient(new WebChromeClient());
			// A new client is installed on every show(). refreshBanner() reuses it, so without an
			// earlier show() a reload reports no state to the listener.
			mWebView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every navigation opens outside the app, including links inside the ad, and
					// returning true keeps the banner on its page.
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					if (mListener != null)
						mListener.onAdClicked(url);
					return true;
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// onPageFinished also fires after a failed load. This check, together with the
					// sticky ON_ERROR, keeps a failed page from being shown.
					if (currentAdVisibilityStateType == AdVisibilityStateType.ON_LOADING)
						updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);		
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// Both onReceivedError overloads are handled, because the platform calls one
					// or the other depending on API level.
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
			
			// if the url could be generated, we load it.
			mWebView.loadUrl(loadURL);
		}
	}
	
	/**
	 * Update state of the BannerView according to state and visibility of the webviewbanner.
	 */
	private void updateAdViewStateVisibility(AdVisibilityStateType adVisibilityStateType) {
		// Several error callbacks can arrive for one load, so onAdLoadFailed may fire more than
		// once.
		switch (adVisibilityStateType) {
		
		case ON_LOADING:{
			setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
		}break;
		
		case ON_ERROR:{
			if (mListener != null) {
				mListener.onAdLoadFailed();
			}
			setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
		}break;
			
		case ON_DISPLAYED:{
			setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onAdDisplayed();
			}
		}break;
		
		default:
			break;
		}
		// Once ON_ERROR is stored, only ON_LOADING can replace it. For example, start gives
		// LOADING, error gives ERROR, and finish leaves it at ERROR, so the banner stays hidden.
		if (currentAdVisibilityStateType != AdVisibilityStateType.ON_ERROR
				|| adVisibilityStateType == AdVisibilityStateType.ON_LOADING) {
			currentAdVisibilityStateType = adVisibilityStateType;
		}	
	}

	

	/**
	 * Refresh the banner so the webview will load freshly the HTML content
	 */
	public void refreshBanner() {
		if (mWebView == null) {
			initAdBanner();	
		}
		// This reloads with the client installed by show(), which gives the same state flow as the
		// first load.
		String loadURL = generateLoadUrl();
		if (loadURL == null) {
			if (mListener != null)
				mListener.onAdLoadFailed();
			GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
		} else {
			mWebView.loadUrl(loadURL);
		}	
	}

	
	/**
	 * Generate the loadURL by using the poolId.
	 * @return loadUrl or null if any problem
	 */
	private String generateLoadUrl() {
		String urlLoad = null;
		if (mPoolId != null) {
			urlLoad = CheetahUtils.buildUri(getContext(), "http://banner.mobpartner.mobi", mPoolId);
		} else {
			GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
		}
		return urlLoad;
	}


	/**
	 * Stop the CheetahView loading
	 */
	public void stopAdBanner() {
		// This only stops the current load. The WebView is kept, so show() or refreshBanner() can
		// load again.
		if (mWebView != null) {
			mWebView.stopLoading();
		}		
	}
	
	/**
	 * Add Listener to the CheetahBannerView
	 * @param mListener
	 */
	public void setCheetahAdBannerLitener(CheetahAdBannerLitener mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * Get The Pool Id
	 * @return poolId
	 */
	public String getPoolId() {
		return mPoolId;
	}
	
	/**
	 * Set the Pool ID on CheetahView
	 * @param poolId
	 */
	public void setPoolId(String poolId) {
		this.mPoolId = poolId;
	}


}
