/* Stand-in for the Youdao ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.youdao.sdk.nativeads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** Shown, a plain placeholder in a dialog: a tap is a click; untouched, it is dismissed after SHOW_MILLIS. */
public class YouDaoInterstitial {
    public static final long SHOW_MILLIS = 3000;

    private final Activity mActivity;
    private final InterstitialAdListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;
    private Dialog mDialog;

    public YouDaoInterstitial(Activity activity, String adUnitId, InterstitialAdListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setShowCloseButton(boolean show) {
    }

    public void setclosePosition(ClosePosition position) {
    }

    public boolean isReady() {
        return mReady;
    }

    public void load(RequestParameters parameters) {
        mHandler.post(() -> {
            mReady = true;
            mListener.onInterstitialLoaded(this);
        });
    }

    public void show() {
        if (!mReady) return;
        mReady = false;
        TextView view = new TextView(mActivity);
        view.setText("广告");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(41, 121, 255));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> mListener.onInterstitialClicked(this));
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(view);
        mDialog.show();
        mListener.onInterstitialShown(this);
        mHandler.postDelayed(() -> {
            destroy();
            mListener.onInterstitialDismissed(this);
        }, SHOW_MILLIS);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) mDialog.dismiss();
        mDialog = null;
    }
}
