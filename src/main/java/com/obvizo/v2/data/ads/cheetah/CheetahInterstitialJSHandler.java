/*
 * Object registered on the interstitial WebView under the name "mraid"; it only stores the given
 * listener.
 */
package com.obvizo.v2.data.ads.cheetah;

public class CheetahInterstitialJSHandler {
	
	public interface OnJavaScriptInterstitialListener {
		
	}
	
	private OnJavaScriptInterstitialListener mOnInterstitialListener;
	
	
	
	public CheetahInterstitialJSHandler(OnJavaScriptInterstitialListener onInterstitialListener) {
		this.mOnInterstitialListener = onInterstitialListener;
	}
	
	
}
