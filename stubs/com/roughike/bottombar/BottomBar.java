/*
 * Stand-in for the BottomBar library: wraps a view with a row of tabs under it. A tap on a tab
 * selects it, gives the bar that tab's colour and tells the listener the tab's position.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBar extends LinearLayout {

    private final LinearLayout tabs;
    private final SparseIntArray tabColors = new SparseIntArray();
    private OnItemSelectedListener listener;
    private int selected = 0;

    private BottomBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Returns a bar holding the view, which fills the space above the tabs and keeps its children.
     */
    public static BottomBar attach(View view, Bundle savedInstanceState) {
        // savedInstanceState is ignored, so the first tab is selected again when the screen is
        // rebuilt; the library restores the selected tab from it.
        BottomBar bar = new BottomBar(view.getContext());
        bar.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bar.addView(bar.tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    /** The tabs are laid under the view, so there is no top offset to remove. */
    public void noTopOffset() {
    }

    /** The tabs are never drawn under the navigation bar, so there is nothing to turn off. */
    public void noNavBarGoodness() {
    }

    public void setItems(BottomBarTab... items) {
        tabs.removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(items[i].title);
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, items[i].iconResource, 0, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != selected) {
                        select(position);
                        if (listener != null) {
                            listener.onItemSelected(position);
                        }
                    }
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(0);
    }

    /** The bar takes this colour while the tab at index is selected. */
    public void mapColorForTab(int index, String color) {
        tabColors.put(index, Color.parseColor(color));
        if (index == selected) {
            tabs.setBackgroundColor(tabColors.get(index));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        if (tabColors.indexOfKey(position) >= 0) {
            tabs.setBackgroundColor(tabColors.get(position));
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
