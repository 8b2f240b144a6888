/*
 * Sends WeChat responses into WXEntryActivity as the WeChat app would, through wechatAnswers. The
 * tests check that login and share results reach the home tab's callbacks once MainActivity pauses
 * and resumes, as on returning from WeChat. The login call is made after the start-up splash has
 * run past its show time. requestPush is checked to answer with the MiPush regId, an empty
 * deviceToken and the device UUID, and to give the same answer on a second call.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obnenex.facainongchang.base.TabFragment;
import com.obnenex.facainongchang.utils.DeviceUtils;
import com.obnenex.facainongchang.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** WeChat login and share answered by WeChat, and push registration, reaching the page. */
@RunWith(RobolectricTestRunner.class)
public class WechatAndPushTest extends AppTestBase {

    /** WeChat's answer, sent as WeChat sends it, into WXEntryActivity. */
    private void wechatAnswers(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and value mark the bundle as a message from WeChat.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target package is this app, so the intent MMessageActV2.send builds is addressed
        // here.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        args.launchMode = 1;
        MMessageActV2.send(app, args);
        // send starts an activity from the application, so the intent is taken from the
        // application's shadow and used to build WXEntryActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void wechatLoginAndShareAnswersReachThePage() throws Exception {
        // The controller is kept so that the test can pause and resume the activity after each
        // WeChat answer.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TabFragment home = controller.get().getHomeTab();
        // The clock runs 1000 ms and then the splash ad's 3000 ms SHOW_MILLIS, so its time-over
        // callback has fired.
        later(1000);
        later(TTSplashAd.SHOW_MILLIS);

        /* asked while the start-up splash's report is still pending */
        jsCall(home, "loginByWechat", "", "w1");
        later(1500);
        // After 1500 ms, callback id jscall0 has {"code":1}, while w1 stays unanswered until
        // WeChat replies.
        assertEquals("{\"code\":1}", answer(home, "jscall0"));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code";
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        wechatAnswers(auth);
        // The login answer is checked only after pause and resume, as when the user comes back
        // from WeChat.
        controller.pause().resume();
        JSONObject login = new JSONObject(answer(home, "w1"));
        assertEquals("wx-code", login.getString("code"));
        assertEquals(0, login.getInt("errCode"));

        jsCall(home, "shareToWechat", "{\"type\":1,\"path\":\"https://game.example/s\",\"title\":\"农场\",\"channel\":1}", "w2");
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        // A user cancel comes back to the page as code 2.
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(share);
        controller.pause().resume();
        assertEquals("{\"code\":2}", answer(home, "w2"));
    }

    @Test
    public void requestPushRegistersOnceThenAnswersAtOnce() throws Exception {
        TabFragment home = startApp().getHomeTab();
        jsCall(home, "requestPush", "", "p1");
        idle();
        JSONObject first = new JSONObject(answer(home, "p1"));
        // The first call registers and answers with the regId MiPushClient reports, an empty
        // deviceToken and DeviceUtils' UUID.
        assertEquals(MiPushClient.getRegId(app), first.getString("regId"));
        assertEquals("", first.getString("deviceToken"));
        assertEquals(DeviceUtils.getUUID(), first.getString("deviceId"));

        jsCall(home, "requestPush", "", "p2");
        // The second call's answer must match the first exactly, field for field.
        assertEquals(first.toString(), answer(home, "p2"));
    }
}
