package com.ralviria.videoeditor;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralviria.videoeditor.util.ApiConfig;

/**
 * Shows the privacy policy page at ApiConfig.privacyLink.
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(ApiConfig.privacyLink);
    }
}
