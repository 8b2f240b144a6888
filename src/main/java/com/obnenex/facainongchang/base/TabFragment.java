/*
 * Hosts a web page in a tab and acts as the native side of its JavaScript bridge. Page calls
 * arrive in doJsCall by function name and go to helpers for signing, WeChat login and sharing,
 * push registration, ads, device info, navigation and token sync. Each reply goes back through
 * notifyJsWithData with the call id the page supplied. Calls answered later (login, share, push
 * registration) park their id in mJsCallId until onTabResume or the push broadcast delivers data;
 * ads report through onAdDisplay, and a token sync starts an account fetch that onHttpResponse
 * caches.
 */
package com.obnenex.facainongchang.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obnenex.facainongchang.App;
import com.obnenex.facainongchang.R;
import com.obnenex.facainongchang.WebActivity;
import com.obnenex.facainongchang.ads.IFLYDisplayView;
import com.obnenex.facainongchang.ads.OnDisplayAdCallback;
import com.obnenex.facainongchang.ads.OnDisplayAdListener;
import com.obnenex.facainongchang.ads.TTAdDisplayView;
import com.obnenex.facainongchang.ads.UDaoAdDisplayView;
import com.obnenex.facainongchang.model.AppSimpleModel;
import com.obnenex.facainongchang.utils.DeviceUtils;
import com.obnenex.facainongchang.utils.HttpModel;
import com.obnenex.facainongchang.utils.HttpUtils;
import com.obnenex.facainongchang.utils.OnHttpResponseListener;
import com.obnenex.facainongchang.utils.SharedPreferencesUtil;
import com.obnenex.facainongchang.utils.StringUtils;
import com.obnenex.facainongchang.web.UIWebView;
import com.obnenex.facainongchang.web.UIWebViewClientListener;
import com.obnenex.facainongchang.web.UIWebViewJSBridge;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends Fragment implements
        UIWebViewJSBridge,
        UIWebViewClientListener,
        View.OnClickListener,
        OnDisplayAdCallback,
        OnHttpResponseListener {
    /**
     * Page address; it may be set before the view exists, in which case onCreateView loads it.
     */
    private String mUrl;
    private UIWebView mUIWebView;
    private View mErrorLayout;
    private App mApp;
    private BroadcastReceiver mReceiver;
    /**
     * Single slot for the call id of the pending asynchronous request; a newer login, share or
     * push request overwrites an older one, and whoever delivers the result clears it.
     */
    private String mJsCallId;
    private IWXAPI mIWXAPI;
    /**
     * Show type of the most recent showAds call, read later in onAdDisplay to decide whether to
     * hide the banner and delay the reply.
     */
    private int mShowType = OnDisplayAdListener.SHOW_TYPE_UNKNOWN;
    private OnDisplayAdListener mOnDisplayAdListener;
    private ViewGroup mBannerContainer;
    /**
     * Must be set through setShowSplashAd before onCreateView runs, since it is read only there.
     */
    private boolean showSplashAd = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast assumes the host activity's application is App, which supplies ad config and the
        // data cache.
        mApp = (App) getActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_home_fragment, container, false);
        mErrorLayout = view.findViewById(R.id.error_layout);
        mErrorLayout.setOnClickListener(this);
        UIWebView webView = view.findViewById(R.id.ui_web_view);
        webView.setUIWebViewJSBridge(this);
        webView.setWebViewClientListener(this);
        mUIWebView = webView;
        mBannerContainer = view.findViewById(R.id.banner_ad_container);
        // Loads mUrl if setUrl was called earlier; with no url set yet the WebView receives a null
        // address.
        loadUrl();
        if (showSplashAd) {
            // The startup ad request runs one second after the page load starts, with the fixed
            // call id "jscall0" so the page can match the reply.
            mUIWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAds("{\"types\":[1], \"showType\":3}", "jscall0");
                }
            }, 1000);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // The receiver exists only if requestPush needed a registration, so the null check
            // skips unregistering when none was made.
            LocalBroadcastManager.getInstance(mApp.getApplicationContext()).unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    public void setShowSplashAd(boolean showSplashAd) {
        this.showSplashAd = showSplashAd;
    }

    /**
     * The host passes in the result of an external flow such as WeChat login or share; null data
     * leaves the pending id in place so a later resume can still answer it.
     */
    public void onTabResume(Object data) {
        if (data == null) {
            return;
        }
        notifyJsWithData(data.toString(), mJsCallId);
        mJsCallId = null;
    }

    public void setUrl(final String url) {
        // An empty url or the one already shown is ignored, so repeated calls do not reload the
        // page.
        if (TextUtils.isEmpty(url) || url.equals(mUrl)) {
            return;
        }
        mUrl = url;
        loadUrl();
    }

    protected void loadUrl() {
        // Before onCreateView the WebView is absent; the url is kept and loaded once the view is
        // built.
        if (mUIWebView == null) return;
        mUIWebView.loadUrl(mUrl);
    }

    void initLocalBroadCast() {
        // Registered at most once; later push requests reuse the same receiver.
        if (mReceiver == null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mApp.getApplicationContext());
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.obnenex.kaixinnonghcang.MIPUSH".equals(intent.getAction())) {
                        // The broadcast's "data" extra is forwarded to whichever call id is
                        // pending, then the slot is cleared so it is answered only once.
                        notifyJsWithData(intent.getStringExtra("data"), mJsCallId);
                        mJsCallId = null;
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter("com.obnenex.kaixinnonghcang.MIPUSH");
            localBroadcastManager.registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public String doJsCall(String funName, String param, String callId) {
        switch (funName) {
            case "sign":
                sign(param, callId);
                break;
            case "loginByWechat":
                // Login and share store the id because their result arrives later through
                // onTabResume rather than here.
                mJsCallId = callId;
                loginByWechat();
                break;
            case "shareToWechat":
                mJsCallId = callId;
                shareToWechat(param);
                break;
            case "requestPush":
                requestPush(callId);
                break;
            case "showAds":
                // The page's param is ignored here; a fixed request for type 1 with showType 1 is
                // used instead.
                showAds("{\"types\":[1], \"showType\":1}", callId);
                break;
            case "showAdList":
                showAds(param, callId);
                break;
            case "getDeviceInfo":
                getDeviceInfo(callId);
                break;
            case "closeAds":
                mBannerContainer.setVisibility(View.GONE);
                notifyJsWithData("{}", callId);
                break;
            case "navigationTo":
                navigationTo(param);
                break;
            case "navigationBack":
                // Closes the whole host activity, not just this tab.
                getActivity().finish();
                break;
            case "getToken":
                String token = HttpUtils.getHeader().get("Authorization");
                // JSONObject.quote escapes the token so it cannot break the JSON; a missing header
                // is sent as an empty string.
                notifyJsWithData("{\"token\":" + JSONObject.quote(token == null ? "" : token) + "}", callId);
                break;
            case "setToken":
                syncToken(param);
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Created lazily and registered once, then reused by login and every share.
     */
    IWXAPI getWXAPI() {
        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        }
        return mIWXAPI;
    }

    void syncToken(String param) {
        if (TextUtils.isEmpty(param)) return;
        try {
            // The raw param JSON is stored whole; only its "token" field goes into the request
            // header.
            SharedPreferencesUtil.getEditor().putString("app-account-token", param).commit();
            JSONObject json = new JSONObject(param);
            // A param without "token" sets the Authorization header to an empty string.
            String token = json.optString("token", "");
            HttpUtils.getHeader().put("Authorization", token);
            // 同步到本地
            HttpUtils.doGet("h5/store/account/me", null, this, AppSimpleModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void navigationTo(String param) {
        if (TextUtils.isEmpty(param)) return;
        try {
            JSONObject object = new JSONObject(param);
            String url = object.optString("url", "");
            // A missing or empty url opens nothing and sends no reply.
            if (TextUtils.isEmpty(url)) return;
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void notifyJsWithData(String param, String callId) {
        Log.d("TabFragment", "com.obnenex.facainongchang | " + callId);
        // A null call id means no one is waiting, so only the log line is written.
        if (callId != null) {
            mUIWebView.doNativeCallJs(callId, param);
        }
    }

    // 签名
    void sign(String param, String callId) {
        try {
            JSONObject json = new JSONObject(param);
            String uuid = json.optString("uuid");
            JSONObject signMap = json.optJSONObject("signMap");
            // TreeMap orders the keys ascending, so StringUtils.sign sees the same order whatever
            // order the page's object used; e.g. keys b, a, c are passed as a, b, c.
            Map<String, String> sortMap = new TreeMap<>();
            Iterator<String> iterator = signMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                sortMap.put(key, signMap.optString(key));
            }

            String sign = StringUtils.sign(sortMap);
            json = new JSONObject();
            json.put("uuid", uuid);
            json.put("sign", sign);
            // The reply carries back the page's uuid so it can pair the signature with its
            // request.
            notifyJsWithData(json.toString(), callId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 微信登录
    void loginByWechat() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is echoed back by WeChat with the login result.
        req.state = "kaixin_nongchang_for_wechat";
        getWXAPI().sendReq(req);
    }

    // 分享
    void shareToWechat(String param) {
        try {
            JSONObject json = new JSONObject(param);
            String title = json.optString("title", "");
            String path = json.optString("path", "");
            String img = json.optString("img", "");
            String desc = json.optString("desc", "");
            String userName = json.optString("appId", ""); // 对于小程序，这是原始ID
            // Channel defaults to 0, which shareWithH5 maps to the timeline scene.
            int scene = json.optInt("channel", 0);
            int type = json.optInt("type", 1);

            // Type 1 (the default) shares a web page; any other value shares a mini program.
            if (type == 1) {
                shareWithH5(path, img, title, desc, scene);
            } else {
                shareWithMiniApp(path, userName, img, title, desc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 微信小程序分享
    void shareWithMiniApp(String path, String userName, String thumbUrl, String title, String desc) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0; // 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName; // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = desc;               // 小程序消息desc

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Mini program shares always go to a chat session, whatever channel the page asked for.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话

        loadImageSendMessageToWechat(req, thumbUrl);
    }

    // 微信H5分享
    void shareWithH5(String webUrl, String thumbUrl, String title, String desc, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Channel 0 gives a transaction made of the bare timestamp, any other channel gives
        // "webpage" followed by the timestamp.
        req.transaction = buildTransaction(scene == 0 ? "" : "webpage");
        req.message = msg;
        // Only channel 0 posts to the timeline; every other value posts to a chat session.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        loadImageSendMessageToWechat(req, thumbUrl);
    }

    void loadImageSendMessageToWechat(final SendMessageToWX.Req req, String url) {
        // Without an image url the launcher icon is used and the request is sent at once.
        if (TextUtils.isEmpty(url)) {
            req.message.setThumbImage(getLauncherIcon());
            getWXAPI().sendReq(req);
            return;
        }

        // With a url the send waits for Glide to deliver the image, so the request goes out only
        // from onResourceReady.
        Glide.with(getActivity())
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bd = (BitmapDrawable) drawable;
                            // WeChat takes a small thumbnail only: scaled like the launcher icon.
                            req.message.setThumbImage(Bitmap.createScaledBitmap(bd.getBitmap(), 150, 150, true));
                        } else {
                            // Drawables that are not bitmaps, such as animated ones, fall back to
                            // the launcher icon.
                            req.message.setThumbImage(getLauncherIcon());
                        }
                        getWXAPI().sendReq(req);
                    }
                });
    }

    String buildTransaction(final String type) {
        // Appends the current time in milliseconds so each request gets a distinct transaction id.
        return type + System.currentTimeMillis();
    }

    Bitmap getLauncherIcon() {
        Bitmap raw = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // Scaled to 150 by 150 without filtering, matching the size used for downloaded
        // thumbnails.
        return Bitmap.createScaledBitmap(raw, 150, 150, false);
    }

    void requestPush(String callId) {
        String pushId = MiPushClient.getRegId(mApp.getApplicationContext());
        // An empty registration id means the device is not registered yet, so the reply is
        // deferred until the push broadcast arrives.
        if (TextUtils.isEmpty(pushId)) {
            // The receiver must exist before registration starts, or the registration result could
            // be missed.
            initLocalBroadCast();
            MiPushClient.registerPush(getActivity(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            this.mJsCallId = callId;
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("regId", pushId);
                // Device token is always sent empty; only regId and deviceId carry values.
                json.put("deviceToken", "");
                json.put("deviceId", DeviceUtils.getUUID());
                notifyJsWithData(json.toString(), callId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void showAds(String param, String callId) {
        try {
            JSONObject json = new JSONObject(param);
            // A request without showType is treated as a video ad.
            mShowType = json.optInt("showType", OnDisplayAdListener.SHOW_TYPE_VIDEO);
            String userId = json.optString("userId", "");
            String position = json.optString("position", "bottom");
            JSONArray typeArray = json.optJSONArray("types");
            JSONArray adCodeArray = json.optJSONArray("adCodes");

            JSONObject config = null;
            String adCode = null;
            // Only a provider that this call's types pick shows the ad, never one an earlier call set.
            mOnDisplayAdListener = null;

            // Types are tried in order and the search stops at the first one with config; e.g. for
            // types [A, B] where A has no config, B is chosen and adCode comes from index 1 of
            // adCodes.
            for(int i=0; i<typeArray.length(); i++) {
                if (adCodeArray != null) {
                    // adCodes is read at the same index as types, so the two arrays are paired by
                    // position.
                    adCode = adCodeArray.getString(i);
                } else {
                    adCode = null;
                }
                int type = typeArray.optInt(i, 0);
                switch (type) {
                    case AD_TYPE_TT:
                        config = mApp.getAppConfig("ads", "csj");
                        if (config != null) mOnDisplayAdListener = TTAdDisplayView.get();
                        break;
                    case AD_TYPE_YOUDAO:
                        config = mApp.getAppConfig("ads", "youdao");
                        if (config != null) mOnDisplayAdListener = UDaoAdDisplayView.get();
                        break;
                    case AD_TYPE_UNIPLAY:
                        config = mApp.getAppConfig("ads", "juliang");
                        // This type sets config without choosing a provider, so the loop stops
                        // here and the check below returns without showing anything.
                        break;
                    case AD_TYPE_IFLY:
                        config = mApp.getAppConfig("ads", "xunfei");
                        if (config != null) mOnDisplayAdListener = IFLYDisplayView.get();
                        break;
                }
                if (config != null) break;
            }


            // With no configured provider, no ad is shown and the page gets no reply.
            if (config == null || mOnDisplayAdListener == null) return;

            mOnDisplayAdListener.setCallBack(this);

            // The banner area is emptied and hidden before each show; the provider receives the
            // container and may make it visible again.
            mBannerContainer.removeAllViews();
            mBannerContainer.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(adCode)) {
                // Extra keys are written into the config object returned by getAppConfig before it
                // goes to the provider.
                config.put("_adCode_", adCode);
            }
            config.put("_position_", position);

            mOnDisplayAdListener.show(getActivity(), config, userId, mShowType, callId, mBannerContainer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void getDeviceInfo(String callId) {
        try {
            JSONObject json = new JSONObject();
            // Every current HTTP header, including Authorization, is copied into the reply as one
            // JSON field per header.
            Map<String, String> headers = HttpUtils.getHeader();
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                json.put(key, headers.get(key));
            }
            notifyJsWithData(json.toString(), callId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the WebView load every navigation itself instead of handing it to
        // another app.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Both error callbacks only show the error layout; tapping it reloads the page through
        // onClick.
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onClick(View v) {
        // Reloads the current page and hides the error layout until another error shows it again.
        mUIWebView.reload();
        mErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdDisplay(final String result, final String callId) {
        // Any ad that is not a banner hides the banner container once it reports, so a banner left
        // from an earlier request disappears.
        if (mBannerContainer != null && mShowType != OnDisplayAdListener.SHOW_TYPE_BANNER) {
            mBannerContainer.setVisibility(View.GONE);
        }

        if (mShowType == OnDisplayAdListener.SHOW_TYPE_SPLASH) {
            // Splash replies wait 1.5 seconds before reaching the page.
            mUIWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyJsWithData(result, callId);
                    // Only this request's own pending id is done; a login, share or push waits on.
                    if (TextUtils.equals(mJsCallId, callId)) mJsCallId = null;
                }
            }, 1500);
        } else {
            notifyJsWithData(result, callId);
        }
    }

    @Override
    public int getAdHeight(int type) {
        // Banner height keeps a 750 by 261 ratio of the screen width: a 1080-pixel-wide screen
        // gives 1080 × 261 / 750 = 375.84, truncated to 375; other types return -1.
        return type != OnDisplayAdListener.SHOW_TYPE_BANNER ?
                -1 :
                (int) (DeviceUtils.getDeviceWidth(getActivity()) * 261.0F / 750.0F);
    }

    @Override
    public void onHttpResponse(int requestCode, HttpModel model) {
        // Only successful replies that are AppSimpleModel are cached; anything else is ignored.
        if (model.code != 0) return;
        if (!(model instanceof AppSimpleModel)) return;
        try {
            AppSimpleModel simpleModel = (AppSimpleModel)model;
            // Parsing comes first so that data which is not valid JSON throws before anything is
            // stored.
            JSONObject result = new JSONObject(simpleModel.data);
            SharedPreferencesUtil.getEditor().putString("app-account-info", simpleModel.data).commit();
            mApp.setCacheData("app-account-info", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
