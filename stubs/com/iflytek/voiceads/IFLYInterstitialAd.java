/* Stand-in for the iFlytek ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.iflytek.voiceads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceads.listener.IFLYAdListener;

/** Shown, a plain placeholder in a dialog: a tap is a click; untouched, it closes after SHOW_MILLIS. */
public class IFLYInterstitialAd extends View {
    public static final long SHOW_MILLIS = 3000;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IFLYAdListener mListener;

    private IFLYInterstitialAd(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public static IFLYInterstitialAd createInterstitialAd(Activity activity, String adUnitId) {
        return new IFLYInterstitialAd(activity);
    }

    public void setParameter(String key, Object value) {
    }

    public void loadAd(IFLYAdListener listener) {
        mListener = listener;
        mHandler.post(listener::onAdReceive);
    }

    public void showAd() {
        final Dialog dialog = new Dialog(mActivity);
        TextView view = new TextView(mActivity);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0, 150, 136));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> {
            mHandler.removeCallbacksAndMessages(null);
            dialog.dismiss();
            mListener.onAdClick();
        });
        dialog.setContentView(view);
        dialog.show();
        mListener.onAdExposure();
        mHandler.postDelayed(() -> {
            dialog.dismiss();
            mListener.onAdClose();
        }, SHOW_MILLIS);
    }
}
