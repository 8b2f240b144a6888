/* Stand-in for the Youdao ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.youdao.sdk.nativeads;

import android.view.View;

/** A plain native ad: an empty image URL. */
public class NativeResponse {
    public String getMainImageUrl() {
        return "";
    }

    /** The real SDK opens the ad's landing page; the plain ad has none. */
    public void handleClick(View view) {
    }
}
