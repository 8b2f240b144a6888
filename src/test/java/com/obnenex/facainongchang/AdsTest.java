/*
 * Drives the ad flows through the page bridge. Each test starts MainActivity and sends calls with
 * jsCall, the way the page sends them. It moves the main looper's clock with later and reads the
 * answer for a call id with answer. Every test but the first runs past the start-up splash, so the
 * splash's own report under "jscall0" is out of the way. Each flow checks which view or dialog
 * shows and which call id gets which code.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.iflytek.voiceads.IFLYInterstitialAd;
import com.obnenex.facainongchang.ads.IFLYDisplayView;
import com.obnenex.facainongchang.ads.OnDisplayAdListener;
import com.obnenex.facainongchang.ads.TTAdDisplayView;
import com.obnenex.facainongchang.base.TabFragment;
import com.youdao.sdk.video.YouDaoVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start-up splash and the page's showAds, showAdList and closeAds on the three networks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {
    /**
     * Time allowed after an ad closes before its report is read.
     */
    private static final long SPLASH_REPORT_DELAY = 1500;

    private MainActivity main;
    private TabFragment home;
    private ViewGroup container;

    private void startPastSplash() {
        main = startApp();
        home = main.getHomeTab();
        container = main.findViewById(R.id.banner_ad_container);
        // 1000 ms before the splash shows, then its show time, then the report delay, the same
        // steps the first test checks one by one.
        later(1000 + TTSplashAd.SHOW_MILLIS + SPLASH_REPORT_DELAY);
    }

    @Test
    public void startUpSplashShowsAndReportsUnderJscall0() {
        main = startApp();
        container = main.findViewById(R.id.banner_ad_container);
        later(1000);
        assertEquals(View.VISIBLE, container.getVisibility());
        later(TTSplashAd.SHOW_MILLIS);
        assertEquals(View.GONE, container.getVisibility());
        later(SPLASH_REPORT_DELAY);
        // The splash reports {"code":1} under the fixed id "jscall0".
        assertEquals("{\"code\":1}", answer(main.getHomeTab(), "jscall0"));
    }

    @Test
    public void showAdsPlaysTheVideoThroughAndReportsUnderItsOwnId() {
        startPastSplash();
        jsCall(home, "showAds", "", "a1");
        idle();
        /* a newer request while the video plays */
        jsCall(home, "showAdList", "{\"types\":[1],\"showType\":2}", "a2");
        // answer reads only the last loaded URL. An a1 answer after a2 was sent shows that a
        // finished video reports under the id that started it.
        later(TTRewardVideoAd.PLAY_MILLIS);
        assertEquals("{\"code\":1}", answer(home, "a1"));
    }

    @Test
    public void bannerShowsReportsClicksAndCloseAdsHidesIt() {
        startPastSplash();
        jsCall(home, "showAdList", "{\"types\":[1],\"showType\":2,\"position\":\"top\"}", "a1");
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        ViewPager pager = (ViewPager) container.getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // The height is width × 261 / 750 in integer maths, so a 1080-pixel-wide screen gives 375.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels * 261 / 750, params.height);

        /* to page 2 and back to 0: page 2's view goes, page 0 gets its own view again */
        View page1 = pager.getChildAt(1);
        // Without animation, so idle alone settles the pager.
        pager.setCurrentItem(2, false);
        idle();
        View page2 = pager.getChildAt(pager.getChildCount() - 1);
        pager.setCurrentItem(0, false);
        idle();
        // Back at page 0, only two pages stay attached, and page 0's view is the same one as
        // before.
        assertEquals(2, pager.getChildCount());
        assertEquals(-1, pager.indexOfChild(page2));
        assertTrue(pager.indexOfChild(page1) >= 0);

        // Clicking the last attached page reports {"code":1} to the request that showed the
        // banner.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals("{\"code\":1}", answer(home, "a1"));
        // closeAds answers with "{}" and hides the container before any idle.
        jsCall(home, "closeAds", "", "a2");
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("{}", answer(home, "a2"));
    }

    @Test
    public void youdaoBannerFillsTheContainerOfTheScreenThatAsks() {
        startPastSplash();
        jsCall(home, "showAdList", "{\"types\":[2],\"showType\":2}", "a1");
        idle();
        assertTrue(container.getChildAt(0) instanceof ViewPager);

        jsCall(home, "navigationTo", "{\"url\":\"https://game.example/shop\"}", "a2");
        // navigationTo starts WebActivity. Building that screen from the started Intent gives the
        // fragment tagged "web-activity", which makes the second request.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        jsCall((TabFragment) web.getSupportFragmentManager().findFragmentByTag("web-activity"),
                "showAdList", "{\"types\":[2],\"showType\":2}", "b1");
        idle();
        ViewGroup shopContainer = web.findViewById(R.id.banner_ad_container);
        assertEquals(View.VISIBLE, shopContainer.getVisibility());
        // The banner lands in the web screen's own container, not in MainActivity's.
        assertTrue(shopContainer.getChildAt(0) instanceof ViewPager);
    }

    @Test
    public void youdaoInterstitialReportsATap() {
        startPastSplash();
        jsCall(home, "showAdList", "{\"types\":[2],\"showType\":3}", "a1");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The tap on the first content view closes the dialog at once; the report still comes only
        // after the delay.
        assertFalse(dialog.isShowing());
        later(SPLASH_REPORT_DELAY);
        assertEquals("{\"code\":1}", answer(home, "a1"));
    }

    @Test
    public void iflyInterstitialUntouchedReportsCloseUnderItsOwnId() {
        startPastSplash();
        jsCall(home, "showAdList", "{\"types\":[4],\"showType\":3}", "a1");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A banner request while the dialog shows doesn't take over the dialog's report.
        jsCall(home, "showAdList", "{\"types\":[4],\"showType\":2}", "a2");
        idle();
        later(IFLYInterstitialAd.SHOW_MILLIS + SPLASH_REPORT_DELAY);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An interstitial left to close by itself reports {"code":2} to a1, where a tap gives 1.
        assertEquals("{\"code\":2}", answer(home, "a1"));
    }

    @Test
    public void aTypeWithoutSettingsFallsToTheNext() {
        startPastSplash();
        jsCall(home, "showAdList", "{\"types\":[3,2],\"showType\":1}", "a1");
        // A code 1 after the type-2 video's play time shows that the list moved on from type 3.
        later(YouDaoVideo.PLAY_MILLIS);
        assertEquals("{\"code\":1}", answer(home, "a1"));
    }

    @Test
    public void unitIdFallbacks() {
        startPastSplash();
        TTAdDisplayView.get().setCallBack(home);
        // An empty settings object and an empty unit id: the video gives no answer for a1, even
        // after its play time.
        TTAdDisplayView.get().show(main, new JSONObject(), "", OnDisplayAdListener.SHOW_TYPE_VIDEO, "a1", container);
        later(TTRewardVideoAd.PLAY_MILLIS);
        assertNull(answer(home, "a1"));

        IFLYDisplayView.get().setCallBack(home);
        // The same empty inputs still show a splash dialog on this network.
        IFLYDisplayView.get().show(main, new JSONObject(), "", OnDisplayAdListener.SHOW_TYPE_SPLASH, "a2", container);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
