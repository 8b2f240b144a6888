/*
 * Turns a successful push registration into a local broadcast. The broadcast carries JSON with the
 * registration id, an empty deviceToken and this install's device id.
 */
package com.obnenex.facainongchang.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obnenex.facainongchang.utils.DeviceUtils;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a successful push registration on to the page that asked for it (TabFragment.requestPush).
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Any other command, or a register that failed, sends nothing.
        if (!MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) || message.getResultCode() != ErrorCode.SUCCESS) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("regId", message.getCommandArguments().get(0));
            json.put("deviceToken", "");
            json.put("deviceId", DeviceUtils.getUUID());
            Intent intent = new Intent("com.obnenex.kaixinnonghcang.MIPUSH");
            intent.putExtra("data", json.toString());
            // LocalBroadcastManager keeps the broadcast inside this process. A receiver registered
            // for this exact action string gets the JSON text under the extra "data".
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
