// A small stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which isn't served here.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a crop window over it. The window starts 10% in from
 * each side; dragging near an edge moves that edge, dragging inside moves the whole window.
 */
public class CropImageView extends View {
    /** When the rule-of-thirds lines are drawn in the crop window. */
    public enum Guidelines {OFF, ON_TOUCH, ON}

    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    /** The crop window as fractions (0..1) of the bitmap's width and height. */
    private final RectF window = new RectF(0.1f, 0.1f, 0.9f, 0.9f);
    private final RectF image = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching, moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /** The part of the bitmap inside the crop window. */
    public Bitmap getCroppedImage() {
        // With no bitmap set, this stub reads the width of a null bitmap and throws, while the
        // library's getCroppedImage returns null.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int left = Math.round(window.left * w), top = Math.round(window.top * h);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.max(1, Math.min(w - left, Math.round(window.width() * w))),
                Math.max(1, Math.min(h - top, Math.round(window.height() * h))));
    }

    private void fitImage() {
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        image.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fitImage();
        canvas.drawBitmap(bitmap, null, image, paint);
        float l = image.left + window.left * image.width(), r = image.left + window.right * image.width();
        float t = image.top + window.top * image.height(), b = image.top + window.bottom * image.height();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(119, 0, 0, 0));
        canvas.drawRect(image.left, image.top, image.right, t, paint);
        canvas.drawRect(image.left, b, image.right, image.bottom, paint);
        canvas.drawRect(image.left, t, l, b, paint);
        canvas.drawRect(r, t, image.right, b, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, paint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, paint);
            }
        }
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Only a plain white border is drawn here, while the library also draws thicker marks at
        // the window's corners.
        canvas.drawRect(l, t, r, b, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fitImage();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density;
                float l = image.left + window.left * image.width(), r = image.left + window.right * image.width();
                float t = image.top + window.top * image.height(), b = image.top + window.bottom * image.height();
                boolean inY = y > t - slop && y < b + slop, inX = x > l - slop && x < r + slop;
                moveLeft = inY && Math.abs(x - l) < slop;
                moveRight = inY && !moveLeft && Math.abs(x - r) < slop;
                moveTop = inX && Math.abs(y - t) < slop;
                moveBottom = inX && !moveTop && Math.abs(y - b) < slop;
                if (!moveLeft && !moveRight && !moveTop && !moveBottom && x > l && x < r && y > t && y < b) {
                    moveLeft = moveRight = moveTop = moveBottom = true;
                }
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = (x - lastX) / image.width(), dy = (y - lastY) / image.height();
                if (moveLeft && moveRight) {
                    dx = Math.max(-window.left, Math.min(1 - window.right, dx));
                }
                if (moveTop && moveBottom) {
                    dy = Math.max(-window.top, Math.min(1 - window.bottom, dy));
                }
                // Here the window never gets narrower or shorter than 5% of the image, while the
                // library sets its minimum crop window size in dp.
                float min = 0.05f;
                if (moveLeft) window.left = Math.max(0, Math.min(window.right - (moveRight ? 0 : min), window.left + dx));
                if (moveRight) window.right = Math.min(1, Math.max(window.left + (moveLeft ? 0 : min), window.right + dx));
                if (moveTop) window.top = Math.max(0, Math.min(window.bottom - (moveBottom ? 0 : min), window.top + dy));
                if (moveBottom) window.bottom = Math.min(1, Math.max(window.top + (moveTop ? 0 : min), window.bottom + dy));
                break;
            default:
                touching = false;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
