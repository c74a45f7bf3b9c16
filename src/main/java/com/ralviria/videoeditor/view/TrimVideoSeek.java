package com.ralviria.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar for the trim: a left and a right handle that the user drags, kept at least the min
 * diff apart, and a playback marker that runs from a start value to the right handle.
 */
public class TrimVideoSeek extends View {

    public interface RangeChangeListener {
        void onRangeChanged(int left, int right);
    }

    /** Half the width of a handle, in pixels; the bar runs between the handles' centres. */
    private static final int HANDLE = 24;

    private RangeChangeListener listener;
    private int maxValue = 100;
    private int leftProgress;
    private int rightProgress = 100;
    private int minDiff;
    private boolean sliceBlocked;
    /** 0 none, 1 the left handle, 2 the right one. */
    private int dragging;
    /** Marker value, -1 when no playback runs. */
    private int playbackProgress = -1;
    private int playbackFrom;
    private long playbackStart;
    private final Paint paint = new Paint();

    public TrimVideoSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int value) {
        maxValue = value;
        invalidate();
    }

    public void setLeftProgress(int value) {
        leftProgress = value;
        rangeChanged();
    }

    public void setRightProgress(int value) {
        rightProgress = value;
        rangeChanged();
    }

    public void setProgressMinDiff(int value) {
        minDiff = value;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    /** While blocked, the handles don't move. */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    /** Moves the marker in real time from the given value until it meets the right handle. */
    public void startPlaybackProgress(int from) {
        removeCallbacks(playbackTicker);
        playbackFrom = from;
        playbackStart = SystemClock.uptimeMillis();
        playbackTicker.run();
    }

    public void stopPlaybackProgress() {
        removeCallbacks(playbackTicker);
        playbackProgress = -1;
        invalidate();
    }

    private final Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            playbackProgress = playbackFrom + (int) (SystemClock.uptimeMillis() - playbackStart);
            if (playbackProgress >= rightProgress) {
                playbackProgress = rightProgress;
            } else {
                postDelayed(this, 50);
            }
            invalidate();
        }
    };

    private void rangeChanged() {
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
        invalidate();
    }

    private float toX(int value) {
        return HANDLE + (getWidth() - 2f * HANDLE) * value / maxValue;
    }

    private int toValue(float x) {
        return (int) ((x - HANDLE) * maxValue / (getWidth() - 2f * HANDLE));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sliceBlocked) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(event.getX() - toX(leftProgress))
                        <= Math.abs(event.getX() - toX(rightProgress)) ? 1 : 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                int value = toValue(event.getX());
                if (dragging == 1) {
                    leftProgress = Math.max(0, Math.min(value, rightProgress - minDiff));
                } else if (dragging == 2) {
                    rightProgress = Math.min(maxValue, Math.max(value, leftProgress + minDiff));
                }
                rangeChanged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(HANDLE, middle - 4, getWidth() - HANDLE, middle + 4, paint);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawRect(left, middle - 4, right, middle + 4, paint);
        canvas.drawRect(left - HANDLE, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, right + HANDLE, getHeight(), paint);
        if (playbackProgress >= 0) {
            paint.setColor(Color.WHITE);
            float marker = toX(playbackProgress);
            canvas.drawRect(marker - 2, 0, marker + 2, getHeight(), paint);
        }
    }
}
