/*
 * A WebView created in code is the whole content of the screen, and it loads the "id" extra as a
 * URL. The Up arrow finishes the activity.
 */
package com.ralvivik.manualsdjiphantom.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the manual whose address arrives in the "id" extra.
 */
public class PdfWebViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The extra is passed straight to loadUrl; it is not parsed or checked here.
        webView.loadUrl(getIntent().getStringExtra("id"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
