/*
 * Every callback has an empty default body, so an implementation overrides only the events it
 * needs; onAdLoaded and onAdImpression each come in two overloads, with and without the ad object,
 * and overriding one does not cover the other.
 */
package com.seltatra.ads.commons2.common;

/**
 * 广告回调。AdBase 的展示回调与加载器的加载回调共用此接口，实现者只需覆写用到的方法
 */
public interface AdListener {

    // AdBase 的展示回调
    default void onAdShown(Object ad) {
    }

    default void onAdHidden(Object ad) {
    }

    default void onAdRequest() {
    }

    default void onAdLoaded() {
    }

    default void onAdFailed() {
    }

    default void onAdImpression(Object ad) {
    }

    // 两者共用
    default void onAdClicked() {
    }

    default void onAdClosed() {
    }

    // 加载器的回调
    default void onAdLoaded(Object ad) {
    }

    /**
     * The failure value is a plain Object, so its type is left to the caller that reports it.
     */
    default void onAdLoadFailed(Object code) {
    }

    default void onAdLoadCanceled() {
    }

    default void onAdOpened() {
    }

    default void onError(Object error) {
    }

    default void onAdImpression() {
    }
}
