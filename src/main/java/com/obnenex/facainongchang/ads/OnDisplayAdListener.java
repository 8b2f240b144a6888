/*
 * Contract shared by the ad display classes: setCallBack registers where results go, and show()
 * requests one ad of a SHOW_TYPE_* kind for a call id.
 */
package com.obnenex.facainongchang.ads;

import android.app.Activity;
import android.view.ViewGroup;

import org.json.JSONObject;

public interface OnDisplayAdListener {

    static int SHOW_TYPE_VIDEO = 1;
    static int SHOW_TYPE_BANNER = 2;
    static int SHOW_TYPE_SPLASH = 3;
    static int SHOW_TYPE_UNKNOWN = 0;

    void setCallBack(OnDisplayAdCallback callback);

    void show(Activity activity, JSONObject json, String userId, int type, String jsCallbackId, ViewGroup container);
}
