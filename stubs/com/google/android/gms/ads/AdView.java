/*
 * Stand-in for the Google Mobile Ads banner view. The ads service is not rebuilt: a loaded ad is a
 * plain grey banner of the standard 320 x 50 dp.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Fixed at 320 x 50 dp; the real view sizes itself by its adSize attribute.
        setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
                resolveSize((int) (50 * density), heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(0xFFBDBDBD);
    }

    public void destroy() {
    }
}
