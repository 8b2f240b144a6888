/*
 * Shows iFLYTEK ads of three kinds (a native image banner, a video, and an interstitial that fills
 * the container as a splash) and reports each outcome to the one registered OnDisplayAdCallback as
 * a small JSON string with a code field plus a call id. show() stores the call id in a shared
 * field, picks the ad unit id from the JSON, and dispatches on the type. Each per-type method
 * copies that id into a final local that its SDK listener captures. setCallBack should come before
 * a banner show(), because the banner listener asks mCallback for the banner height when the ad
 * loads.
 */
package com.obnenex.facainongchang.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.iflytek.voiceads.IFLYInterstitialAd;
import com.iflytek.voiceads.IFLYNativeAd;
import com.iflytek.voiceads.IFLYVideoAd;
import com.iflytek.voiceads.config.AdError;
import com.iflytek.voiceads.conn.NativeDataRef;
import com.iflytek.voiceads.conn.VideoDataRef;
import com.iflytek.voiceads.listener.IFLYAdListener;
import com.iflytek.voiceads.listener.IFLYNativeListener;
import com.iflytek.voiceads.listener.IFLYVideoListener;

import org.json.JSONObject;

/**
 * Singleton for every ad type. Each request keeps the jsCallBackId of its show(), so an ad still
 * pending from an earlier show() reports under its own id.
 */
public class IFLYDisplayView implements OnDisplayAdListener {
    /**
     * Created lazily by get(); the method is synchronized, so concurrent first calls still produce
     * a single instance.
     */
    private static IFLYDisplayView mInstance;
    /**
     * Held in a field rather than a local because the video listener reaches the ad through it,
     * both to show it and to get its view. A later video request replaces it.
     */
    private IFLYVideoAd mIFLYVideoAd;
    private OnDisplayAdCallback mCallback;
    /**
     * Overwritten by every show(); the per-type methods read it once, before any asynchronous work
     * starts.
     */
    private String mJsCallId;
    private IFLYDisplayView() {
    }
    public static synchronized IFLYDisplayView get() {
        if(mInstance == null) {
            mInstance = new IFLYDisplayView();
        }
        return mInstance;
    }


    @Override
    public void setCallBack(OnDisplayAdCallback callback) {
        mCallback = callback;
    }

    @Override
    public void show(Activity activity, JSONObject json, String userId, int type, String jsCallBackId, ViewGroup container) {
        mJsCallId = jsCallBackId;
        // A type-specific key overrides this generic one. For example,
        // {"_adCode_":"A","videoAdUnitId":"B"} with the video type uses B, without videoAdUnitId
        // it uses A, and with neither it is "" and showAdOfVideo returns without any callback.
        String adUnitId = json.optString("_adCode_", "");
        switch(type) {
            case SHOW_TYPE_VIDEO:
                adUnitId = json.optString("videoAdUnitId", adUnitId);
                showAdOfVideo(activity, adUnitId);
                break;
            case SHOW_TYPE_BANNER:
                adUnitId = json.optString("bannerAdUnitId", adUnitId);
                // Passed on to UIKit.getAdBannerLayoutParams to place the banner; it is "bottom"
                // when the key is absent.
                String position = json.optString("_position_", "bottom");
                showAdOfBanner(activity, container, adUnitId, position);
                break;
            case SHOW_TYPE_SPLASH:
                adUnitId = json.optString("splashAdUnitId", adUnitId);
                // Splash alone falls back to a built-in unit id, so a splash request is made even
                // when the JSON names no id.
                adUnitId = TextUtils.isEmpty(adUnitId) ? "8A36700B3654843B0BCD792A0DFCF461" : adUnitId;
                showAdOfSplash(activity, container, adUnitId);
                break;
            // Unknown and unlisted type values do nothing and send no callback.
            case SHOW_TYPE_UNKNOWN:
                break;
        }
    }

