/*
 * Holds one queued listener call, as its event name and the call's arguments.
 */
package com.seltatra.ads.commons2.d;

/**
 * 记录 AdListener 接口调用的接口和参数
 */
class PendingEvent {
    String name;
    Object[] args;

    PendingEvent(String name, Object... args) {
        this.name = name;
        this.args = args;
    }
}
