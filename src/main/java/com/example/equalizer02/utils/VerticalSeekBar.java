/*
 * Turns a SeekBar upright by swapping width and height in measuring and sizing, and rotating the
 * canvas before the normal drawing. Touch input is handled here instead of by SeekBar. A vertical
 * position maps to progress with the top at max and the bottom at 0. Start and stop tracking are
 * reported to the listener this class keeps.
 */
package com.example.equalizer02.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: drawn rotated by -90 degrees, so the maximum is at the top, and
 * dragged along its height. Progress set from code reaches the listener as on any SeekBar.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept here because onTouchEvent fires the start and stop tracking callbacks itself; null
     * until a listener is set.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent sees the size swapped, so it lays the track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the specs swapped and then swapping the result gives a view that is tall
        // where a normal SeekBar is wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        // After turning by -90 degrees, content would fall above the view; shifting by the height
        // brings it back, with the track's start at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running the swapped-size layout again after each progress change makes the thumb's drawn
        // position follow the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // falls through: the press itself moves the thumb
            case MotionEvent.ACTION_MOVE:
                // Progress counts up from the bottom: with max 100 and height 400, a touch at y =
                // 100 gives 100 - 25 = 75. A touch above or below the view gives a value outside 0
                // to max, which ProgressBar clamps.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_UP:
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends tracking without moving the thumb.
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every event is consumed while enabled, so the parent never gets the gesture.
        return true;
    }
}
