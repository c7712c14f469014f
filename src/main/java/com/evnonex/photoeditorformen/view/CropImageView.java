/*
 * Keeps the bitmap and the crop rectangle in bitmap pixel coordinates. onDraw and onTouchEvent
 * both use the same fit-centre scale and margins: drawing maps crop onto the screen, and touches
 * are mapped back into bitmap pixels. A down event chooses between dragging a corner, moving the
 * whole rectangle, or doing nothing, and later move events update crop to match. getCroppedBitmap
 * cuts the bitmap from crop, so the result does not depend on the view's size.
 */
package com.evnonex.photoeditorformen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop rectangle over it: drag a corner to resize it,
 * drag inside it to move it. With an aspect ratio set, the rectangle keeps that shape.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    /**
     * 0 by default, which leaves the rectangle free in shape.
     */
    private float aspectRatio;
    // Crop rectangle in bitmap pixels.
    private final RectF crop = new RectF();
    /**
     * The fitted bitmap's rectangle on screen, recomputed and reused on each draw.
     */
    private final RectF image = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no corner is being dragged. An even index is a left corner and an index below 2 is
     * a top corner, so 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
     */
    private int dragCorner = -1;
    private boolean moving;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    {
        // A translucent black, painted over the area outside the crop.
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4);
    }

    /**
     * Shows bitmap with the crop rectangle around all of it, or, with an aspect ratio, around
     * the largest centred part of that shape.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (aspectRatio > 0) {
            // Example: a 4000x3000 bitmap with ratio 1 gives cw = min(4000, 3000) = 3000 and ch =
            // 3000, so crop = (500, 0, 3500, 3000).
            float cw = Math.min(w, h * aspectRatio);
            float ch = cw / aspectRatio;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        } else {
            crop.set(0, 0, w, h);
        }
        invalidate();
    }

    /**
     * width / height of the crop rectangle; 0 or less lets it take any shape.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public Bitmap getBitmap() {
        // Returns the shown bitmap itself, not a copy.
        return bitmap;
    }

    /**
     * The part of the bitmap inside the crop rectangle, as a new bitmap.
     */
    public Bitmap getCroppedBitmap() {
        // Rounds and clamps crop into whole pixels inside the bitmap. For example, crop (10.4,
        // 20.6, 110.4, 220.6) gives left 10, top 21, width 100 and height 200.
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(crop.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(crop.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private float scale() {
        // The fit-centre factor. A 1080x1500 view showing a 4000x3000 bitmap gets min(0.27, 0.5) =
        // 0.27. Callers check that bitmap is non-null before calling this.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) {
            return;
        }
        float scale = scale();
        // Half the space left over on each axis centres the scaled bitmap, matching the mapping
        // used in onTouchEvent.
        float left = (getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2;
        image.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, bitmapPaint);
        // crop mapped from bitmap pixels to screen coordinates.
        RectF shown = new RectF(left + crop.left * scale, top + crop.top * scale,
                left + crop.right * scale, top + crop.bottom * scale);
        Path outside = new Path();
        // With EVEN_ODD, the area where the two rectangles overlap becomes a hole, so only the
        // picture outside the crop is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(shown, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(shown, borderPaint);
        // 12dp in pixels, used as the diameter of each corner handle.
        float handle = 12 * getResources().getDisplayMetrics().density;
        for (int corner = 0; corner < 4; corner++) {
            float x = corner % 2 == 0 ? shown.left : shown.right;
            float y = corner < 2 ? shown.top : shown.bottom;
            canvas.drawCircle(x, y, handle / 2, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float scale = scale();
        // The inverse of the drawing mapping: screen point minus margin, divided by scale, gives
        // bitmap pixels.
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2) / scale;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 32dp divided by scale, so the grab distance feels the same on screen at any
                // zoom. At density 2 and scale 0.27, this is about 237 bitmap pixels.
                float reach = 32 * getResources().getDisplayMetrics().density / scale;
                dragCorner = -1;
                // Corners are tried in index order, and the first one within reach wins.
                for (int corner = 0; corner < 4; corner++) {
                    float cx = corner % 2 == 0 ? crop.left : crop.right;
                    float cy = corner < 2 ? crop.top : crop.bottom;
                    if (Math.hypot(x - cx, y - cy) <= reach) {
                        dragCorner = corner;
                        break;
                    }
                }
                // A touch away from every corner and outside the rectangle starts neither action;
                // the moves that follow change nothing but still update lastX and lastY.
                moving = dragCorner < 0 && crop.contains(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    dragCorner(x, y);
                } else if (moving) {
                    // The step is clamped so the rectangle stays inside the bitmap. With crop.left
                    // at 5 and a finger move of -20, dx becomes -5.
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Every other action, including a second finger going down, ends the current drag or
            // move.
            default:
                dragCorner = -1;
                moving = false;
                return true;
        }
    }

    /**
     * Moves the dragged corner to (x, y) inside the bitmap; the opposite corner stays put.
     */
    private void dragCorner(float x, float y) {
        // The smallest allowed side is a tenth of the bitmap's shorter side, for example 300 px
        // for a 4000x3000 bitmap.
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float fixedX = dragCorner % 2 == 0 ? crop.right : crop.left;
        float fixedY = dragCorner < 2 ? crop.bottom : crop.top;
        // The room between the fixed corner and the bitmap edge on the dragged side.
        float maxW = dragCorner % 2 == 0 ? fixedX : bitmap.getWidth() - fixedX;
        float maxH = dragCorner < 2 ? fixedY : bitmap.getHeight() - fixedY;
        // Math.abs keeps the size positive when the finger passes the fixed corner, but the
        // rectangle is still built on the dragged corner's side.
        float w = Math.max(min, Math.min(maxW, Math.abs(x - fixedX)));
        float h = Math.max(min, Math.min(maxH, Math.abs(y - fixedY)));
        // Width decides height. If that height does not fit, it is capped and the width is
        // recomputed. With ratio 1, maxH 1000 and w 1500, h becomes 1000 and w becomes 1000.
        if (aspectRatio > 0) {
            h = w / aspectRatio;
            if (h > maxH) {
                h = maxH;
                w = h * aspectRatio;
            }
        }
        // The rectangle is rebuilt outward from the fixed corner toward the dragged side.
        float left = dragCorner % 2 == 0 ? fixedX - w : fixedX;
        float top = dragCorner < 2 ? fixedY - h : fixedY;
        crop.set(left, top, left + w, top + h);
    }
}
