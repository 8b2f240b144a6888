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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UIWebViewClient extends WebViewClient {

    private UIWebViewClientListener mListener;
    static String BASE_JS = null;

    public UIWebViewClient(@NonNull WebView web) {
        this(web, null);
    }

    public UIWebViewClient(@NonNull WebView web, UIWebViewClientListener listener) {
        super();
        setWebViewClientListener(listener);
        loadBaseJs(web.getContext());
    }

    public void setWebViewClientListener(UIWebViewClientListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String s, Bitmap bitmap) {
        super.onPageStarted(view, s, bitmap);
        insertAppJs(view);
        if (mListener != null) mListener.onPageStarted(view, s, bitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        boolean flag = mListener != null && mListener.shouldOverrideUrlLoading(webView, s);
        insertAppJs(webView);
        return super.shouldOverrideUrlLoading(webView, s) || flag;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean flag = mListener != null && mListener.shouldOverrideUrlLoading(view, request);
        insertAppJs(view);
        return super.shouldOverrideUrlLoading(view, request) || flag;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        insertAppJs(webView);
        if (mListener != null) mListener.onPageFinished(webView, s);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        if (mListener != null) mListener.onReceivedError(webView, i, s, s1);
        super.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (mListener != null) mListener.onReceivedError(webView, webResourceRequest, webResourceError);
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (mListener != null) mListener.onReceivedSslError(webView, sslErrorHandler, sslError);
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (mListener != null) mListener.onReceivedHttpError(view, request, errorResponse);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        if (mListener != null) mListener.onLoadResource(webView, s);
        super.onLoadResource(webView, s);
    }

    /**
     * 使用loadUrl方式进行js注入
     */
    void insertAppJs(WebView web) {
        web.postDelayed(new Runnable() {
            @Override
            public void run() {
                web.loadUrl("javascript:" + loadBaseJs(web.getContext()));
            }
        }, 300);
    }

    static String loadBaseJs(Context context) {
        if (BASE_JS != null) return BASE_JS;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream stream = null;
        try {
            byte[] buff = new byte[1024];
            stream = context.getAssets().open("JsBridge.js", AssetManager.ACCESS_BUFFER);
            int bytesRead;
            while ((bytesRead = stream.read(buff)) != -1) {
                buffer.write(buff, 0, bytesRead);
            }
            BASE_JS = buffer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
            }
        }
        return BASE_JS;
    }

}
