package com.normelor;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class AtozWebChromeClient extends WebChromeClient {
	public AtozWebChromeClient(Activity activity) {
	}
}
