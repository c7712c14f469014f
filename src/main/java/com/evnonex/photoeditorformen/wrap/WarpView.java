package com.evnonex.photoeditorformen.wrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Warps its bitmap through a mesh. Dragging pushes the mesh along the finger (mode 0 reshape with
 * a wide brush, mode 2 refine with a finer, weaker one) or pulls it back to its rest place
 * (mode 3 restore). While comparing, the original is drawn. The view measures itself to the
 * bitmap's shape, so it shows only the image.
 */
public class WarpView extends View {
    private static final int MESH = 40;
    private static final int COUNT = (MESH + 1) * (MESH + 1);

    private Bitmap bitmap;
    private final float[] rest = new float[COUNT * 2];
    private final float[] verts = new float[COUNT * 2];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private int mode = 2;
    private boolean comparing;
    private float lastX, lastY;

    public WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Takes a copy of bitmap, so the caller may recycle it, and starts from an unwarped mesh.
     */
    public void setWarpBitmap(Bitmap bitmap) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        float w = this.bitmap.getWidth();
        float h = this.bitmap.getHeight();
        int index = 0;
        for (int y = 0; y <= MESH; y++) {
            for (int x = 0; x <= MESH; x++) {
                rest[index] = w * x / MESH;
                rest[index + 1] = h * y / MESH;
                index += 2;
            }
        }
        System.arraycopy(rest, 0, verts, 0, verts.length);
        requestLayout();
        invalidate();
    }

    public void compareWarp(boolean compare) {
        comparing = compare;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (bitmap == null || w == 0 || h == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        setMeasuredDimension(Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    private float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        canvas.save();
        canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmapMesh(bitmap, MESH, MESH, comparing ? rest : verts, 0, null, 0, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || comparing || getWidth() == 0) {
            return false;
        }
        float scale = scale();
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2) / scale;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                warp(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the mesh points near (fromX, fromY), by a weight that falls smoothly from 1 at the
     * brush centre to 0 at its rim.
     */
    private void warp(float fromX, float fromY, float toX, float toY) {
        float size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        float radius = mode == 2 ? size / 10f : size / 6f;
        float strength = mode == 2 ? 0.5f : 1f;
        float dx = toX - fromX;
        float dy = toY - fromY;
        for (int i = 0; i < verts.length; i += 2) {
            float ddx = verts[i] - (mode == 3 ? toX : fromX);
            float ddy = verts[i + 1] - (mode == 3 ? toY : fromY);
            float d2 = ddx * ddx + ddy * ddy;
            if (d2 >= radius * radius) {
                continue;
            }
            float falloff = 1f - d2 / (radius * radius);
            float weight = falloff * falloff;
            if (mode == 3) {
                verts[i] += (rest[i] - verts[i]) * weight * 0.3f;
                verts[i + 1] += (rest[i + 1] - verts[i + 1]) * weight * 0.3f;
            } else {
                verts[i] += dx * weight * strength;
                verts[i + 1] += dy * weight * strength;
            }
        }
    }
}
