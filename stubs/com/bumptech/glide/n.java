package com.bumptech.glide;

/** Stands in for Glide's TransitionOptions (shortened to n): the loaded image cross-fades in over a ms, unless the options say dontAnimate. */
public class n<C, T> {
    final int a;

    public n(int crossFadeMillis) {
        a = crossFadeMillis;
    }
}
