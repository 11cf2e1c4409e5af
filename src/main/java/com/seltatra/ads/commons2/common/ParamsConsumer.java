package com.seltatra.ads.commons2.common;

import android.content.Context;

import java.util.Map;

/**
 * 添加额外参数的接口
 */
public interface ParamsConsumer {

    /**
     * 给具体的广告应用额外参数
     *
     * @param context      上下文
     * @param paramsGroups 参数表
     */
    public void applyParams(Context context, Map paramsGroups);
}
