/*
 * Shows a web payment page in a WebView that is wired to the Midas SDK. onCreate enables
 * JavaScript, installs both clients, then loads the "url" intent extra. Each finished page load
 * calls h5PayInit, and each JavaScript alert goes first to h5PayHook.
 */
package com.velrara.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.midas.api.APMidasPayAPI;

public class H5PayActivity extends Activity {

	WebView mWebview;
	WebViewClient mWebviewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			APMidasPayAPI.h5PayInit(H5PayActivity.this, view);
		}
	};
	WebChromeClient mWebchromeclient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			// A zero return means the hook took the alert: cancelling the result and returning
			// true stops the default dialog; any other value shows the normal alert.
			if (APMidasPayAPI.h5PayHook(H5PayActivity.this, view, url,
					message, result) == 0) {
				result.cancel();
				return true;
			}
			return super.onJsAlert(view, url, message, result);
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebview = new WebView(this);
		setContentView(mWebview);

		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setWebViewClient(mWebviewClient);
		mWebview.setWebChromeClient(mWebchromeclient);
		String url = getIntent().getStringExtra("url");
		mWebview.loadUrl(url);
	}

}
