package com.talnoria.newtoeicvoca.auth;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnoria.newtoeicvoca.R;

/**
 * Shows the web sign-up page (R.string.auth_join_url) inside the app.
 */
public class AuthJoinWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_join_web);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the sign-up pages open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.auth_join_url));
    }
}
