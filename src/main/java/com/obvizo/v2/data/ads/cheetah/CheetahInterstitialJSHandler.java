/*
 * Bridge exposed to page JavaScript under the name mraid: close() forwards to the listener and
 * returns "close", getState always answers "default", and setPosition does nothing.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.webkit.JavascriptInterface;

public class CheetahInterstitialJSHandler {
	private OnJavaScriptInterstitialListener mOnInterstitialListener;

	public interface OnJavaScriptInterstitialListener{
		void onCloseInterstitial();
	}

	public CheetahInterstitialJSHandler(OnJavaScriptInterstitialListener listener){
		mOnInterstitialListener = listener;
	}

	@JavascriptInterface
	public String getState(){
		return "default";
	}

	@JavascriptInterface
	public void setPosition(){ }

	@JavascriptInterface
	public String close(){
		if (mOnInterstitialListener != null){
			mOnInterstitialListener.onCloseInterstitial();
		}
		return "close";
	}
}
