package com.ralviria.videoeditor.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralviria.videoeditor.util.ApiConfig;

/**
 * Shows its bitmap fitted to the view with a crop rectangle over it. A touch near an edge or
 * corner moves that edge or corner, a touch inside moves the whole rectangle.
 */
public class CropImageView extends ImageView {

    /** How near an edge a touch grabs it, in view pixels. */
    private static final int GRAB = 24;
    /** The smallest side of the rectangle, in bitmap pixels. */
    private static final int MIN_SIZE = 16;
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

    private Bitmap bitmap;
    /** The crop rectangle in the bitmap's pixels. */
    private final RectF crop = new RectF();
    /** The grabbed edges (LEFT, TOP, RIGHT, BOTTOM); none means the whole rectangle moves. */
    private int edges;
    private float lastX, lastY;
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        crop.set(bm.getWidth() / 10, bm.getHeight() / 10, bm.getWidth() * 9 / 10, bm.getHeight() * 9 / 10);
        invalidate();
    }

    /** Stores the rectangle in ApiConfig.offsetX, offsetY, scaleX (width), scaleY (height). */
    public Bitmap getCroppedImage() {
        Rect rect = new Rect();
        crop.round(rect);
        ApiConfig.offsetX = rect.left;
        ApiConfig.offsetY = rect.top;
        ApiConfig.scaleX = rect.width();
        ApiConfig.scaleY = rect.height();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** View pixels per bitmap pixel, as FIT_CENTER draws it. */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float imageLeft() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float imageTop() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float s = scale();
        canvas.drawRect(imageLeft() + crop.left * s, imageTop() + crop.top * s,
                imageLeft() + crop.right * s, imageTop() + crop.bottom * s, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float s = scale();
        float x = (event.getX() - imageLeft()) / s;
        float y = (event.getY() - imageTop()) / s;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float grab = GRAB / s;
                boolean acrossX = y > crop.top - grab && y < crop.bottom + grab;
                boolean acrossY = x > crop.left - grab && x < crop.right + grab;
                edges = 0;
                if (acrossX && Math.abs(x - crop.left) < grab) edges |= LEFT;
                else if (acrossX && Math.abs(x - crop.right) < grab) edges |= RIGHT;
                if (acrossY && Math.abs(y - crop.top) < grab) edges |= TOP;
                else if (acrossY && Math.abs(y - crop.bottom) < grab) edges |= BOTTOM;
                if (edges == 0 && !crop.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (edges == 0) {
                    dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                    dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                }
                if ((edges & LEFT) != 0) crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - MIN_SIZE));
                if ((edges & RIGHT) != 0) crop.right = Math.min(bitmap.getWidth(), Math.max(crop.right + dx, crop.left + MIN_SIZE));
                if ((edges & TOP) != 0) crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - MIN_SIZE));
                if ((edges & BOTTOM) != 0) crop.bottom = Math.min(bitmap.getHeight(), Math.max(crop.bottom + dy, crop.top + MIN_SIZE));
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
