/*
 * Stand-in for the ProperRatingBar library: a row of 10 ticks with the first `rating` of them lit.
 * Once a listener is set, a tap on a tick sets the rating to that tick and calls the listener;
 * without one, a tap reaches the bar's own click listener.
 */
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {

    /**
     * Fixed at 10 here, and the constructor sets rating 0; the library reads the tick count and
     * default rating from the layout's attributes.
     */
    private static final int TICKS = 10;
    private int rating;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < TICKS; i++) {
            TextView tick = new TextView(context);
            tick.setText("\u2605");
            tick.setTextSize(24);
            tick.setGravity(Gravity.CENTER);
            addView(tick, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    /** Lights the ticks up to rating; 0 or less lights none. */
    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < TICKS; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.parseColor("#FFC107") : Color.GRAY);
        }
    }

    public void setListener(final RatingListener listener) {
        for (int i = 0; i < TICKS; i++) {
            final int tickRating = i + 1;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(tickRating);
                    listener.onRatePicked(ProperRatingBar.this);
                }
            });
        }
    }

    public interface RatingListener {
        void onRatePicked(ProperRatingBar ratingBar);
    }
}
