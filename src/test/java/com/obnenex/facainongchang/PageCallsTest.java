package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnenex.facainongchang.base.TabFragment;
import com.obnenex.facainongchang.utils.HttpUtils;
import com.obnenex.facainongchang.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.AccountServer;

/** The home page's calls: sign, getDeviceInfo, getToken and setToken. */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest extends AppTestBase {

    @Test
    public void signSortsTheMapAndHashesIt() throws Exception {
        TabFragment home = startApp().getHomeTab();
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
        assertEquals(HttpUtils.getHeader().size(), answer.length());
    }

    @Test
    public void setTokenFetchesAndCachesTheAccount() throws Exception {
        AccountServer server = startServer();
        try {
            TabFragment home = startApp().getHomeTab();
            jsCall(home, "getToken", "", "c1");
            assertEquals("{\"token\":\"\"}", answer(home, "c1"));

            jsCall(home, "setToken", "{\"token\":\"unknown\"}", "c2");
            Thread.sleep(300);
            idle();
            assertNull(app.getCacheData("app-account-info"));

            Map<String, String> form = new HashMap<>();
            form.put("username", "13800000001");
            form.put("password", "secret1");
            String token = new JSONObject(new JSONObject(server.register(form)).getString("data")).getString("token");
            jsCall(home, "setToken", "{\"token\":\"" + token + "\"}", "c3");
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
