/*
 * Passes WebView page events on to an optional UIWebViewClientListener and injects the JsBridge.js
 * asset into the page around each navigation. The script is read from assets once into the static
 * BASE_JS, shared by every instance, and each injection is posted 300 ms later as a javascript:
 * URL. The listener may be null or replaced at any time, so every forward checks it first. It is
 * injected on page start, on each URL-loading decision and on page finish, so the script can run
 * several times for one page.
 */
package com.obnenex.facainongchang.web;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnenex.facainongchang.utils.StringUtils;

public class UIWebViewClient extends WebViewClient {

    private UIWebViewClientListener mListener;
    /**
     * Null until a read succeeds; a failed read leaves it null so the next call tries again.
     */
    static String BASE_JS = null;

    public UIWebViewClient(@NonNull WebView web) {
        this(web, null);
    }

    public UIWebViewClient(@NonNull WebView web, UIWebViewClientListener listener) {
        super();
        setWebViewClientListener(listener);
        // Fills the shared script cache up front so later injections usually skip the asset read.
        loadBaseJs(web.getContext());
    }

    public void setWebViewClientListener(UIWebViewClientListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        insertAppJs(view);
        if (mListener != null) mListener.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener decides first; injection is scheduled whether or not it takes over the
        // load.
        boolean flag = mListener != null && mListener.shouldOverrideUrlLoading(view, url);
        insertAppJs(view);
        // Super is still called even when the listener returned true, and either true result
        // cancels the WebView's own load.
        return super.shouldOverrideUrlLoading(view, url) || flag;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean flag = mListener != null && mListener.shouldOverrideUrlLoading(view, request);
        insertAppJs(view);
        return super.shouldOverrideUrlLoading(view, request) || flag;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        insertAppJs(view);
        if (mListener != null) mListener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Every error callback reaches the listener before the default handling runs.
        if (mListener != null) mListener.onReceivedError(view, errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mListener != null) mListener.onReceivedError(view, request, error);
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The listener receives the handler and sees the SSL error before the default handling
        // runs.
        if (mListener != null) mListener.onReceivedSslError(view, handler, error);
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (mListener != null) mListener.onReceivedHttpError(view, request, errorResponse);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (mListener != null) mListener.onLoadResource(view, url);
        super.onLoadResource(view, url);
    }

    /**
     * 使用loadUrl方式进行js注入
     */
    void insertAppJs(WebView web) {
        // The 300 ms delay runs the injection on the view's thread after the current callback
        // returns.
        web.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the cached script, reading the asset again only if no earlier read
                // succeeded.
                web.loadUrl("javascript:" + loadBaseJs(web.getContext()));
            }
        }, 300);
    }

    static String loadBaseJs(Context context) {
        if (BASE_JS != null) return BASE_JS;
        try {
            // Reads the whole JsBridge.js asset into a string; on failure the cache stays null.
            BASE_JS = StringUtils.read(context.getAssets().open("JsBridge.js", AssetManager.ACCESS_BUFFER));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BASE_JS;
    }

}
