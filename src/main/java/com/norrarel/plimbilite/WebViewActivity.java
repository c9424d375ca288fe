/*
 * Fills the screen with a single WebView and loads the address from the launching intent's "URL"
 * extra, which the list's rows and bottom bar set.
 */
package com.norrarel.plimbilite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

// Shows the page of the "URL" extra.
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
