/*
 * Tests the home tab's JavaScript bridge from both sides. A Rhino scope plays the page: its prompt
 * goes through PagePrompt to the web view's answer, it runs the script the WebViewClient injects,
 * and it receives a call's answer in its callback. The other tests call sign, getDeviceInfo,
 * getToken and setToken through AppTestBase's jsCall and answer helpers. The setToken test runs
 * against an AccountServer started for it and stopped in finally.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.obnenex.facainongchang.base.TabFragment;
import com.obnenex.facainongchang.utils.HttpUtils;
import com.obnenex.facainongchang.utils.SharedPreferencesUtil;
import com.obnenex.facainongchang.web.UIWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.AccountServer;

/** The bridge from the page's side, and the page's calls sign, getDeviceInfo, getToken and setToken. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest extends AppTestBase {

    /** The page's window.prompt, as the WebView answers it. */
    public static class PagePrompt {
        private final UIWebView web;

        PagePrompt(UIWebView web) {
            this.web = web;
        }

        /**
         * Rhino reaches this public method through javaToJS, so the page's prompt(m, v) returns
         * what AppTestBase.prompt gets from the web view for that message and value.
         */
        public String prompt(String message, String value) {
            return AppTestBase.prompt(web, message, value);
        }
    }

    /** The page loads, the bridge is injected, and a call goes out and its answer comes back to the callback. */
    @Test
    public void jsBridgeCallsNativeAndGetsTheAnswerInItsCallback() throws Exception {
        MainActivity main = startApp();
        UIWebView web = webView(main.getHomeTab());
        // Context.enter binds a Rhino context to this thread, and it must be paired with the
        // Context.exit in finally even if an assertion fails.
        Context js = Context.enter();
        try {
            ScriptableObject page = js.initStandardObjects();
            ScriptableObject.putProperty(page, "native", Context.javaToJS(new PagePrompt(web), page));
            // Setting window to the global scope lets the bridge find window, and String(...)
            // turns the Java string into a JavaScript string.
            js.evaluateString(page, "var window = this; function prompt(m, v) { return String(native.prompt(m, v)); }", "page", 1, null);
            // Firing onPageStarted makes the client inject the bridge. The test waits 300 ms
            // before reading the last loaded URL, where the script is expected.
            shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
            later(300);
            String injected = shadowOf(web).getLastLoadedUrl();
            // The script must contain no %, because a javascript: URL is percent-decoded before it
            // runs and would garble it.
            assertTrue(injected.startsWith("javascript:") && injected.contains("doNativeCallJs") && !injected.contains("%"));
            /* a javascript: URL loses its line breaks */
            js.evaluateString(page, injected.substring("javascript:".length()).replace("\n", ""), "JsBridge.js", 1, null);

            // The uuid holds an apostrophe, a backslash, quotes, a literal %22 and a newline.
            // got.uuid === id holds only if the answer survives both JavaScript quoting and URL
            // decoding unchanged.
            js.evaluateString(page, "var id = \"it's \\\\ \\\"u\\\" 100%22 \\n 2\"; var got = null;"
                    + " doJsCall('sign', JSON.stringify({uuid: id, signMap: {}}), function (data) { got = JSON.parse(data); });", "page", 1, null);
            /* a javascript: URL is percent-decoded before it runs */
            String answerJs = Uri.decode(shadowOf(web).getLastLoadedUrl().substring("javascript:".length()));
            js.evaluateString(page, answerJs, "answer", 1, null);
            assertEquals(true, js.evaluateString(page, "got.uuid === id", "page", 1, null));

            /* a page of another origin, such as one a link led to, reaches no native call */
            assertEquals("", prompt(web, "https://other.example/", "gap:1", "[\"navigationBack\",\"\",\"jscall9\"]"));
            assertFalse(main.isFinishing());
        } finally {
            Context.exit();
        }
    }

    @Test
    public void signSortsTheMapAndHashesIt() throws Exception {
        TabFragment home = startApp().getHomeTab();
        // The map lists name before amount. The fixed digest pins the output for exactly these two
        // pairs, and any change to a key or value changes it.
        jsCall(home, "sign", "{\"uuid\":\"u-1\",\"signMap\":{\"name\":\"种子\",\"amount\":\"10\"}}", "c1");
        JSONObject answer = new JSONObject(answer(home, "c1"));
        assertEquals("u-1", answer.getString("uuid"));
        assertEquals("d6583ed735271b2c1df07a885788a631", answer.getString("sign"));
    }

    @Test
    public void deviceInfoIsTheRequestHeaders() throws Exception {
        TabFragment home = startApp().getHomeTab();
        jsCall(home, "getDeviceInfo", "", "c1");
        JSONObject answer = new JSONObject(answer(home, "c1"));
        assertEquals(HttpUtils.getHeader().get("deviceId"), answer.getString("deviceId"));
        // Equal sizes mean the answer has exactly the header entries, with nothing added.
        assertEquals(HttpUtils.getHeader().size(), answer.length());
    }

    @Test
    public void setTokenFetchesAndCachesTheAccount() throws Exception {
        AccountServer server = startServer();
        try {
            TabFragment home = startApp().getHomeTab();
            jsCall(home, "getToken", "", "c1");
            // With no stored token, getToken still answers, with an empty token string.
            assertEquals("{\"token\":\"\"}", answer(home, "c1"));

            jsCall(home, "setToken", "{\"token\":\"unknown\"}", "c2");
            // The sleep and idle give the account fetch time to finish. An unknown token leaves
            // app-account-info unset.
            Thread.sleep(300);
            idle();
            assertNull(app.getCacheData("app-account-info"));

            Map<String, String> form = new HashMap<>();
            form.put("username", "13800000001");
            form.put("password", "secret1");
            // register answers JSON whose data field is itself a JSON string, hence the two parses
            // to reach the token.
            String token = new JSONObject(new JSONObject(server.register(form)).getString("data")).getString("token");
            jsCall(home, "setToken", "{\"token\":\"" + token + "\"}", "c3");
            // The account is fetched off the test thread, so the test polls until the cache is
            // filled.
            waitFor(() -> app.getCacheData("app-account-info") != null);
            assertEquals("13800000001", ((JSONObject) app.getCacheData("app-account-info")).getString("nickname"));
            assertEquals("{\"token\":\"" + token + "\"}", SharedPreferencesUtil.getString("app-account-token"));

            jsCall(home, "getToken", "", "c4");
            assertEquals("{\"token\":\"" + token + "\"}", answer(home, "c4"));
        } finally {
            server.stop();
        }
    }
}
