/* Stand-in for the iFlytek ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.iflytek.voiceads.conn;

import android.view.View;

/** A plain native ad: an empty image URL. */
public class NativeDataRef {
    public String getImgUrl() {
        return "";
    }

    /** The real SDK reports the click and opens the landing page; the plain ad has none. */
    public void onClick(View view) {
    }
}
