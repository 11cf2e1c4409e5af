package com.seltatra.ads.commons2.common;

import android.content.Context;

/**
 * 广告基础接口
 */

public interface Ad {

    /**
     * 数据提供功能接口
     *
     * @return --> 广告的对象, 用于外界直接控制广告对象本身
     */
    Object getAdObject();

    /**
     * 负责启动广告加载
     */
    void loadAd(Context context, AdListener adListener);

    /**
     * 展示广告
     */
    void showAd(Context context, Object param);
}
