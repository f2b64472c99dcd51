/*
 * Shows the terms-of-use and privacy text, bundled as an HTML asset, in a WebView under the
 * standard toolbar.
 */
package com.bridarex.kika.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridarex.kika.R;

public class ProvisionActivity extends MyBaseAppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provision);
        initActionBar();
        setToolbarTitle("使用条款与隐私条例");

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("file:///android_asset/KIKA-provision.htm");
    }
}
