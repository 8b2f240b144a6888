/* Stand-in for the Youdao ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.youdao.sdk.nativeads;

public interface InterstitialAdListener {
    void onInterstitialLoaded(YouDaoInterstitial interstitial);
    void onInterstitialFailed(YouDaoInterstitial interstitial, NativeErrorCode errorCode);
    void onInterstitialShown(YouDaoInterstitial interstitial);
    void onInterstitialClicked(YouDaoInterstitial interstitial);
    void onInterstitialDismissed(YouDaoInterstitial interstitial);
    void onConfirmDialogClicked(YouDaoInterstitial interstitial);
    void onInterstitialBackPressed(YouDaoInterstitial interstitial);
}
