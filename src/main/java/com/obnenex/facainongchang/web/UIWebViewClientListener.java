package com.obnenex.facainongchang.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface UIWebViewClientListener {

    void onPageStarted(WebView webView, String s, Bitmap bitmap);

    boolean shouldOverrideUrlLoading(WebView webView, String s);

    boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request);

    void onPageFinished(WebView webView, String s);

    void onReceivedError(WebView webView, int i, String s, String s1);

    void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError);

    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse);

    void onLoadResource(WebView webView, String s);
}
