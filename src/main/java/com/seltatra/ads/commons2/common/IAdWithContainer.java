/*
 * Extends Ad with an integer container type and a decorateView step, which takes the ad's native
 * layout View and returns the View to display. MODE_NONE and three MODE codes are declared
 * alongside.
 */
package com.seltatra.ads.commons2.common;

import android.view.View;

/**
 * 具有展示容器类型的广告
 */
public interface IAdWithContainer extends Ad {

    public static final int MODE_NONE = -1;

    public static final int MODE_NORMAL = 1000;
    public static final int MODE_COMPACT = 1001;
    public static final int MODE_EXPANDED = 1002;

    int getContainerType();

    /**
     * 处理广告布局，返回用于展示的 View
     *
     * @param nativeAdView 广告具体实现布局
     */
    View decorateView(View nativeAdView);
}
