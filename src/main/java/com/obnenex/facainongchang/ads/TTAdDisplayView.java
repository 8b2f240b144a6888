/*
 * Requests rewarded-video, native-banner and splash ads through the openadsdk TTAdNative loader.
 * Each outcome goes to the registered OnDisplayAdCallback as {"code":n} with the request's call
 * id: 0 for a failure or timeout, 1 for a click or completion, 2 for an early close or a skip.
 * show() records the call id, creates the loader on first use, requests permissions, resolves the
 * code id, reward and user id from the JSON, then dispatches on the type. Banners are displayed in
 * a ViewPager whose inner adapter turns each TTNativeAd into a registered ImageView and reports
 * clicks under the call id it was built with.
 */
package com.obnenex.facainongchang.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.obnenex.facainongchang.R;
import com.obnenex.facainongchang.base.BaseViewPagerAdapter;
import com.obnenex.facainongchang.ttad.TTAdManagerHelper;
import com.obnenex.facainongchang.utils.DeviceUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Singleton. The native loader is created on the first show() and then reused. Each request keeps
 * the call id of its show(), so late callbacks report under their own request's id.
 */
public class TTAdDisplayView implements OnDisplayAdListener {
    private static TTAdDisplayView mInstance;
    /**
     * Built from the activity of the first show() and reused for every later request, even from
     * other activities.
     */
    private TTAdNative mTTAdNative;
    private OnDisplayAdCallback mCallback;
    private String mJsCallId;

    public static synchronized TTAdDisplayView get() {
        if(mInstance == null) {
            mInstance = new TTAdDisplayView();
        }
        return mInstance;
    }

    private TTAdDisplayView() {

    }

    @Override
    public void setCallBack(@NonNull OnDisplayAdCallback callback) {
        mCallback = callback;
    }

    @Override
    public void show(Activity activity, JSONObject json, String userId, int type, String jsCallbackId, ViewGroup container) {
        // Set before any early return, because each per-type method captures it into a local
        // before loading.
        mJsCallId = jsCallbackId;
        if(mTTAdNative == null) {
            mTTAdNative = TTAdManagerHelper.get().createAdNative(activity);
        }
        // Called on every show(), not only the first one.
        TTAdManagerHelper.get().requestPermissionIfNecessary(activity);
        String codeId = json.optString("_adCode_", "");
        String rewardName = json.optString("awardName", "种子");
        int rewardAmount = json.optInt("awardAmount", 1);
        // A null or empty user id is replaced by the device UUID, so every AdSlot below gets a
        // non-empty user id.
        userId = TextUtils.isEmpty(userId) ? DeviceUtils.getUUID() : userId;
        switch (type) {
            case SHOW_TYPE_BANNER:
                // "_adCode_" takes precedence. When it is empty, bannerAdUnitId is used, and the
                // built-in default applies only when that key is absent. For example,
                // {"bannerAdUnitId":""} yields "", so the method returns with no callback.
                codeId = TextUtils.isEmpty(codeId) ? json.optString("bannerAdUnitId", "926816400") : codeId;
                if(TextUtils.isEmpty(codeId)) {
                    return ;
                }
                String position = json.optString("_position_", "bottom");
                showAdOfBanner(activity, container, codeId, userId, position);
                break;
            case SHOW_TYPE_SPLASH:
                codeId = TextUtils.isEmpty(codeId) ? json.optString("splashAdUnitId", "826816278") : codeId;
                if(TextUtils.isEmpty(codeId)) {
                    return ;
                }
                showAdOfSplash(container, codeId, userId);
                break;
            case SHOW_TYPE_VIDEO:
                // Video has no built-in default: it tries "_adCode_", then videoAdUnitId, then
                // codeId, and returns silently if all three are empty.
                codeId = TextUtils.isEmpty(codeId) ? json.optString("videoAdUnitId", "") : codeId;
                codeId = TextUtils.isEmpty(codeId) ? json.optString("codeId", "") : codeId;
                if(TextUtils.isEmpty(codeId)) {
                    return ;
                }
                showAdOfVideo(activity, codeId, rewardName, rewardAmount, userId);
                break;
            case SHOW_TYPE_UNKNOWN:
            // Any other type value is ignored the same way as SHOW_TYPE_UNKNOWN.
            default:
                break;
        }
    }

