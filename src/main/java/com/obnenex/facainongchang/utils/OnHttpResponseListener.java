package com.obnenex.facainongchang.utils;

public interface OnHttpResponseListener {
    /**
     * @param state the HTTP status, or -1 when no answer came
     */
    void onHttpResponse(int state, HttpModel model);
}
