package com.obnenex.facainongchang.model;

import com.obnenex.facainongchang.utils.HttpModel;

/**
 * An answer whose "data" is kept as JSON text.
 */
public class AppSimpleModel extends HttpModel {
    public String data;
}
