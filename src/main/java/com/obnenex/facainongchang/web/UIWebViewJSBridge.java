/*
 * Takes a page's call as operator, parameter and callback; the returned string goes back to the
 * page.
 */
package com.obnenex.facainongchang.web;

import android.support.annotation.NonNull;

public interface UIWebViewJSBridge {

    String doJsCall(@NonNull String operator, String param, String callback);

}
