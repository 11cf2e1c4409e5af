package com.seltatra.gaia;

/** The engine's name for ElapsedTimer: mark is a lap. */
public class Tracer extends ElapsedTimer {

    public Tracer(String name) {
        super(name);
    }

    public Tracer mark(String step) {
        lap(step);
        return this;
    }
}
