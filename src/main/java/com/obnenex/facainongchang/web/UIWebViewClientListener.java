/*
 * Callbacks that UIWebViewClient forwards from the WebView, each before its own default handling;
 * the two shouldOverrideUrlLoading results are combined with the default by OR.
 */
package com.obnenex.facainongchang.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface UIWebViewClientListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * Returning true makes the WebView skip loading this URL.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    /**
     * Receives the SSL handler before default handling runs.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onLoadResource(WebView view, String url);
}
