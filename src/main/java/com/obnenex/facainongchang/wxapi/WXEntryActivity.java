/*
 * Activity the WeChat SDK opens to deliver responses to requests this app sent. It passes the
 * incoming intent to an IWXAPI, which calls onResp; that stores a JSON result in the App's cache
 * under a key chosen by response type, then finishes. Login responses store the auth code and a
 * mapped error code under "wechat-auth-info". Share responses store only the mapped code under
 * "wechat-share-info". Other response types store nothing, and requests arriving through onReq are
 * ignored.
 */
package com.obnenex.facainongchang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnenex.facainongchang.App;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                try {
                    JSONObject info = new JSONObject();
                    // A response of type COMMAND_SENDAUTH is a SendAuth.Resp, which carries the
                    // login code; a successful login stores code plus errCode 0.
                    info.put("code", ((SendAuth.Resp) baseResp).code);
                    info.put("errCode", getErrorCode(baseResp.errCode));
                    ((App) getApplication()).setCacheData("wechat-auth-info", info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                try {
                    JSONObject cb = new JSONObject();
                    cb.put("code", getErrorCode(baseResp.errCode));
                    ((App) getApplication()).setCacheData("wechat-share-info", cb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // Finishes for every response type, including ones no case handles, so the activity does
        // not stay open.
        finish();
    }

    /**
     * ERR_OK maps to 0 and ERR_USER_CANCEL to 2; any other SDK error code maps to 1.
     */
    int getErrorCode(int errCode) {
        int code;
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                code = 0;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                code = 2;
                break;
            default:
                code = 1;
                break;
        }
        return code;
    }
}
