/*
 * Tests that AdViewAdapter only changes its items on the main looper, even when items are added
 * from another thread. It also checks that binding puts the ad's view into the item view and which
 * observer callbacks each change fires.
 */
package com.seltatra.ads.commons2.adapter;

import static com.seltatra.ads.commons2.Ads.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.seltatra.ads.admob2.AdAdmobBanner;
import com.seltatra.ads.commons2.Ads.Events;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewAdapterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void itemsAddedFromAnyThreadAppearOnMainLooperAndDecorateTheirView() throws Exception {
        AdViewAdapter adapter = new AdViewAdapter(app);
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("changed");
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start);
            }
        });
        // A banner with a well-formed unit id, loaded before it is added so binding has a view to
        // show.
        AdAdmobBanner banner = new AdAdmobBanner("ca-app-pub-1/2", null);
        banner.loadAd(app, new Events());
        // Adding from a background thread only posts the change, so the count stays 0 until the
        // main looper runs.
        Thread thread = new Thread(() -> {
            adapter.addItem(banner);
            adapter.addItem(banner);
        });
        thread.start();
        thread.join();
        assertEquals(0, adapter.getItemCount());
        idle();
        assertEquals(2, adapter.getItemCount());

        FrameLayout itemView = new FrameLayout(app);
        // Binding position 1 puts the banner's view into the empty item view as its only child.
        adapter.onBindViewHolder(new AdViewHolder(itemView), 1);
        assertEquals(1, itemView.getChildCount());

        // Clearing takes effect at once, with no looper run.
        adapter.clearItems();
        assertEquals(0, adapter.getItemCount());
        // The first add to an empty list reports a full change, the second an insert at position
        // 1, and clearing reports another full change.
        assertEquals(asList("changed", "inserted 1", "changed"), changes);
    }
}
