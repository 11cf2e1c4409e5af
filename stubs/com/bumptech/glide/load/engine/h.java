package com.bumptech.glide.load.engine;

/** Stands in for Glide's DiskCacheStrategy (shortened to h). This stand-in keeps no disk cache: the value only travels with the options. */
public enum h { ALL, NONE, DATA, RESOURCE, AUTOMATIC }
