/* Stand-in for the TT ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context.getApplicationContext());
    }

    /** The real SDK asks for phone permissions here; the stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
