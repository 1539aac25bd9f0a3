package com.fast.location.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fast.charge.R;
import com.fast.location.utils.HttpUtils;

/**
 * Shows a web page of the server (agreement, privacy policy): the title extra in the bar and the
 * htmlUrl extra, mapped through the server setting, in a WebView.
 */
public class PublicShowActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, or those calls find nothing.
        setContentView(R.layout.activity_public_show);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without any other step.
                finish();
            }
        });
        WebView mWebView = (WebView) findViewById(R.id.webview);
        // Links inside the page stay in this view instead of opening a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The htmlUrl extra is passed through HttpUtils.serverUrl before loading.
        mWebView.loadUrl(HttpUtils.serverUrl(getIntent().getStringExtra("htmlUrl")));
    }
}
