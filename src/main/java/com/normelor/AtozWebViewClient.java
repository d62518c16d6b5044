package com.normelor;

import android.webkit.WebViewClient;

/**
 * View client of the event history and stamp detail pages. Both screens replace it at once with
 * their own client that hands the loaded page its data, so it keeps WebViewClient's behaviour.
 */
public class AtozWebViewClient extends WebViewClient {
}
