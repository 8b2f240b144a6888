/*
 * Sends form-encoded GET and POST requests, each on a new thread, to the base URL that App sets.
 * request snapshots the shared headers and reads the body as JSON from the normal or the error
 * stream. createModel then fills an instance of the caller's model class from that JSON. The
 * listener gets the HTTP status and the model on the main looper. Any failure leaves the model's
 * code at -1, and the status stays -1 when no response code was read.
 */
package com.obnenex.facainongchang.utils;

import android.os.Handler;
import android.os.Looper;

import com.obnenex.facainongchang.model.AppSimpleModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the account server at the configured baseUrl, off the main thread; every answer
 * comes back on the main thread as a model filled from {"code","msg","data"}.
 */
public class HttpUtils {
    private static Map<String, String> sHeader;
    private static String sBaseUrl = "";

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    /**
     * The headers sent with every request; changes apply to the requests that follow.
     */
    public static synchronized Map<String, String> getHeader() {
        if (sHeader == null) {
            sHeader = new HashMap<>();
            // Created on first use with this install's device id, which needs the preferences to
            // be set up.
            sHeader.put("deviceId", DeviceUtils.getUUID());
        }
        return sHeader;
    }

    public static void doGet(String path, Map<String, String> params, OnHttpResponseListener listener, Class<? extends HttpModel> modelClass) {
        String query = encode(params);
        // A null or empty params map adds no "?". For example, {"page":"1"} turns "/list" into
        // "/list?page=1".
        request("GET", query.isEmpty() ? path : path + "?" + query, null, listener, modelClass);
    }

    public static void doPost(String path, Map<String, String> params, OnHttpResponseListener listener, Class<? extends HttpModel> modelClass) {
        // With no params the body is "" rather than null, so a POST always writes a form body.
        request("POST", path, encode(params), listener, modelClass);
    }

    private static void request(final String method, final String path, final String body,
                                final OnHttpResponseListener listener, final Class<? extends HttpModel> modelClass) {
        // Copied here on the calling thread. Header changes made after this call don't reach this
        // request, and the worker never touches the shared map.
        final Map<String, String> header = new HashMap<>(getHeader());
        final String url = sBaseUrl + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 only if no response code is read, as on a refused connection or a
                // 10-second timeout.
                int state = -1;
                JSONObject json = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod(method);
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        if (entry.getValue() != null) connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes("UTF-8"));
                        }
                    }
                    state = connection.getResponseCode();
                    // Statuses of 400 and up are read from the error stream. A null stream reads
                    // as "", which fails to parse, so json becomes null while state keeps the real
                    // status.
                    json = new JSONObject(StringUtils.read(state < 400 ? connection.getInputStream() : connection.getErrorStream()));
                } catch (IOException | JSONException | RuntimeException e) {
                    json = null;
                }
                final HttpModel model = createModel(modelClass, json);
                final int finalState = state;
                // The model is built on the worker thread; only the listener call is posted to the
                // main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onHttpResponse(finalState, model);
                    }
                });
            }
        }).start();
    }

    private static HttpModel createModel(Class<? extends HttpModel> modelClass, JSONObject json) {
        HttpModel model;
        try {
            // Needs an accessible no-argument constructor; otherwise a plain HttpModel is filled
            // instead.
            model = modelClass.newInstance();
        } catch (ReflectiveOperationException e) {
            model = new HttpModel();
        }
        if (json == null) return model;
        model.code = json.optInt("code", -1);
        model.msg = json.optString("msg", "");
        Object data = json.opt("data");
        // Only an AppSimpleModel takes "data", as text: an object, array or number is stored in
        // its toString form.
        if (model instanceof AppSimpleModel && data != null) ((AppSimpleModel) model).data = data.toString();
        return model;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        if (params == null) return "";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (text.length() > 0) text.append('&');
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Keys and values are URL-encoded as UTF-8, and a null value is sent as an empty
                // one. For example, {"q":"a b"} gives "q=a+b".
                text.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }
}
