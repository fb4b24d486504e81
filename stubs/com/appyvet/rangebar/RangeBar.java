/*
 * Stand-in for the RangeBar library: a bar with two pins over the years from 1900 to the current
 * one (step 1). Pins are set by value and dragged by touch; on release the listener gets both
 * values.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public class RangeBar extends View {

    private final int tickStart = 1900;
    /**
     * The range here is fixed from 1900 to the current year, and attrs is only passed on to View.
     * The library instead reads its tick start, end and interval from layout attributes.
     */
    private final int tickEnd = Calendar.getInstance().get(Calendar.YEAR);
    private int leftIndex = 0;
    private int rightIndex = tickEnd - tickStart;
    private boolean draggingLeft;
    private OnReleaseListener listener;

    private final float density = getResources().getDisplayMetrics().density;
    private final float pinRadius = 12 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRangePinsByValue(int leftPinValue, int rightPinValue) {
        // Values outside the range are stored as they are, with no check, whereas the library
        // rejects them with an IllegalArgumentException.
        leftIndex = leftPinValue - tickStart;
        rightIndex = rightPinValue - tickStart;
        invalidate();
    }

    public void setOnReleaseListener(OnReleaseListener listener) {
        this.listener = listener;
    }

    private float xOf(int index) {
        float start = getPaddingLeft() + pinRadius;
        float end = getWidth() - getPaddingRight() - pinRadius;
        return start + (end - start) * index / (tickEnd - tickStart);
    }

    private int indexAt(float x) {
        float start = getPaddingLeft() + pinRadius;
        float end = getWidth() - getPaddingRight() - pinRadius;
        int index = Math.round((x - start) / (end - start) * (tickEnd - tickStart));
        return Math.max(0, Math.min(tickEnd - tickStart, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(event.getX() - xOf(leftIndex)) < Math.abs(event.getX() - xOf(rightIndex))
                        || (leftIndex == rightIndex && event.getX() < xOf(leftIndex));
                // falls through: a tap moves the nearest pin there
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getX());
                if (draggingLeft) {
                    leftIndex = Math.min(index, rightIndex);
                } else {
                    rightIndex = Math.max(index, leftIndex);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onPinReleased(String.valueOf(tickStart + leftIndex), String.valueOf(tickStart + rightIndex));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (64 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - pinRadius * 1.5f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(xOf(0), y, xOf(tickEnd - tickStart), y, paint);
        paint.setColor(Color.parseColor("#FF4081"));
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        for (int index : new int[]{leftIndex, rightIndex}) {
            canvas.drawCircle(xOf(index), y, pinRadius, paint);
            canvas.drawText(String.valueOf(tickStart + index), xOf(index), y - pinRadius * 1.5f, paint);
        }
    }

    public interface OnReleaseListener {
        void onPinReleased(String leftPinValue, String rightPinValue);
    }
}
