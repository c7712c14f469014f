// A small stand-in for the outside library com.xiaopo.flying.sticker (StickerView), written for this
// app: a drawable that serves as a control icon at a corner of the current sticker, or, added with
// StickerView.addSticker, as a picture sticker itself.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class BitmapStickerIcon extends Sticker {

    // Indexes of the corners in Sticker.getMappedCorners().
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_BOTTOM = 3;

    final Drawable drawable;
    final int position;
    StickerIconEvent iconEvent;
    /** Centre and radius on the view while shown as an icon. */
    float x, y, radius;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    void drawAsIcon(Canvas canvas) {
        float r = radius * 0.7f;
        drawable.setBounds((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
        drawable.draw(canvas);
    }

    boolean isTouched(float touchX, float touchY) {
        float dx = touchX - x, dy = touchY - y;
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
