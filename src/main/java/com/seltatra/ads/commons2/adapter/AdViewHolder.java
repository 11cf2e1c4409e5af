/*
 * Plain RecyclerView holder for an inflated ad view, with no extra state.
 */
package com.seltatra.ads.commons2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
