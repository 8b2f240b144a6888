/* Stand-in for the iFlytek ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.iflytek.voiceads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iflytek.voiceads.conn.VideoDataRef;
import com.iflytek.voiceads.listener.IFLYVideoListener;

/** A loaded video, shown once, runs through: start, then after PLAY_MILLIS complete. */
public class IFLYVideoAd {
    public static final long PLAY_MILLIS = 3000;

    private final IFLYVideoListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mVideoView;
    private boolean mLoaded;

    public IFLYVideoAd(Activity activity, String adUnitId, int type, IFLYVideoListener listener) {
        mListener = listener;
        mVideoView = new View(activity);
    }

    public void setParameter(String key, Object value) {
    }

    public void loadAd() {
        mHandler.post(() -> {
            mLoaded = true;
            mListener.onAdLoaded(new VideoDataRef());
        });
    }

    public void showAd(int orientation) {
        if (!mLoaded) return;
        mLoaded = false;
        mListener.onVideoStart();
        mHandler.postDelayed(mListener::onVideoComplete, PLAY_MILLIS);
    }

    public View getVideoView() {
        return mVideoView;
    }
}
