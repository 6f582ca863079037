/*
 * Opens the URL passed as the "url" intent extra in a full-screen WebView with JavaScript enabled,
 * showing page loads on a progress bar. Links open inside the same view, Back steps through its
 * history first, and the menu can reload the page, share the original URL or close the screen.
 */
package com.sydarix.brazil.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydarix.brazil.R;
import com.sydarix.brazil.a.activity.Activity_Parent;

public class ActivityWebView extends Activity_Parent {

    private WebView webView;
    private ProgressBar progressBar;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // webView and progressBar are assigned in setContentLayout, and the lines below expect
        // them to be set once super.onCreate returns.
        super.onCreate(savedInstanceState);
        // Needs intent extras; if the activity starts without any, getExtras() returns null and
        // this call throws.
        loadUrlFromIntent();
        actionBar.setTitle(getResources().getString(R.string.news));
        webView.setWebViewClient(new PageWebViewClient());
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The WebChromeClient reports progress from 0 to 100, which goes straight into the
                // bar.
                progressBar.setProgress(progress);
            }
        });
        webView.loadUrl(url);

    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void setupViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String finishedUrl) {
            // The bar is hidden when a page finishes and shown again at 0 when the next page
            // starts.
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
            super.onPageFinished(view, finishedUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }

    public void loadUrlFromIntent() {
        url = getIntent().getExtras().getString("url");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        if (item.getItemId() == R.id.menu_frag_default_refresh) {
            // Reloads the page currently displayed, which may differ from url after the user
            // follows links.
            webView.loadUrl(webView.getUrl());
        }
        if (item.getItemId() == R.id.menu_frag_default_share) {
            // Shares the URL the activity was started with, not the page currently displayed.
            activityHelper.share(getApplicationContext(), getResources().getString(R.string.news), url, getWindow().getDecorView().findViewById(android.R.id.content), false);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the WebView's page history first and closes the activity only when
        // there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true clears the disk cache files as well as the in-memory cache.
        webView.clearCache(true);
    }

}
