/* Stand-in for the Youdao ad SDK, which no registry serves: only what the app calls, answering with plain ads. */
package com.youdao.sdk.nativeads;

public enum ClosePosition {
    TOP_LEFT, TOP_RIGHT
}
