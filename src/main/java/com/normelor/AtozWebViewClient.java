package com.normelor;

import android.webkit.WebViewClient;

public class AtozWebViewClient extends WebViewClient {
}
