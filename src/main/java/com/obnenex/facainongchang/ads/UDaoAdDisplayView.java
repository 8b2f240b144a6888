/*
 * Shows one of three ad kinds (interstitial, native banner or video) through the YouDao SDK. Each
 * outcome is reported to one shared callback as a small JSON string with a code, together with the
 * caller's call id. A single lazily created instance keeps one loader per kind. show records the
 * kind and call id, picks the ad unit id from the config and hands off to the matching helper.
 * Every SDK result then passes through onAdCallback, which drops the interstitial or video loader
 * when the recorded kind matches, so the next show builds a fresh one.
 */
package com.obnenex.facainongchang.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.obnenex.facainongchang.base.BaseViewPagerAdapter;
import com.obnenex.facainongchang.utils.DeviceUtils;
import com.youdao.sdk.nativeads.ClosePosition;
import com.youdao.sdk.nativeads.InterstitialAdListener;
import com.youdao.sdk.nativeads.NativeErrorCode;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.RequestParameters;
import com.youdao.sdk.nativeads.YouDaoInterstitial;
import com.youdao.sdk.nativeads.YouDaoNative;
import com.youdao.sdk.video.VideoAd;
import com.youdao.sdk.video.YouDaoVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UDaoAdDisplayView implements OnDisplayAdListener {
    /**
     * Sole instance, created on the first get(); get is synchronized so concurrent first calls end
     * up sharing one object.
     */
    private static UDaoAdDisplayView mInstance;
    private OnDisplayAdCallback mCallback;
    /**
     * Kind passed to the latest show call; onAdCallback reads it to choose which loader to
     * destroy, so a late event from an earlier ad is handled under the newer kind.
     */
    private int mShowType = -1;
    /**
     * Call id from the latest show, passed back with every result; a new show overwrites it, so
     * results still arriving from an earlier ad carry the newer id.
     */
    private String mJsCallId;
    private YouDaoNative mYouDaoNative;
    /**
     * Container the current native loader fills; it is compared by reference to tell whether a
     * call brings a new one.
     */
    private ViewGroup mBannerContainer;
    private YouDaoInterstitial mYouDaoInterstitial;
    private YouDaoVideo mYouDaoVideo;

    public synchronized static UDaoAdDisplayView get() {
        if (mInstance == null) {
            mInstance = new UDaoAdDisplayView();
        }
        return mInstance;
    }

    private UDaoAdDisplayView() {
        // Starting as a banner means a callback before any show destroys nothing.
        mShowType = SHOW_TYPE_BANNER;
    }

    @Override
    public void setCallBack(OnDisplayAdCallback callback) {
        mCallback = callback;
    }

    // showType: 1 = video, 2 = banner, 3 = splash (interstitial)
    @Override
    public void show(Activity activity, JSONObject conf, String workId, int showType, String jsCallId, ViewGroup containerViewGroup) {
        mShowType = showType;
        mJsCallId = jsCallId;
        // Each kind looks for its own key first and falls back to _adCode_ only when that key is
        // absent; if both are missing, the id is empty, nothing loads and no callback fires.
        String adCode = conf.optString("_adCode_", "");
        // An empty or null workId is replaced by the id DeviceUtils.getUUID returns; only the
        // video path uses it.
        workId = TextUtils.isEmpty(workId)? DeviceUtils.getUUID() : workId;
        String adUnitId;
        // A showType that matches no case loads nothing, although mShowType and mJsCallId have
        // already been overwritten above.
        switch (showType) {
            case SHOW_TYPE_SPLASH:
                adUnitId = conf.optString("splashAdUnitId", adCode);
                if (!TextUtils.isEmpty(adUnitId)) showAdOfSplash(activity, adUnitId);
                break;
            case SHOW_TYPE_BANNER:
                adUnitId = conf.optString("bannerAdUnitId", adCode);
                if (!TextUtils.isEmpty(adUnitId)) showAdOfBanner(activity, containerViewGroup, adUnitId);
                break;
            case SHOW_TYPE_VIDEO:
                adUnitId = conf.optString("videoAdUnitId", adCode);
                if (!TextUtils.isEmpty(adUnitId)) showAdOfVideo(activity, adUnitId, workId);
                break;
        }
    }

    void showAdOfBanner(final Activity activity, final ViewGroup container, String adUnitId) {
        // The native loader is built with the activity, container and ad unit id of the first
        // call, and built again when a call brings another container; loads fill the container
        // of the call that built it.
        if (mYouDaoNative == null || mBannerContainer != container) {
            mBannerContainer = container;
            mYouDaoNative = new YouDaoNative(activity, adUnitId, new YouDaoNative.YouDaoNativeNetworkListener() {

                @Override
                public void onNativeLoad(NativeResponse nativeResponse) {
                    // Each successful load clears the container and adds a new ViewPager, so
                    // repeated requests replace the banner instead of stacking banners.
                    container.removeAllViews();
                    ViewPager viewPager = new ViewPager(activity);//在指定的广告容器中创建Banner视图
                    // The height comes from the callback; the bottom rule only takes effect when
                    // the container is a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mCallback.getAdHeight(SHOW_TYPE_BANNER));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    BannerAdapter adapter = new BannerAdapter(nativeResponse);
                    viewPager.setAdapter(adapter);
                    container.addView(viewPager, layoutParams);
                    // The pager gets one page, the response's main image; setDataSet runs after
                    // setAdapter, so its notifyDataSetChanged makes the attached pager build that
                    // page.
                    List<String> imageUrls = new ArrayList<>();
                    imageUrls.add(nativeResponse.getMainImageUrl());
                    adapter.setDataSet(imageUrls);
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    // A failed load reports code 0; with banner as the recorded kind, onAdCallback
                    // destroys nothing and this loader is kept for the next request.
                    onAdCallback("{\"code\":0}");
                }
            });
            mYouDaoNative.setUploadLastCreativeIds(true);
        }
        // Every call sends a new request through the existing loader, with a null location.
        RequestParameters requestParameters = new RequestParameters.Builder().location(null).build();
        mYouDaoNative.makeRequest(requestParameters);
    }

    void showAdOfVideo(final Activity activity, String adUnitId, String workId) {
        // Built only with the first call's activity, ad unit id and workId; later calls reuse it
        // until onAdCallback destroys it after a result.
        if (mYouDaoVideo == null) {
            mYouDaoVideo = new YouDaoVideo(adUnitId, workId, activity, new YouDaoVideo.YouDaoVideoListener() {
                @Override
                public void onSuccess(VideoAd videoAd) {
                }

                @Override
                public void onFail(NativeErrorCode nativeErrorCode) {
                    onAdCallback("{\"code\":0}");
                }
            });

            mYouDaoVideo.setmYouDaoVideoEventListener(new YouDaoVideo.YouDaoVideoEventListener() {
                // Belongs to this loader's listener, so every newly built loader starts with it
                // false.
                boolean isPlayCompleted = false;
                @Override
                public void onReady(VideoAd videoAd) {
                    // Playing as soon as the ad is ready lets one show call both load and play.
                    mYouDaoVideo.play();
                }

                @Override
                public void onImpression(VideoAd videoAd) {
                }

                @Override
                public void onError(VideoAd videoAd, NativeErrorCode nativeErrorCode) {
                    onAdCallback("{\"code\":0}");
                }

                @Override
                public void onPlayStart(VideoAd videoAd) {
                }

                @Override
                public void onPlayEnd(VideoAd videoAd, String s) {
                    isPlayCompleted = true;
                }

                @Override
                public void onPlayStop(VideoAd videoAd) {
                }

                @Override
                public void onClick(VideoAd videoAd) {
                    // A click reports 1; like every result, it goes through onAdCallback, which
                    // destroys the video loader while video is the recorded kind.
                    onAdCallback("{\"code\":1}");
                }

                @Override
                public void onClosed(VideoAd videoAd) {
                    // A close after the play-end event reports 1, a close before it reports 2; for
                    // example, closing midway sends {"code":2}.
                    int state = isPlayCompleted? 1 : 2;
                    onAdCallback("{\"code\":"+state+"}");
                }
            });
        }

        // An ad left ready by an earlier load plays at once; otherwise a load starts and onReady
        // plays it.
        if (mYouDaoVideo.isReady()) {
            mYouDaoVideo.play();
        } else {
            RequestParameters requestParameters = new RequestParameters.Builder().location(null).build();
            mYouDaoVideo.loadAd(requestParameters);
        }
    }

    void showAdOfSplash(final Activity activity, String adUnitId) {
        if (mYouDaoInterstitial == null) {
            // Built with the first call's activity and ad unit id; onAdCallback drops it after
            // each result, so the next splash builds it again.
            mYouDaoInterstitial = new YouDaoInterstitial(activity, adUnitId, new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(YouDaoInterstitial youDaoInterstitial) {
                    youDaoInterstitial.show();// 插屏广告就绪时，调用展示接口以显示插屏广告
                }

                @Override
                public void onInterstitialFailed(YouDaoInterstitial youDaoInterstitial, NativeErrorCode nativeErrorCode) {
                    onAdCallback("{\"code\":0}");
                }

                @Override
                public void onInterstitialShown(YouDaoInterstitial youDaoInterstitial) {
                }

                @Override
                public void onInterstitialClicked(YouDaoInterstitial youDaoInterstitial) {
                    // A click reports 1 and a dismissal reports 2; either one destroys the
                    // interstitial through onAdCallback while splash is the recorded kind.
                    onAdCallback("{\"code\":1}");
                }

                @Override
                public void onInterstitialDismissed(YouDaoInterstitial youDaoInterstitial) {
                    onAdCallback("{\"code\":2}");
                }

                @Override
                public void onConfirmDialogClicked(YouDaoInterstitial youDaoInterstitial) {

                }

                @Override
                public void onInterstitialBackPressed(YouDaoInterstitial youDaoInterstitial) {
                }
             });

            mYouDaoInterstitial.setShowCloseButton(true);// 设置是否展示自定义titleBar上的关闭按钮
            mYouDaoInterstitial.setclosePosition(ClosePosition.TOP_RIGHT); // 设置自定义titleBar上的关闭按钮展示在右侧
        }

        // Same pattern as video: show a ready ad at once, otherwise load it and let
        // onInterstitialLoaded show it.
        if (mYouDaoInterstitial.isReady()) {
            mYouDaoInterstitial.show();
        } else {
            RequestParameters requestParameters = new RequestParameters.Builder().location(null).build();
            mYouDaoInterstitial.load(requestParameters);
        }

    }

    /**
     * Pager adapter of image URLs for a single native response; a tap on any page goes to that
     * response and is reported as code 1, which is why it is an inner class with access to
     * onAdCallback.
     */
    class BannerAdapter extends BaseViewPagerAdapter<String> implements View.OnClickListener {
        NativeResponse nativeResponse;

        BannerAdapter(NativeResponse response) {
            nativeResponse = response;
        }
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = null;
            // Reuses the pager's child at this index when there is one; a reused view already has
            // its scale type and click listener, so only new views get them.
            if ((container.getChildCount() > position && position >= 0)) imageView = (ImageView) container.getChildAt(position);
            if (imageView == null) {
                imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(this);
            }
            // Glide loads this position's URL; getItem gives null past the end of the data set.
            Glide.with(container.getContext()).load(getItem(position)).into(imageView);
            try {
                // Removing first keeps a reused view from being added while it still has a parent,
                // which addView would reject; the catch only logs.
                container.removeView(imageView);
                container.addView(imageView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return imageView;
        }

        @Override
        public void onClick(View view) {
            nativeResponse.handleClick(view);
            onAdCallback("{\"code\":1}");
        }
    }

    /**
     * Single exit for every ad result. Teardown follows mShowType, not the ad that raised the
     * event, and banners are never destroyed here; the payload is then sent with the stored call
     * id, or dropped when no callback is set.
     */
    void onAdCallback(String data) {
        if (mShowType == SHOW_TYPE_SPLASH) {
            if (mYouDaoInterstitial != null) {
                mYouDaoInterstitial.destroy();
                mYouDaoInterstitial = null;
            }
        }
        if (mShowType == SHOW_TYPE_VIDEO) {
            if (mYouDaoVideo != null) {
                mYouDaoVideo.destroy();
                mYouDaoVideo = null;
            }
        }
        if (mCallback != null) mCallback.onAdDisplay(data, mJsCallId);
    }
}
