/*
 * Fills card views for a list of Trakt movies or shows. Each card gets a "title (year)" caption
 * and the entity's full-size poster, loaded through ImageLoader into the card's image view.
 */
package com.binaryfork.movies.ui.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.binaryfork.movies.R;
import com.binaryfork.movies.model.trakt.entities.TraktEntity;
import com.binaryfork.movies.util.ImageLoader;

public class CardAdapter extends ArrayAdapter<TraktEntity> {

    public CardAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * No view is inflated here: the passed contentView is filled and returned as is, so callers
     * must supply a non-null view containing a title TextView and an image view.
     */
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        // Builds the caption from title and year, e.g. "Heat (1995)".
        titleView.setText(getItem(position).title + " (" + getItem(position).year + ")");
        ImageView image = (ImageView) contentView.findViewById(com.binaryfork.spanny.R.id.image);

        ImageLoader.INSTANCE.load(contentView.getContext(), getItem(position).images.poster.full, image);

        return contentView;
    }

}
