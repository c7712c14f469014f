package com.evnonex.photoeditorformen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evnonex.photoeditorformen.fragments.BlurFragment;

/**
 * Focus blur: draws the blurred photo over the sharp one, fitted like the photo below it, with a
 * soft clear spot that lets the sharp photo through. The spot is a circle (type 2) or a straight
 * band (type 1); one finger moves it, two fingers scale it and turn the band.
 */
public class BlurUtil {
    private static final float DEFAULT_RADIUS = 0.25f;
    private static final float DEFAULT_BAND = 0.12f;

    private final BlurFragment host;
    private final RelativeLayout overlayParent;
    private BlurOverlay overlay;
    private Bitmap blurred;
    private int blurType = 2;

    // Spot geometry in fractions of the overlay's width (x, sizes) and height (y); angle in degrees.
    private float centerX = 0.5f, centerY = 0.5f;
    private float radius = DEFAULT_RADIUS;
    private float band = DEFAULT_BAND;
    private float angle;

    // Touch state
    private float lastX, lastY, lastDistance, lastAngle;
    private int lastPointerCount;

    public BlurUtil(BlurFragment host, RelativeLayout overlayParent) {
        this.host = host;
        this.overlayParent = overlayParent;
    }

    /**
     * Takes a copy of the blurred photo, so the caller may recycle its bitmaps. Unless keep is
     * true the spot goes back to the middle at its default size.
     */
    public void setBitmaps(boolean keep, Bitmap blurredBitmap, Bitmap unused) {
        Bitmap old = blurred;
        blurred = blurredBitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (old != null) {
            old.recycle();
        }
        if (!keep) {
            centerX = 0.5f;
            centerY = 0.5f;
            radius = DEFAULT_RADIUS;
            band = DEFAULT_BAND;
            angle = 0;
        }
    }

    /**
     * Adds the overlay to overlayParent the first time, and redraws it afterwards.
     */
    public void initBlurUtil() {
        if (overlay == null || overlayParent.getChildCount() <= 0) {
            Context context = host.getActivity();
            overlay = new BlurOverlay(context);
            overlayParent.addView(overlay, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        overlay.setVisibility(blurType == 0 ? View.GONE : View.VISIBLE);
        overlay.invalidate();
    }

    /**
     * 0 hides the blur, 1 is a linear band, 2 a circle.
     */
    public void setBlurType(int type) {
        blurType = type;
        if (overlay != null) {
            overlay.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
            overlay.invalidate();
        }
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (overlay == null || overlay.getWidth() == 0 || overlay.getHeight() == 0) {
            return true;
        }
        float w = overlay.getWidth();
        float h = overlay.getHeight();
        int pointers = event.getPointerCount();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && pointers == lastPointerCount) {
            if (pointers == 1) {
                centerX = clamp(centerX + (event.getX() - lastX) / w, 0f, 1f);
                centerY = clamp(centerY + (event.getY() - lastY) / h, 0f, 1f);
            } else {
                float distance = distance(event);
                if (lastDistance > 0) {
                    float scale = distance / lastDistance;
                    radius = clamp(radius * scale, 0.03f, 1.5f);
                    band = clamp(band * scale, 0.02f, 1.5f);
                }
                angle += angle(event) - lastAngle;
            }
            overlay.invalidate();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
        } else {
            // A finger going up is still counted in this event, so track the ones that stay.
            int staying = action == MotionEvent.ACTION_POINTER_UP ? pointers - 1 : pointers;
            int first = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastPointerCount = staying;
            lastX = event.getX(first);
            lastY = event.getY(first);
            if (pointers > 1) {
                lastDistance = distance(event);
                lastAngle = angle(event);
            }
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private class BlurOverlay extends View {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();

        BlurOverlay(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (blurred == null || blurred.isRecycled() || blurType == 0 || getWidth() == 0) {
                return;
            }
            float w = getWidth();
            float h = getHeight();
            // Fit like the photo below it (fitCenter).
            float scale = Math.min(w / blurred.getWidth(), h / blurred.getHeight());
            float bw = blurred.getWidth() * scale;
            float bh = blurred.getHeight() * scale;
            bounds.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);

            int layer = canvas.saveLayer(0, 0, w, h, null);
            canvas.drawBitmap(blurred, null, bounds, bitmapPaint);
            float cx = centerX * w;
            float cy = centerY * h;
            int clear = Color.BLACK;
            int keep = Color.TRANSPARENT;
            if (blurType == 2) {
                float r = Math.max(1f, radius * w);
                maskPaint.setShader(new RadialGradient(cx, cy, r,
                        new int[]{clear, clear, keep}, new float[]{0f, 0.55f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(cx, cy, r, maskPaint);
            } else {
                float half = Math.max(1f, band * w);
                float soft = half * 0.8f;
                maskPaint.setShader(new LinearGradient(0, cy - half - soft, 0, cy + half + soft,
                        new int[]{keep, clear, clear, keep},
                        new float[]{0f, soft / (2 * half + 2 * soft), 1f - soft / (2 * half + 2 * soft), 1f},
                        Shader.TileMode.CLAMP));
                canvas.save();
                canvas.rotate(angle, cx, cy);
                float far = w + h;
                canvas.drawRect(cx - far, cy - half - soft, cx + far, cy + half + soft, maskPaint);
                canvas.restore();
            }
            canvas.restoreToCount(layer);
        }
    }
}
