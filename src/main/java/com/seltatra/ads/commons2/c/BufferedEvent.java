/*
 * Holds one buffered listener call, as its event name and the call's arguments.
 */
package com.seltatra.ads.commons2.c;

/**
 * 记录 AdListener 接口调用的接口和参数
 *
 */
class BufferedEvent {
    String name;
    Object[] args;

    BufferedEvent(String name, Object... args) {
        this.name = name;
        this.args = args;
    }
}
