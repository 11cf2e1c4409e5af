package com.bumptech.glide.load.a;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/** Stands in for Glide's DataFetcher (shortened to d) and its DataCallback (d.a). */
public interface d<T> {
    /** loadData: hands the data, or the failure, to the callback. */
    void a(Priority priority, a<? super T> callback);

    /** cleanup */
    void b();

    /** cancel */
    void c();

    /** getDataClass */
    Class<T> a();

    /** getDataSource */
    DataSource d();

    interface a<T> {
        void a(T data);

        void a(Exception e);
    }
}
