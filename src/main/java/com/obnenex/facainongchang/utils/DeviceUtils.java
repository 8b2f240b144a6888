package com.obnenex.facainongchang.utils;

import android.content.Context;

import java.util.UUID;

public class DeviceUtils {

    /**
     * An id made once per install and kept in the preferences.
     */
    public static synchronized String getUUID() {
        String uuid = SharedPreferencesUtil.getString("app-device-uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getEditor().putString("app-device-uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * The screen width in pixels.
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
