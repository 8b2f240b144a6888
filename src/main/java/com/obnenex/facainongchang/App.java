/*
 * Sets up process-wide state once, when Android creates the application. It binds the preferences,
 * loads the JSON settings from the assets, and points HttpUtils at their baseUrl. If a token was
 * stored, it puts that token into the shared request headers. The saved account info goes into the
 * in-memory map that screens use through getCacheData and setCacheData.
 */
package com.obnenex.facainongchang;

import android.app.Application;
import android.text.TextUtils;

import com.obnenex.facainongchang.utils.HttpUtils;
import com.obnenex.facainongchang.utils.SharedPreferencesUtil;
import com.obnenex.facainongchang.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the settings of assets/app-config.json and an in-memory cache; restores the stored account
 * at start, so a user stays logged in.
 */
public class App extends Application {
    private JSONObject mAppConfig = new JSONObject();
    private final Map<String, Object> mCacheData = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the reads below and before HttpUtils.getHeader. Until init sets the
        // preferences field, every SharedPreferencesUtil getter has no file to read.
        SharedPreferencesUtil.init(this);
        try {
            mAppConfig = new JSONObject(StringUtils.read(getAssets().open("app-config.json")));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a failed read. An empty settings object makes the base "", so request
        // URLs are then just the paths.
        HttpUtils.setBaseUrl(getAppConfig("baseUrl"));
        try {
            String token = SharedPreferencesUtil.getString("app-account-token");
            if (!TextUtils.isEmpty(token)) {
                // The stored token is itself JSON, and only its "token" member becomes the header.
                // A value without that member sends an empty Authorization header.
                HttpUtils.getHeader().put("Authorization", new JSONObject(token).optString("token", ""));
            }
            String info = SharedPreferencesUtil.getString("app-account-info");
            if (!TextUtils.isEmpty(info)) setCacheData("app-account-info", new JSONObject(info));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppConfig(String key) {
        return mAppConfig.optString(key, "");
    }

    /**
     * A copy, so that what a caller puts into it stays out of the settings.
     */
    public JSONObject getAppConfig(String group, String key) {
        JSONObject groupObject = mAppConfig.optJSONObject(group);
        JSONObject value = groupObject == null ? null : groupObject.optJSONObject(key);
        try {
            // Re-parsing the text gives a separate object. A missing group or key, or a value that
            // isn't an object, gives null.
            return value == null ? null : new JSONObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public Object getCacheData(String key) {
        return mCacheData.get(key);
    }

    public void setCacheData(String key, Object value) {
        // A null value removes the key, so the map never holds null and a null from getCacheData
        // means absent.
        if (value == null) {
            mCacheData.remove(key);
        } else {
            mCacheData.put(key, value);
        }
    }
}
