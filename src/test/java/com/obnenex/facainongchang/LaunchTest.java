/*
 * Runs one start-up with the account server listening on the configured baseUrl's port. It checks
 * that the home tab loaded homeUrl and shows both tab labels. It also checks that the home tab is
 * visible while the mine tab is hidden.
 */
package com.obnenex.facainongchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountServer;

/** The start: App, then the launcher MainActivity; prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void appStartsOnTheHomeTab() throws Exception {
        AccountServer server = startServer();
        try {
            MainActivity main = startApp();
            String home = shadowOf(webView(main.getHomeTab())).getLastLoadedUrl();
            String tabs = ((TextView) main.findViewById(R.id.tab_home)).getText() + " | "
                    + ((TextView) main.findViewById(R.id.tab_mine)).getText();
            String account = ((TextView) main.findViewById(R.id.account_name)).getText().toString();
            System.out.println("home tab loads: " + home + "\ntabs: " + tabs + "\nmine tab: " + account);

            assertEquals(app.getAppConfig("homeUrl"), home);
            assertEquals("首页 | 我的", tabs);
            assertTrue(main.getHomeTab().isVisible());
            assertTrue(main.getMineTab().isHidden());
        } finally {
            // Stopping in finally frees the port for the next test that starts a server.
            server.stop();
        }
    }
}
