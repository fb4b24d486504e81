/*
 * Feeds collection items to a RecyclerView as a list that appears endless. It reports
 * Integer.MAX_VALUE rows and maps every adapter position back onto the real list with a modulo, so
 * scrolling cycles through the items again and again. Rows are inflated from one layout, share one
 * click listener, and take a fixed width once setItemWidth has been given a non-zero value.
 */
package com.binaryfork.movies.ui.main.collections;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.binaryfork.movies.R;

import java.util.List;

public class HeaderRecyclerAdapter extends RecyclerView.Adapter<CollectionVH> {

    private List<CollectionItem> data;
    private CollectionVH.CollectionOnClickListener listener;
    private LayoutInflater inflater;
    /**
     * Row width in pixels; 0 means rows keep the width from the inflated layout.
     */
    private int itemWidth;

    public HeaderRecyclerAdapter(Context context, List<CollectionItem> items, CollectionVH.CollectionOnClickListener listener) {
        this.data = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CollectionVH onCreateViewHolder(ViewGroup parent, int viewType) {
        CollectionVH vh = new CollectionVH(inflater.inflate(R.layout.main_collection, parent, false), listener);
        // Width is only forced once set, and the height always fills the parent; a width set after
        // rows exist affects only holders created later.
        if (itemWidth != 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            vh.itemView.setLayoutParams(layoutParams);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(CollectionVH holder, int position) {
        holder.bind(getItemByHolderPosition(position));
    }

    // Effectively endless list; positions wrap around the data
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * The float is truncated toward zero by the cast, so 120.7 becomes 120.
     */
    public void setItemWidth(float width) {
        itemWidth = (int) width;
    }

    /**
     * Wraps the view position onto the data, e.g. with 5 items, position 12 gives 12 % 5 = 2; the
     * list must not be empty, because size 0 makes the modulo throw ArithmeticException.
     */
    public CollectionItem getItemByHolderPosition(int position) {
        return data.get(position % data.size());
    }

    /**
     * Same wrap as getItemByHolderPosition but returns the index, e.g. position 7 with 3 items
     * gives 1.
     */
    public int getItemTruePosition(int viewPosition) {
        return viewPosition % data.size();
    }
}
