package com.obnenex.facainongchang.ads;

/**
 * Receives ad results. Every display class sends {"code":N} with N being 0, 1 or 2.
 */
public interface OnDisplayAdCallback {

    int AD_TYPE_TT = 1;
    int AD_TYPE_YOUDAO = 2;
    int AD_TYPE_UNIPLAY = 3;
    int AD_TYPE_IFLY = 4;
    /**
     * 广告显示结果
     * @param retJsonString code值，0显示未完成，1显示完成，2显示关闭
     * @param jsCallbackId 回调id
     */
    void onAdDisplay(String retJsonString, String jsCallbackId);

    /**
     * 获取信息流广告刷新的高度；
     * banner高度；
     * @param type 广告类型：1 广告刷新， 2banner广告
     * @return 高度值，单位dip
     */
    int getAdHeight(int type);
}
