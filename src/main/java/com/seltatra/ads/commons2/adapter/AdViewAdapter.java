/*
 * RecyclerView adapter for ads. The view type from getViewType is used directly as the layout
 * resource to inflate, and binding lets the ad fill that view through
 * IAdWithContainer.decorateView. Every item must implement IAdWithContainer, or the casts throw
 * ClassCastException.
 */
package com.seltatra.ads.commons2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltatra.ads.commons2.common.Ad;
import com.seltatra.ads.commons2.common.IAdWithContainer;

import unnamed.__;

public class AdViewAdapter extends BaseAdAdapter {

    private static final String TAG = "b";

    private Context context;

    public AdViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the view type is the layout resource to inflate
        int viewId = viewType;
        // Inflating with a null root means the layout_* attributes on the layout's root element
        // are not applied.
        View view = LayoutInflater.from(context).inflate(viewId, null);
        AdViewHolder viewHolder = new AdViewHolder(view);
        return viewHolder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Ad item) {
        IAdWithContainer adWithContainer = (IAdWithContainer) item;
        // The holder's itemView is the view inflated from this item's view type.
        adWithContainer.decorateView(holder.itemView);
    }

    @Override
    protected int getViewType(Ad item1) {
        IAdWithContainer item = (IAdWithContainer) item1;
        int viewId = __.___2();
        return viewId;
    }
}
