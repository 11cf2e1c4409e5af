package com.bumptech.glide;

/** Stands in for Glide's Priority. Loads run at once on the caller's thread here, so it only travels with the options. */
public enum Priority { IMMEDIATE, HIGH, NORMAL, LOW }
