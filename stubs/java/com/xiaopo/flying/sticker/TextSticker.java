// A small stand-in for the outside library com.xiaopo.flying.sticker (StickerView), written for this
// app: text drawn in the box of a (usually transparent) drawable, its size fitted to the box by
// resizeText().
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSizePixels;
    private final float minTextSizePixels;
    private StaticLayout staticLayout;

    public TextSticker(Context context) {
        this.context = context;
        // Without setDrawable the text box is a transparent 240x120 dp area.
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.TRANSPARENT);
        box.setSize((int) dp(240), (int) dp(120));
        drawable = box;
        maxTextSizePixels = sp(32);
        minTextSizePixels = sp(6);
        textPaint.setTextSize(maxTextSizePixels);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Largest text size in sp that resizeText() may use. */
    public TextSticker setMaxTextSize(float size) {
        maxTextSizePixels = sp(size);
        return this;
    }

    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }

    /** Lays the text out in the box at the largest size (from the maximum down) whose height fits. */
    public TextSticker resizeText() {
        if (text == null || text.isEmpty()) {
            staticLayout = null;
            return this;
        }
        float size = maxTextSizePixels;
        StaticLayout layout = layoutAt(size);
        // If the text is still taller than the box at the minimum size, it stays at that size and
        // is drawn past the box. The real library instead cuts the text and appends an ellipsis in
        // that case.
        while (layout.getHeight() > getHeight() && size > minTextSizePixels) {
            size = Math.max(size - 2, minTextSizePixels);
            layout = layoutAt(size);
        }
        staticLayout = layout;
        return this;
    }

    private StaticLayout layoutAt(float size) {
        textPaint.setTextSize(size);
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(getWidth(), 1))
                .setAlignment(alignment).build();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        if (staticLayout != null) {
            canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }
}
