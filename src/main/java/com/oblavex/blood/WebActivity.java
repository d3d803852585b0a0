/*
 * Web page viewer. onCreate loads the "url" extra into a WebView with JavaScript on, the chrome
 * client copies each page's title into the header, and Back steps back through the WebView's
 * history before it closes the screen.
 */
package com.oblavex.blood;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblavex.ehealth.base.BaseActivity;

/**
 * Shows the page of the "url" extra (health tips, report, user guide, agreement) with its title
 * in the title bar; links open inside.
 */
public class WebActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Empty title until the page reports one through onReceivedTitle.
        inithead("", null, null);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, followed links load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                inithead(title, null, null);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onPresenterDestroy() {
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
