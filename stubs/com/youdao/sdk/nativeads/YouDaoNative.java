/* Stand-in for the Youdao ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YouDaoNative {
    public interface YouDaoNativeNetworkListener {
        void onNativeLoad(NativeResponse response);
        void onNativeFail(NativeErrorCode errorCode);
    }

    private final YouDaoNativeNetworkListener mListener;

    public YouDaoNative(Context context, String adUnitId, YouDaoNativeNetworkListener listener) {
        mListener = listener;
    }

    public void setUploadLastCreativeIds(boolean upload) {
    }

    /** Answers on the main thread. */
    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onNativeLoad(new NativeResponse()));
    }
}