    void showAdOfBanner(Activity activity, final ViewGroup container, String adUnitId, final String position) {
        // Captured before the empty-id check so that the listener below reports under this
        // request's id.
        final String callId = mJsCallId;
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        IFLYNativeAd iflyNativeAd = new IFLYNativeAd(activity, adUnitId, new IFLYNativeListener() {
            @Override
            public void onAdLoaded(final NativeDataRef nativeDataRef) {
                // Each successful load adds a new ImageView; the container is not cleared first,
                // unlike the splash path.
                ImageView ivImg = new ImageView(activity);
                ivImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The SDK is told about the click before code 1 is reported to the
                        // callback.
                        nativeDataRef.onClick(v);
                        if(mCallback != null) {
                            mCallback.onAdDisplay("{\"code\":1}", callId);
                        }
                    }
                });
                // The height comes from the callback (in dip, per its interface) and depends on
                // mCallback being set.
                RelativeLayout.LayoutParams layoutParams = UIKit.getAdBannerLayoutParams(mCallback.getAdHeight(SHOW_TYPE_BANNER), position);
                container.addView(ivImg, layoutParams);
                Glide.with(activity).load(nativeDataRef.getImgUrl()).into(ivImg);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onAdFailed(AdError error) {
                // A failed load reports code 0, which the callback contract reads as display not
                // completed.
                Log.e("IFLYD", "load add failed ! " + error.getErrorCode() + " " + error.getMessage());
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":0}", callId);
                }
            }
        });
        iflyNativeAd.setParameter("app_ver", "1.0");
        iflyNativeAd.loadAd();
    }

    void showAdOfVideo(final Activity activity, String adUnitId) {
        final String callId = mJsCallId;
        if(TextUtils.isEmpty(adUnitId)) {
            return ;
        }
        mIFLYVideoAd = new IFLYVideoAd(activity, adUnitId, 1, new IFLYVideoListener() {
            // Set in onAdLoaded; while it is null, click and exposure are not forwarded to the
            // SDK.
            VideoDataRef mVideoDataRef;
            @Override
            public void onAdFailed(AdError adError) {
                Log.e("IFLY", "load video failed! " + adError.getErrorCode() + " " + adError.getMessage());
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":0}", callId);
                }
            }

            @Override
            public void onVideoCached() {
                // The video is shown as soon as it is cached, without waiting for a separate call
                // from the host.
                mIFLYVideoAd.showAd(Configuration.ORIENTATION_PORTRAIT);

            }

            @Override
            public void onAdClick() {
                if(mVideoDataRef != null) {
                    mVideoDataRef.onClick(mIFLYVideoAd.getVideoView());
                }
                if(mCallback != null) {
                    // SHOW_TYPE_VIDEO is 1, so a click sends {"code":1}, the same value that
                    // onVideoComplete sends for completion.
                    mCallback.onAdDisplay("{\"code\":"+SHOW_TYPE_VIDEO+"}", callId);
                }
            }

            @Override
            public void onVideoStart() {
                if(mVideoDataRef != null) {
                    // Exposure is reported to the SDK when playback starts, using the player view
                    // of the current mIFLYVideoAd.
                    mVideoDataRef.onExposure(mIFLYVideoAd.getVideoView());
                }
            }

            @Override
            public void onVideoReplay() {

            }

            @Override
            public void onVideoComplete() {
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":"+SHOW_TYPE_VIDEO+"}", callId);
                }
            }

            @Override
            public void onAdLoaded(VideoDataRef videoDataRef) {
                mVideoDataRef = videoDataRef;
                mIFLYVideoAd.showAd(Configuration.ORIENTATION_PORTRAIT);
            }

            @Override
            public void onAdPlayError() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        mIFLYVideoAd.setParameter("app_ver", "1.4.5");
        // Debug mode is turned on for every video request.
        mIFLYVideoAd.setParameter("debug_mode", true);
        mIFLYVideoAd.loadAd();
    }

    void showAdOfSplash(Activity activity, ViewGroup container, String adUnitId) {
        final String callId = mJsCallId;
        // A null result is only logged; no callback is sent, so the caller gets no code for this
        // request.
        final IFLYInterstitialAd interstitialAd =  IFLYInterstitialAd.createInterstitialAd(activity, adUnitId);
        if(interstitialAd == null) {
            Log.e("IFLY", "init IFLYInterstitial ad failed");
            return;
        }
        interstitialAd.setParameter("app_ver", "1.4.5");
        // The container is emptied and then hosts the interstitial view itself, which must be in
        // place before loadAd.
        container.removeAllViews();
        container.addView(interstitialAd);
        interstitialAd.loadAd(new IFLYAdListener() {
            @Override
            public void onAdReceive() {
                // The ad is shown as soon as it is received.
                interstitialAd.showAd();
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onConfirm() {
            }
            @Override
            public void onAdFailed(AdError error) {
                Log.e("IFLY", "load flash failed! " + error.getErrorCode() + " " +  error.getMessage());
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":0}", callId);
                }
            }
            @Override
            public void onAdExposure() {
            }
            @Override
            public void onAdClick() {
                if(mCallback != null) {
                    // A click reports 1 and a close reports 2; a splash can produce both in turn
                    // under the same call id.
                    mCallback.onAdDisplay("{\"code\":1}", callId);
                }
            }
            @Override
            public void onAdClose() {
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":2}", callId);
                }
            }
        });
    }
}
