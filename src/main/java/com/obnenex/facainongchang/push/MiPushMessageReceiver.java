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

import java.util.List;

/**
 * Hands a successful push registration on to the page that asked for it (TabFragment.requestPush).
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        if (!MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                || message.getResultCode() != ErrorCode.SUCCESS
                || arguments == null || arguments.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("regId", arguments.get(0));
            json.put("deviceToken", "");
            json.put("deviceId", DeviceUtils.getUUID());
            Intent intent = new Intent("com.obnenex.kaixinnonghcang.MIPUSH");
            intent.putExtra("data", json.toString());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
