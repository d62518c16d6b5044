package com.normelor;

import android.app.Activity;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Chrome client of the event history and stamp detail pages. Their WebViews enable geolocation
 * and windows opened by script, so the page's location request is granted (as MapActivity's
 * Geoclient does) and a page a new window would show is loaded in the same WebView.
 */
public class AtozWebChromeClient extends WebChromeClient {
	private Activity activity;

	public AtozWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		callback.invoke(origin, true, false);
	}

	@Override
	public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		WebView newWindow = new WebView(activity);
		newWindow.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView w, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		((WebView.WebViewTransport) resultMsg.obj).setWebView(newWindow);
		resultMsg.sendToTarget();
		return true;
	}
}
