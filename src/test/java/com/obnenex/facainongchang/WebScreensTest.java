/*
 * Checks the web screens under Robolectric. A WebActivity given a data URI loads it in the
 * fragment tagged web-activity, and one without a URI shows no container but stays open. The page
 * calls navigationTo and navigationBack start a WebActivity or finish MainActivity. A load error
 * shows a retry layout that reloads and hides itself, and setCookie/getCookie round-trip values
 * for the page.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obnenex.facainongchang.base.TabFragment;
import com.obnenex.facainongchang.web.UIWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WebActivity, the page's navigation, the error layout and cookies. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest extends AppTestBase {

    @Test
    public void webActivityShowsItsUrlOrStaysEmpty() {
        Intent intent = new Intent(app, WebActivity.class).setData(Uri.parse("https://docs.example/a.html"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TabFragment tab = (TabFragment) web.getSupportFragmentManager().findFragmentByTag("web-activity");
        assertEquals("https://docs.example/a.html", shadowOf(webView(tab)).getLastLoadedUrl());

        WebActivity empty = Robolectric.buildActivity(WebActivity.class).setup().get();
        // Without a data URI no container is inflated, yet the activity is not finished.
        assertNull(empty.findViewById(R.id.main_container));
        assertFalse(empty.isFinishing());
    }

    @Test
    public void pageNavigatesToAndBack() {
        MainActivity main = startApp();
        // An empty url starts no activity; only the non-empty url below does.
        jsCall(main.getHomeTab(), "navigationTo", "{\"url\":\"\"}", "c1");
        assertNull(shadowOf(main).getNextStartedActivity());
        jsCall(main.getHomeTab(), "navigationTo", "{\"url\":\"https://game.example/shop\"}", "c2");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://game.example/shop", intent.getDataString());

        jsCall(main.getHomeTab(), "navigationBack", "", "c3");
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadErrorShowsRetryThatReloads() {
        MainActivity main = startApp();
        UIWebView web = webView(main.getHomeTab());
        View error = main.findViewById(R.id.error_layout);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the page's own URL so the error
        // layout is shown.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net error", web.getUrl());
        assertEquals(View.VISIBLE, error.getVisibility());

        error.performClick();
        // One retry click gives exactly one reload and hides the layout again.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void cookiesAreKeptForThePageHost() {
        UIWebView web = webView(startApp().getHomeTab());
        web.setCookie("sid", "abc");
        // The value ends in =, so the round trip shows that the value is not cut at its own =
        // sign.
        web.setCookie("token", "eyJ0=");
        assertEquals("abc", web.getCookie("sid"));
        assertEquals("eyJ0=", web.getCookie("token"));
        // A name never set gives null rather than an empty string.
        assertNull(web.getCookie("none"));
    }
}
