/* Stand-in for the Youdao ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.youdao.sdk.nativeads;

import android.location.Location;

public class RequestParameters {
    public static class Builder {
        public Builder location(Location location) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
