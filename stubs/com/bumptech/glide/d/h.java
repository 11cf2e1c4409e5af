package com.bumptech.glide.d;

/**
 * Stands in for Glide's Lifecycle (shortened to h), handed to each request manager. Loads run at once here, so
 * there is nothing to pause or resume; f_2 drops an activity's managers when the activity is destroyed.
 */
public class h { }
