package com.obnenex.facainongchang.web;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;

public class UIWebChromeClient extends WebChromeClient {

    private UIWebViewJSBridge mBridge;

    public UIWebChromeClient(@NonNull UIWebViewJSBridge bridge) {
        this.mBridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!TextUtils.isEmpty(message) && message.startsWith("gap:") && !TextUtils.isEmpty(defaultValue)) {
            try {
                String operator = message.substring(4);
                JSONArray array = new JSONArray(defaultValue);
                String callResult = null;
                if ("1".equals(operator)) {
                    callResult = this.mBridge.doJsCall(array.optString(0, ""), array.optString(1, ""), array.optString(2, ""));
                }
                result.confirm(callResult == null ? "" : callResult);
            } catch (Exception e) {
                result.confirm("");
                e.printStackTrace();
            }
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
