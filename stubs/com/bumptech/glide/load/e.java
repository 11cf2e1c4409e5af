package com.bumptech.glide.load;

/** Stands in for Glide's Option (shortened to e): the key under which a request carries a value of type T. */
public class e<T> { }
