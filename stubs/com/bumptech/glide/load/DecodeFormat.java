package com.bumptech.glide.load;

/** Stands in for Glide's DecodeFormat: the bitmap config a decode prefers. */
public enum DecodeFormat { PREFER_ARGB_8888, PREFER_RGB_565 }
