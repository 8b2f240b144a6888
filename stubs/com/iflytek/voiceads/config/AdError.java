/* Stand-in for the iFlytek ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.iflytek.voiceads.config;

public class AdError {
    private final int mErrorCode;
    private final String mMessage;

    public AdError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
