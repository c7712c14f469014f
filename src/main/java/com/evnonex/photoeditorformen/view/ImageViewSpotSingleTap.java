package com.evnonex.photoeditorformen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A zoomable photo that reports single taps in bitmap pixels and heals the spots it is given:
 * each spot is covered by the colour of the skin around it, fading out towards its rim.
 */
public class ImageViewSpotSingleTap extends ImageViewTouch {

    public interface OnTapListener {
        void onTap(float[] point, float pressure);
    }

    private OnTapListener onTapListener;
    private int brushSize = 10;
    private Bitmap original;
    private Bitmap edited;
    private Bitmap shown;
    private Point lastSpot;
    private boolean showBrush;
    private final Paint healPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageViewSpotSingleTap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    {
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.WHITE);
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        invalidate();
    }

    /**
     * The view keeps a copy of bitmap as the original and shows a working copy of it, which the
     * heals are drawn into.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            original = edited = shown = null;
            super.setImageBitmap(null);
            return;
        }
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        edited = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        shown = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        lastSpot = null;
        super.setImageBitmap(shown);
        requestLayout();
    }

    /**
     * Takes the photo's shape within the room given, so a capture of the view holds only the
     * photo.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (shown == null || w == 0 || h == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scale = Math.min(w / (float) shown.getWidth(), h / (float) shown.getHeight());
        setMeasuredDimension(Math.max(1, Math.round(shown.getWidth() * scale)),
                Math.max(1, Math.round(shown.getHeight() * scale)));
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (onTapListener != null && getDrawable() != null) {
            Matrix inverse = new Matrix();
            getImageViewMatrix().invert(inverse);
            float[] point = {e.getX(), e.getY()};
            inverse.mapPoints(point);
            onTapListener.onTap(point, e.getPressure());
        }
        return super.onSingleTapConfirmed(e);
    }

    /**
     * Redraws the original with every spot i healed: spots.get(i) is the circle of
     * sizes.get(i) pixels taken at points.get(i). When isDone is false the brush is outlined at
     * the last spot.
     */
    public void removeBlemish(boolean isDone, ArrayList<Path> paths, ArrayList<Point> points,
                              ArrayList<Bitmap> spots, ArrayList<Integer> sizes) {
        if (original == null) {
            return;
        }
        Canvas canvas = new Canvas(edited);
        canvas.drawBitmap(original, 0, 0, null);
        for (int i = 0; i < spots.size(); i++) {
            heal(canvas, points.get(i), spots.get(i), sizes.get(i));
        }
        lastSpot = points.isEmpty() ? null : points.get(points.size() - 1);
        showBrush = !isDone;
        show(edited);
    }

    /**
     * Shows the original while before is true, the healed photo otherwise.
     */
    public void isBeforeAndAfter(boolean before, Bitmap bitmap) {
        if (original == null) {
            return;
        }
        show(before ? (bitmap != null ? bitmap : original) : edited);
    }

    private void show(Bitmap bitmap) {
        new Canvas(shown).drawBitmap(bitmap, null, new Rect(0, 0, shown.getWidth(), shown.getHeight()), null);
        invalidate();
    }

    /**
     * The spot was taken with its corner 4 pixels up and left of the tap. The tapped place is
     * painted, in a circle of the spot's size, with the median colour of the spot's outer ring,
     * opaque in the middle and fading to nothing at the rim.
     */
    private void heal(Canvas canvas, Point origin, Bitmap spot, int size) {
        int w = spot.getWidth();
        int h = spot.getHeight();
        int[] pixels = new int[w * h];
        spot.getPixels(pixels, 0, w, 0, 0, w, h);
        float c = size / 2f;
        int[] red = new int[pixels.length], green = new int[pixels.length], blue = new int[pixels.length];
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                float d = (float) Math.hypot(x + 0.5f - c, y + 0.5f - c);
                if (Color.alpha(p) == 255 && d >= c * 0.65f) {
                    red[count] = Color.red(p);
                    green[count] = Color.green(p);
                    blue[count] = Color.blue(p);
                    count++;
                }
            }
        }
        if (count == 0) {
            return;
        }
        int colour = Color.rgb(median(red, count), median(green, count), median(blue, count));
        float cx = origin.x + 4;
        float cy = origin.y + 4;
        healPaint.setShader(new RadialGradient(cx, cy, c,
                new int[]{colour, colour, colour & 0x00ffffff}, new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, c, healPaint);
    }

    private static int median(int[] values, int count) {
        Arrays.sort(values, 0, count);
        return values[count / 2];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBrush && lastSpot != null) {
            float[] centre = {lastSpot.x + 4, lastSpot.y + 4};
            Matrix matrix = getImageViewMatrix();
            matrix.mapPoints(centre);
            canvas.drawCircle(centre[0], centre[1], matrix.mapRadius(brushSize / 2f), brushPaint);
        }
    }
}
