/* Stand-in for the iFlytek ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.iflytek.voiceads.listener;

import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.VideoDataRef;

public interface IFLYVideoListener {
    void onAdLoaded(VideoDataRef dataRef);
    void onAdFailed(AdError error);
    void onVideoCached();
    void onVideoStart();
    void onVideoReplay();
    void onVideoComplete();
    void onAdPlayError();
    void onAdClick();
    void onCancel();
    void onConfirm();
}
