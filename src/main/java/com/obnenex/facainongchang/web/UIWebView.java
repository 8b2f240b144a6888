/*
 * A WebView that sets itself up as a JavaScript bridge as soon as it is constructed: JavaScript
 * on, zoom off, a UIWebViewClient for page events and a UIWebChromeClient that treats this view as
 * its bridge. Calls from the page arrive through the chrome client's prompt handling into
 * doJsCall, which forwards them to whatever bridge setUIWebViewJSBridge installed. Native code
 * calls back into the page through doNativeCallJs, which runs a javascript: URL. Cookie helpers
 * read and write cookies for the host of the currently loaded page.
 */
package com.obnenex.facainongchang.web;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

public class UIWebView extends WebView implements UIWebViewJSBridge {

    private static final String TAG = "UIWebView";

    /**
     * Stays null until setUIWebViewJSBridge is called; until then doJsCall only logs and returns
     * null.
     */
    private UIWebViewJSBridge mBridge;
    /**
     * Normally created in init, so a later listener is just swapped onto the existing client.
     */
    private UIWebViewClient mUIWebViewClient;

    public UIWebView(Context context) {
        super(context, null);
        init();
    }

    public UIWebView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        init();
    }

    public UIWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setWebViewClientListener(UIWebViewClientListener listener) {
        // Null only if init failed before creating the client; then a new one is built with the
        // listener.
        if (mUIWebViewClient == null) {
            mUIWebViewClient = new UIWebViewClient(this, listener);
            setWebViewClient(mUIWebViewClient);
        } else {
            mUIWebViewClient.setWebViewClientListener(listener);
        }
    }

    public void setCookie(@NonNull String key, String value) {
        String url = getUrl();
        // With no page loaded there is no host to scope the cookie to, so the call does nothing.
        if (TextUtils.isEmpty(url)) return;
        try {
            String host = Uri.parse(url).getHost();
            // Key "sid" and value "abc" store "sid=abc" for the current host; a null value is
            // stored as the text "null".
            CookieManager.getInstance().setCookie(host, key + "=" + value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public String getCookie(@Nullable String key) {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) return null;
        try {
            String host = Uri.parse(url).getHost();
            String cookie = CookieManager.getInstance().getCookie(host);
            // A missing or empty cookie string is returned as is, null or "".
            if (TextUtils.isEmpty(cookie)) return cookie;
            for (String s : cookie.split(";")) {
                if (!TextUtils.isEmpty(s)) {
                    // cookies are separated by "; ", so drop the leading space
                    String[] arr = s.trim().split("=", 2);
                    if (key.equals(arr[0])) {
                        return arr[1];
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置处理js调用java方法的桥接
     */
    public void setUIWebViewJSBridge(UIWebViewJSBridge bridge) {
        this.mBridge = bridge;
    }

    private void init() {
        // Returns early if a client already exists, so the setup never installs a second set of
        // clients.
        if (mUIWebViewClient != null) return;
        try {
            WebSettings setting = getSettings();
            setting.setJavaScriptCanOpenWindowsAutomatically(true);
            setting.setJavaScriptEnabled(true);
            setting.setSupportZoom(false);
            setting.setBuiltInZoomControls(false);
            mUIWebViewClient = new UIWebViewClient(this);
            setWebViewClient(mUIWebViewClient);
            // The chrome client's bridge is this view, so page prompts reach doJsCall below.
            setWebChromeClient(new UIWebChromeClient(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String doJsCall(String operator, String param, String callback) {
        if (this.mBridge != null) {
            return this.mBridge.doJsCall(operator, param, callback);
        }
        Log.d(TAG, operator + " | " + param + " | " + callback);
        return null;
    }

    // JS interfaces are disabled; calls go through the prompt bridge instead
    @Override
    public void addJavascriptInterface(Object object, String name) {
    }

    /**
     * Both arguments go in as JS string literals; a javascript: URL is percent-decoded before it
     * runs, so a % (found only inside those literals) goes in as its JS escape, backslash u0025.
     */
    public final void doNativeCallJs(@NonNull String operator, @NonNull String param) {
        // JSONObject.quote escapes quotes and backslashes, so operator "share" and param a"b give
        // doNativeCallJs("share","a\"b");.
        String script = "doNativeCallJs(" + JSONObject.quote(operator) + "," + JSONObject.quote(param) + ");";
        loadUrl("javascript:" + script.replace("%", "\\u0025"));
    }

}