    /**
     * 视频广告展示
     */
    void showAdOfVideo(final Activity activity, String codeId, String name, int amount, String userId) {
        final String callId = mJsCallId;
        // The reward name and amount come from awardName and awardAmount, and the amount defaults
        // to 1 when absent.
        AdSlot adSlotRewardVideo = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(name)
                .setRewardAmount(amount)
                .setUserID(userId) //用户id
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlotRewardVideo, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":0}", callId);
                }
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A fresh listener is attached to each loaded ad, so every ad has its own
                // completion flag.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdClose() {
                        // isPlayVideoCompleted is set only by onVideoComplete. Closing after the
                        // video finished reports 1; closing before that, for example after a skip,
                        // reports 2.
                        int code = isPlayVideoCompleted ? 1:2;
                        if(mCallback != null) {
                            mCallback.onAdDisplay("{\"code\":"+code+"}", callId);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if(mCallback != null) {
                            // SHOW_TYPE_VIDEO is 1, so a click on the download bar sends
                            // {"code":1}, the same as a completed view.
                            mCallback.onAdDisplay("{\"code\":"+SHOW_TYPE_VIDEO+"}", callId);
                        }
                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    private boolean isPlayVideoCompleted = false;
                    @Override
                    public void onVideoComplete() {
                        isPlayVideoCompleted = true;
                    }
                });
                // The download bar is hidden, and the ad is shown right after loading;
                // onRewardVideoCached does nothing, so playback does not wait for caching.
                ad.setShowDownLoadBar(false);
                //在获取到广告后直接展示广告
                ad.showRewardVideoAd(activity);

            }
        });
    }

    /**
     * banner广告展示
     */
    void showAdOfBanner(final Activity activity, final ViewGroup container, String codeId, String userId, final String position) {
        final String callId = mJsCallId;
        // Asks for up to three banner-type native ads with 600x150 images; each returned ad
        // becomes one page of the pager.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(userId)
                .setNativeAdType(AdSlot.TYPE_BANNER)
                .setImageAcceptedSize(600,150)
                .setAdCount(3)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":0}", callId);
                }
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty list, or a null first item, returns without any callback, so the
                // caller gets no code.
                if(list == null || list.isEmpty() || list.get(0) == null) {
                    return ;
                }
                // The container is cleared, so each successful load replaces the previous pager
                // instead of stacking another one.
                container.removeAllViews();
                ViewPager viewPager = new ViewPager(activity);
                // The pager's height comes from the callback, which must have been registered by
                // then.
                RelativeLayout.LayoutParams layoutParams = UIKit.getAdBannerLayoutParams(mCallback.getAdHeight(SHOW_TYPE_BANNER), position);
                container.addView(viewPager, layoutParams);
                // The adapter keeps its own copy of the call id, so clicks on its pages report to
                // this request even after later show() calls.
                ViewPagerAdapter pagerAdapter = new ViewPagerAdapter( activity, callId);
                pagerAdapter.setDataSet(list);
                viewPager.setAdapter(pagerAdapter);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 开屏广告
     */
    void showAdOfSplash(final ViewGroup container, String codeId, String userId) {
        final String callId = mJsCallId;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(userId)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The trailing 3000 is passed as the splash load timeout. When it expires, onTimeout
        // reports code 0 but leaves the container's visibility unchanged.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // Only the error path hides the container.
                container.setVisibility(View.GONE);
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":0}", callId);
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                if(mCallback != null) {
                    mCallback.onAdDisplay("{\"code\":0}", callId);
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without a callback and leaves the container untouched.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                container.removeAllViews();
                // The splash view's own layout params are kept when it has any. Only the height is
                // forced to MATCH_PARENT; the width stays as given, or is MATCH_PARENT when new
                // params are created.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if(layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);
                container.addView(view);
                container.setVisibility(View.VISIBLE);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if(mCallback != null) {
                            mCallback.onAdDisplay("{\"code\":1}", callId);
                        }
                    }
                    @Override
                    public void onAdShow(View view, int type) {

                    }
                    @Override
                    public void onAdSkip() {
                        // A skip reports 2, while running to the end reports 1 below, the same
                        // code as a click.
                        if(mCallback != null) {
                            mCallback.onAdDisplay("{\"code\":2}", callId);
                        }
                    }
                    @Override
                    public void onAdTimeOver() {
                        if(mCallback != null) {
                            mCallback.onAdDisplay("{\"code\":1}", callId);
                        }
                    }
                });
            }
        }, 3000);
    }




    /**
     * Serves as both the pager adapter and the interaction listener that each ad view is
     * registered with. Pages come from the TTNativeAd list set through setDataSet.
     */
    class ViewPagerAdapter extends BaseViewPagerAdapter<TTNativeAd> implements TTNativeAd.AdInteractionListener {
        Activity mActivity;
        String mCallId;
        ViewPagerAdapter( Activity activity, String callId) {
            mActivity = activity;
            mCallId = callId;
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView ivImg = null;
            // Reuses the container child that already shows this position's ad, if there is one;
            // the child order need not match page positions. Every child is an ImageView.
            for(int i = 0; ivImg == null && i < container.getChildCount(); i++) {
                // Matches by reference against the ad stored in the tag. For example, when page
                // 1's ImageView is still a child of the container, it is reused and not registered
                // a second time.
                if(container.getChildAt(i).getTag(R.string.ad_key_tag) == getItem(position)) ivImg = (ImageView) container.getChildAt(i);
            }
            TTNativeAd itemAd = getItem(position);
            if(ivImg == null) {
                ivImg = new ImageView(container.getContext());
                ivImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            List<TTImage> imageList = itemAd.getImageList();
            if(imageList != null && !imageList.isEmpty()) {
                // Only the first image is loaded; an ad with no images still gets an empty
                // ImageView page.
                Glide.with(mActivity).load(imageList.get(0).getImageUrl()).into(ivImg);
            }
            int interactionType = itemAd.getInteractionType();
            if(interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                // Download-type ads are handed the activity so the SDK can start the app download
                // from it.
                itemAd.setActivityForDownloadApp(mActivity);
            }
            // The tag, the view's ad, limits registration to once per view; a view is reused only
            // for its own ad.
            if(ivImg.getTag(R.string.ad_key_tag)== null) {
                // Registration uses the adapter as listener, so clicks arrive in onAdClicked and
                // onAdCreativeClick below.
                itemAd.registerViewForInteraction(container, ivImg, this);
                ivImg.setTag(R.string.ad_key_tag, itemAd);
            }
            try {
                // 重新挂到容器末尾
                container.removeView(ivImg);
                container.addView(ivImg);
            }catch(Throwable e) {
                e.printStackTrace();
            }
            return ivImg;
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {
            if(mCallback != null) {
                // Both kinds of click report code 1 under the call id the adapter was built with,
                // not the current mJsCallId.
                mCallback.onAdDisplay("{\"code\":1}", mCallId);
            }
        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            if(mCallback != null) {
                mCallback.onAdDisplay("{\"code\":1}", mCallId);
            }
        }

        @Override
        public void onAdShow(TTNativeAd ad) {

        }
    }
}
