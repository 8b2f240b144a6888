package com.obnenex.facainongchang.utils;

/**
 * The server's {"code","msg"}; code 0 is success, -1 a request that got no usable answer.
 */
public class HttpModel {
    public int code = -1;
    public String msg = "";
}
