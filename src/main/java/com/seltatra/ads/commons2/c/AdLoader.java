/*
 * Implementations start an ad request with the given context, extra data and network configs, and
 * report the results through adListener.
 */
package com.seltatra.ads.commons2.c;

import android.content.Context;

import com.seltatra.ads.commons2.common.AdListener;

import java.util.List;

/**
 * 广告请求接口，具体的广告组件中提供实现
 */
public interface AdLoader {
    void load(Context context, Object extra, List networkConfigs, AdListener adListener);
}
