/*
 * A lazily created, process-wide instance that hands ad-view creation and the permission request
 * straight to the SDK's ad manager. It keeps no state of its own.
 */
package com.obnenex.facainongchang.ttad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * One way into the TT ad SDK's manager.
 */
public class TTAdManagerHelper {
    private static TTAdManagerHelper mInstance;

    /**
     * synchronized so that two first calls on different threads still share one instance.
     */
    public static synchronized TTAdManagerHelper get() {
        if (mInstance == null) {
            mInstance = new TTAdManagerHelper();
        }
        return mInstance;
    }

    private TTAdManagerHelper() {
    }

    public TTAdNative createAdNative(Activity activity) {
        return TTAdSdk.getAdManager().createAdNative(activity);
    }

    public void requestPermissionIfNecessary(Activity activity) {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
    }
}
