/* Stand-in for the Youdao ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.youdao.sdk.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.RequestParameters;

/** A loaded video is ready; played, it runs through: impression, start, then after PLAY_MILLIS end and close. */
public class YouDaoVideo {
    public static final long PLAY_MILLIS = 3000;

    public interface YouDaoVideoListener {
        void onSuccess(VideoAd videoAd);
        void onFail(NativeErrorCode errorCode);
    }

    public interface YouDaoVideoEventListener {
        void onReady(VideoAd videoAd);
        void onImpression(VideoAd videoAd);
        void onError(VideoAd videoAd, NativeErrorCode errorCode);
        void onPlayStart(VideoAd videoAd);
        void onPlayEnd(VideoAd videoAd, String message);
        void onPlayStop(VideoAd videoAd);
        void onClick(VideoAd videoAd);
        void onClosed(VideoAd videoAd);
    }

    private final YouDaoVideoListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private YouDaoVideoEventListener mEventListener;
    private VideoAd mVideoAd;

    public YouDaoVideo(String adUnitId, String workId, Activity activity, YouDaoVideoListener listener) {
        mListener = listener;
    }

    public void setmYouDaoVideoEventListener(YouDaoVideoEventListener listener) {
        mEventListener = listener;
    }

    public boolean isReady() {
        return mVideoAd != null;
    }

    public void loadAd(RequestParameters parameters) {
        mHandler.post(() -> {
            mVideoAd = new VideoAd();
            mListener.onSuccess(mVideoAd);
            if (mEventListener != null) mEventListener.onReady(mVideoAd);
        });
    }

    public void play() {
        final VideoAd videoAd = mVideoAd;
        final YouDaoVideoEventListener listener = mEventListener;
        if (videoAd == null || listener == null) return;
        mVideoAd = null;
        listener.onImpression(videoAd);
        listener.onPlayStart(videoAd);
        mHandler.postDelayed(() -> {
            listener.onPlayEnd(videoAd, "");
            listener.onClosed(videoAd);
        }, PLAY_MILLIS);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mVideoAd = null;
    }
}
