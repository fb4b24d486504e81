/*
 * Displays one collection cover as a list row and reports taps on it. The constructor takes the
 * tap listener once, and each bind loads the item's image and sets a click handler that passes the
 * clicked view and that bound item to the listener.
 */
package com.binaryfork.movies.ui.main.collections;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.binaryfork.movies.util.ImageLoader;

/**
 * Holder whose whole row view is the image, so the layout it is built from must have an ImageView
 * as its root.
 */
public class CollectionVH extends RecyclerView.ViewHolder {

    private final ImageView image;
    private CollectionOnClickListener listener;

    public CollectionVH(View itemView, CollectionOnClickListener listener) {
        super(itemView);
        this.listener = listener;
        this.image = (ImageView) itemView;
    }

    /**
     * Each bind replaces the row's click handler, so a recycled holder always reports the item it
     * currently shows, not an earlier one.
     */
    public void bind(final CollectionItem item) {
        ImageLoader.INSTANCE.load(itemView.getContext(), item.getImage(), image);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, item);
            }
        });
    }

    public interface CollectionOnClickListener {
        void onClick(View view, CollectionItem item);
    }
}
