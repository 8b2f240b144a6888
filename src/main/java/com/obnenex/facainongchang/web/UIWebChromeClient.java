/*
 * Routes JavaScript prompt() calls that carry a "gap:" message into the native bridge and hands
 * the bridge's string back as the prompt's value. The page sends a JSON array as the default
 * value, and its first three entries become the operator, parameter and callback for
 * UIWebViewJSBridge.doJsCall. The call is made only for operator "1" and only when the page shares
 * the origin of the configured homeUrl. Any other prompt falls through to the default
 * WebChromeClient handling.
 */
package com.obnenex.facainongchang.web;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obnenex.facainongchang.App;

import org.json.JSONArray;

public class UIWebChromeClient extends WebChromeClient {

    private UIWebViewJSBridge mBridge;

    public UIWebChromeClient(@NonNull UIWebViewJSBridge bridge) {
        this.mBridge = bridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // All three conditions must hold, e.g. message "gap:1" with defaultValue
        // ["op","param","cb"]; a missing array leaves the prompt to the default handling.
        if (!TextUtils.isEmpty(message) && message.startsWith("gap:") && !TextUtils.isEmpty(defaultValue)) {
            try {
                // Strips the four-character "gap:" prefix, so "gap:1" yields "1"; other operators
                // are still consumed and answered with "".
                String operator = message.substring(4);
                JSONArray array = new JSONArray(defaultValue);
                String callResult = null;
                if ("1".equals(operator) && isTrustedPage(view, url)) {
                    callResult = this.mBridge.doJsCall(array.optString(0, ""), array.optString(1, ""), array.optString(2, ""));
                }
                // The prompt must always be confirmed so the page's prompt() returns; a null
                // bridge result becomes "".
                result.confirm(callResult == null ? "" : callResult);
            } catch (Exception e) {
                // A malformed JSON array or a bridge exception still answers the page with ""
                // instead of leaving the prompt pending.
                result.confirm("");
                e.printStackTrace();
            }
            // Returning true tells the WebView the prompt was handled, so no dialog is shown.
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Only the game's own pages, on the origin (scheme, host and port) of the configured homeUrl,
     * may call native code; any other page's bridge prompt gets an empty answer.
     */
    static boolean isTrustedPage(WebView view, String url) {
        // A page differing from homeUrl only in path or query passes; the same host over a
        // different scheme or port fails.
        Uri home = Uri.parse(((App) view.getContext().getApplicationContext()).getAppConfig("homeUrl"));
        // A null url parses as an empty Uri with no scheme or authority, so it never matches.
        Uri page = Uri.parse(url == null ? "" : url);
        return home.getScheme() != null && home.getScheme().equals(page.getScheme())
                && TextUtils.equals(home.getAuthority(), page.getAuthority());
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

}
