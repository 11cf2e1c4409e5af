/*
 * Subclasses supply the network list and the rule string that AdFrequencyController.loadAd reads.
 */
package com.seltatra.ads.commons2.d;

import com.seltatra.ads.commons2.common.AdListener;

import java.util.ArrayList;

/**
 * 广告频率控制规则
 */


public interface FrequencyPolicy {

    /**
     * 子类通过此接口返回具体加载操作的逻辑实现
     */
    void loadAd(Object extra, AdListener adListener);

    ArrayList getAdNetworks();

    String getFrequencyRule();

}
