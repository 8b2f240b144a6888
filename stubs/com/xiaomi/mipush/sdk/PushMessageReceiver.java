/* Stand-in for the MiPush SDK (a push service no registry serves): only what the app calls. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Declared in the app's manifest for the action MiPushClient.ACTION_RECEIVE_MESSAGE. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                intent.getLongExtra("resultCode", -1L), intent.getStringArrayListExtra("arguments")));
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
