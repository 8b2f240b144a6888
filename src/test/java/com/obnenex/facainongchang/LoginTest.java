/*
 * Drives LoginActivity through its fields and button: submit types a phone and password, clicks,
 * and advances 500 ms. HttpUtils runs requests on a real thread, so tests that wait on the server
 * use waitFor, which idles and sleeps; later alone would not deliver the answer. The flows check
 * toasts, whether the screen finishes, the stored token and header, the button colour and the
 * links.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.obnenex.facainongchang.utils.HttpUtils;
import com.obnenex.facainongchang.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AccountServer;

/** The login/register screen against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void submit(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.inputPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.inputPassword)).setText(password);
        login.findViewById(R.id.actionButton).performClick();
        later(500);
    }

    @Test
    public void registerThenLoginStoresTheAccountAndShowsIt() throws Exception {
        AccountServer server = startServer();
        try {
            LoginActivity register = open();
            // switchButton turns the form to registering, as the button label shows.
            register.findViewById(R.id.switchButton).performClick();
            later(500);
            assertEquals("注册", ((TextView) register.findViewById(R.id.actionButton)).getText().toString());
            submit(register, "13800000002", "secret2");
            // A successful register finishes the screen and shows the same toast as a login.
            waitFor(register::isFinishing);
            assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
            String token = new JSONObject(SharedPreferencesUtil.getString("app-account-token")).getString("token");
            // The stored token JSON and the live header hold the same token, the same pairing that
            // App restores at start.
            assertEquals(token, HttpUtils.getHeader().get("Authorization"));
            MainActivity main = startApp();
            // A fresh MainActivity shows the registered phone as the account name.
            assertEquals("13800000002", ((TextView) main.findViewById(R.id.account_name)).getText().toString());

            LoginActivity wrong = open();
            submit(wrong, "13800000002", "secret9");
            // A wrong password only toasts and keeps the screen open.
            waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(!wrong.isFinishing());

            LoginActivity login = open();
            submit(login, "13800000002", "secret2");
            // The same phone with the right password then logs in and finishes the screen.
            waitFor(login::isFinishing);
        } finally {
            server.stop();
        }
    }

    @Test
    public void noServerShowsRetryToast() throws Exception {
        // No server was started, so the connection fails and the screen offers a retry.
        LoginActivity login = open();
        submit(login, "13800000003", "secret3");
        waitFor(() -> "登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void inputChecksToastAndColourTheButton() {
        LoginActivity login = open();
        // Empty phone, 7-digit phone, empty password, and 5-character password: each case has its
        // own toast.
        String[][] cases = {{"", "secret4", "请输入手机号"}, {"1380000", "secret4", "请输入合法的手机号"},
                {"13800000004", "", "请输入密码"}, {"13800000004", "12345", "请输入合法的密码"}};
        for (String[] c : cases) {
            submit(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // After each rejected input the button is not black.
            assertTrue(((ColorDrawable) login.findViewById(R.id.actionButton).getBackground()).getColor() != Color.BLACK);
        }
        ((EditText) login.findViewById(R.id.inputPassword)).setText("123456");
        // A 6-character password, with the valid 11-digit phone still in its field, turns the
        // button black without a click, so the colour follows the text as it changes.
        assertEquals(Color.BLACK, ((ColorDrawable) login.findViewById(R.id.actionButton).getBackground()).getColor());
    }

    @Test
    public void agreementLinksOpenWebScreens() {
        LoginActivity login = open();
        login.findViewById(R.id.userAgreement).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        // Each link opens WebActivity with the page URL as the Intent data.
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://docs.example/web/static/userAgreement.html", agreement.getDataString());
        later(500);
        login.findViewById(R.id.privacy).performClick();
        assertEquals("https://docs.example/web/static/privacy.html", shadowOf(login).getNextStartedActivity().getDataString());
    }
}
