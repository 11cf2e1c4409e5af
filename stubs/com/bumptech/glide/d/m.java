package com.bumptech.glide.d;

/** Stands in for Glide's RequestTracker (shortened to m), handed to each request manager. Loads run at once here, so none stays to be tracked. */
public class m { }
