/*
 * Drives the mine tab under Robolectric in two states. Logged out, the account name reads 注册/登录,
 * and both the name and the all-orders entry launch LoginActivity. Logged in, a token and account
 * info are written to shared preferences and app.onCreate runs again, so the token becomes the
 * Authorization header and the name shows the stored nickname. The order and gift-card entries
 * then launch EmptyActivity with a tip under app-key-data, and that activity is built from the
 * captured intent to check its title, tip and back button.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obnenex.facainongchang.utils.HttpUtils;
import com.obnenex.facainongchang.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab logged out and logged in, and the empty screen its entries open. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTestBase {

    @Test
    public void loggedOutEntriesOpenLogin() {
        MainActivity main = startApp();
        main.findViewById(R.id.tab_mine).performClick();
        idle();
        TextView name = main.findViewById(R.id.account_name);
        assertEquals("注册/登录", name.getText().toString());

        name.performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // next check sees only the launch from the all-orders click.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.order_all).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInAfterRestartShowsNicknameAndOpensEmptyScreens() {
        // commit writes synchronously, so both values are stored before app.onCreate runs. The
        // token is stored as JSON, and only its token field, t-1, reaches the header.
        SharedPreferencesUtil.getEditor().putString("app-account-token", "{\"token\":\"t-1\"}")
                .putString("app-account-info", "{\"nickname\":\"小农\",\"portraitlUrl\":\"\"}").commit();
        // Running onCreate again with the preferences already filled stands in for a restart while
        // logged in.
        app.onCreate();
        assertEquals("t-1", HttpUtils.getHeader().get("Authorization"));

        MainActivity main = startApp();
        assertEquals("小农", ((TextView) main.findViewById(R.id.account_name)).getText().toString());

        main.findViewById(R.id.order_wait_pay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), intent.getComponent().getClassName());
        main.findViewById(R.id.my_gift_card).performClick();
        // Each entry puts its own tip under app-key-data. Gift cards get a gift-card tip, while
        // the wait-pay intent, checked below, carries the order tip.
        assertEquals("您还没有我的礼品卡!", shadowOf(main).getNextStartedActivity().getStringExtra("app-key-data"));

        // The intent from the wait-pay click is reused, so the screen shows the title and tip that
        // entry passed.
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, intent).setup().get();
        assertEquals("待付款", ((TextView) empty.findViewById(R.id.title_bar_name)).getText().toString());
        assertEquals("您还没有订单！", ((TextView) empty.findViewById(R.id.emptyTips)).getText().toString());
        empty.findViewById(R.id.title_bar_back).performClick();
        assertTrue(empty.isFinishing());
    }
}
