package com.obnenex.facainongchang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;

import com.obnenex.facainongchang.base.TabFragment;
import com.obnenex.facainongchang.utils.HttpUtils;
import com.obnenex.facainongchang.web.UIWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AccountServer;

/** Helpers: the app as Android starts it, the page's calls as JsBridge.js makes them. */
public abstract class AppTestBase {
    protected App app;

    /** Static state lives as long as the JVM; a process starts without a token. */
    @Before
    public void freshProcess() {
        app = (App) RuntimeEnvironment.getApplication();
        HttpUtils.getHeader().remove("Authorization");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected AccountServer startServer() throws IOException {
        AccountServer server = new AccountServer(Uri.parse(app.getAppConfig("baseUrl")).getPort());
        server.start();
        return server;
    }

    protected static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static UIWebView webView(TabFragment tab) {
        return tab.getView().findViewById(R.id.ui_web_view);
    }

    /** What the WebView does with the prompt of a page of the game (at homeUrl's origin). */
    protected static String prompt(UIWebView web, String message, String value) {
        return prompt(web, ((App) RuntimeEnvironment.getApplication()).getAppConfig("homeUrl"), message, value);
    }

    /** What the WebView does with a page's prompt: hands it, with the page's URL, to the chrome client. */
    protected static String prompt(UIWebView web, String pageUrl, String message, String value) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, pageUrl, message, value, result);
        return result.getStringResult();
    }

    /** What doJsCall in JsBridge.js does: prompt "gap:1" with [fun, param, callId]. */
    protected static void jsCall(TabFragment tab, String fun, String param, String callId) {
        prompt(webView(tab), "gap:1", new JSONArray().put(fun).put(param).put(callId).toString());
    }

    /** The data of the last doNativeCallJs for callId, or null. */
    protected static String answer(TabFragment tab, String callId) {
        String url = shadowOf(webView(tab)).getLastLoadedUrl();
        String prefix = "javascript:doNativeCallJs(" + JSONObject.quote(callId) + ",";
        try {
            return url != null && url.startsWith(prefix)
                    ? (String) new JSONTokener(url.substring(prefix.length(), url.length() - 2)).nextValue() : null;
        } catch (JSONException e) {
            throw new AssertionError(url, e);
        }
    }
}
