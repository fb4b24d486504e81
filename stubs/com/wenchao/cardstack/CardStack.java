/*
 * Stand-in for the CardStack library: shows the adapter's items as a stack of cards, each
 * inflated from the content layout and filled by the adapter's getView. The top card follows a
 * drag; its swipe area is 0 within the touch slop of where the drag began, else 1 when the drag
 * goes mostly left, 2 mostly up or down, 3 mostly right. At release the card leaves through that
 * area when the listener's swipeEnd returns true, else it slides back. A tap on the top card is
 * reported as such.
 */
package com.wenchao.cardstack;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

public class CardStack extends FrameLayout {

    private static final int SHOWN_CARDS = 3;

    private int contentResource;
    private ArrayAdapter<?> adapter;
    /**
     * There is no default here, so setListener must come before the first drag or tap; the library
     * starts with a default listener that discards a card dragged past a fixed distance.
     */
    private CardEventListener listener;
    /** Adapter position of the top card. */
    private int index = 0;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showCards();
        }
    };

    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentResource(int contentResource) {
        this.contentResource = contentResource;
    }

    public void setAdapter(ArrayAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        showCards();
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    /** Lays out the next cards from index, the top card last, each further one smaller and lower. */
    private void showCards() {
        removeAllViews();
        int count = Math.min(adapter.getCount() - index, SHOWN_CARDS);
        for (int i = count - 1; i >= 0; i--) {
            View content = LayoutInflater.from(getContext()).inflate(contentResource, this, false);
            View card = adapter.getView(index + i, content, this);
            card.setScaleX(1 - 0.05f * i);
            card.setScaleY(1 - 0.05f * i);
            card.setTranslationY(i * 8 * getResources().getDisplayMetrics().density);
            addView(card);
        }
        if (count > 0) {
            getChildAt(getChildCount() - 1).setOnTouchListener(new DragListener());
        }
    }

    private int area(float dx, float dy) {
        if (Math.hypot(dx, dy) <= touchSlop) {
            return 0;
        }
        if (Math.abs(dy) > Math.abs(dx)) {
            return 2;
        }
        return dx < 0 ? 1 : 3;
    }

    private class DragListener implements OnTouchListener {

        private float downX;
        private float downY;
        private boolean dragging;

        @Override
        public boolean onTouch(final View card, MotionEvent event) {
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            float distance = (float) Math.hypot(dx, dy);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && distance > touchSlop) {
                        dragging = true;
                        listener.swipeStart(area(dx, dy), distance);
                    }
                    if (dragging) {
                        card.setTranslationX(dx);
                        card.setTranslationY(dy);
                        listener.swipeContinue(area(dx, dy), dx, dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        listener.topCardTapped();
                        return true;
                    }
                    final int area = area(dx, dy);
                    if (listener.swipeEnd(area, distance)) {
                        card.setOnTouchListener(null);
                        card.animate().translationX(dx * 4).translationY(dy * 4).alpha(0).setDuration(200)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        int discarded = index;
                                        index++;
                                        showCards();
                                        listener.discarded(discarded, area);
                                    }
                                });
                    } else {
                        card.animate().translationX(0).translationY(0).setDuration(200);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    card.animate().translationX(0).translationY(0).setDuration(200);
                    return true;
            }
            return false;
        }
    }

    public interface CardEventListener {
        /** The card at the adapter position index left the stack through the area direction. */
        void discarded(int index, int direction);

        boolean swipeStart(int area, float distance);

        boolean swipeContinue(int area, float dx, float dy);

        boolean swipeEnd(int area, float distance);

        void topCardTapped();
    }
}
