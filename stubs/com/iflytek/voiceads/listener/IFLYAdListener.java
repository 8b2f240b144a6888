/* Stand-in for the iFlytek ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.iflytek.voiceads.listener;

import com.iflytek.voiceads.config.AdError;

public interface IFLYAdListener {
    void onAdReceive();
    void onAdFailed(AdError error);
    void onAdExposure();
    void onAdClick();
    void onAdClose();
    void onCancel();
    void onConfirm();
}
