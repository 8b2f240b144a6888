/* Stand-in for the iFlytek ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.iflytek.voiceads.conn;

import android.view.View;

/** The real SDK reports clicks and exposures to its server; the plain ad has none. */
public class VideoDataRef {
    public void onClick(View view) {
    }

    public void onExposure(View view) {
    }
}
