/* Stand-in for the TT ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A plain placeholder view: a tap is a click; untouched, its time is over after SHOW_MILLIS. */
public class TTSplashAd {
    public static final long SHOW_MILLIS = 3000;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    private final TextView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener;

    TTSplashAd(Context context) {
        mView = new TextView(context);
        mView.setText("广告");
        mView.setTextColor(Color.WHITE);
        mView.setBackgroundColor(Color.rgb(255, 112, 67));
        mView.setGravity(Gravity.CENTER);
        mView.setOnClickListener(v -> {
            mHandler.removeCallbacksAndMessages(null);
            if (mListener != null) mListener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        mListener = listener;
        listener.onAdShow(mView, TTAdConstant.INTERACTION_TYPE_BROWSER);
        mHandler.postDelayed(listener::onAdTimeOver, SHOW_MILLIS);
    }
}
