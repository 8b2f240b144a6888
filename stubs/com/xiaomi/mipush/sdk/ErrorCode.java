/* Stand-in for the MiPush SDK (a push service no registry serves): only what the app calls. */
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0L;
}
