/*
 * Keeps a list of ads for a RecyclerView and leaves view types and binding to subclasses. The
 * count, type and bind overrides are final and all read the same items list. addItem posts its
 * change to the main looper, so list updates and notifications run on the UI thread whatever
 * thread calls it.
 */
package com.seltatra.ads.commons2.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.seltatra.ads.commons2.common.Ad;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdAdapter extends RecyclerView.Adapter {

    List items = new ArrayList();

    public void addItem(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The first item triggers a full refresh. Later items announce one inserted
                // position at the old size; with 3 items, the new ad lands at index 3.
                if (items.size() < 1) {
                    items.add(ad);
                    notifyDataSetChanged();
                } else {
                    int size = items.size();
                    items.add(ad);
                    notifyItemRangeInserted(size, 1);
                }
            }
        });
    }

    @Override
    public final int getItemViewType(int position) {
        Ad item = (Ad) items.get(position);
        return getViewType(item);
    }

    protected abstract int getViewType(Ad item);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, (Ad) items.get(position));
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, Ad item);

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        // Unlike addItem, this runs on the calling thread at once, so an add still waiting in the
        // main looper queue can run after the clear.
        items.clear();
        notifyDataSetChanged();
    }
}
