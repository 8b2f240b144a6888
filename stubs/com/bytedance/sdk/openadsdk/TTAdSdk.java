/* Stand-in for the TT ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
