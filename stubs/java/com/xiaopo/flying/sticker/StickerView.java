// A small stand-in for the outside library com.xiaopo.flying.sticker (StickerView), written for this
// app: a FrameLayout that draws its stickers over its children. One finger moves the touched sticker,
// a control icon (e.g. one with ZoomIconEvent) acts on the current sticker, a tap selects a sticker
// and reports onStickerClicked, a second tap soon after also onStickerDoubleTapped. The current
// sticker gets a border and its icons unless the view is locked or they are switched off.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private boolean locked, constrained, showBorder = true, showIcons = true, selectionShown = true;

    private final Matrix downMatrix = new Matrix();
    private PointF midPoint = new PointF();
    private float downX, downY, oldDistance, oldRotation;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 14 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.argb(170, 0, 0, 0));
        borderPaint.setStrokeWidth(2 * density);
        iconPaint.setColor(Color.argb(170, 0, 0, 0));
        // Without setIcons: a red delete icon at the top left and a green zoom icon at the bottom right.
        BitmapStickerIcon delete = new BitmapStickerIcon(circle(Color.RED), BitmapStickerIcon.LEFT_TOP);
        delete.setIconEvent(new StickerIconEvent() {
            @Override
            public void onActionDown(StickerView stickerView, MotionEvent event) {
            }

            @Override
            public void onActionMove(StickerView stickerView, MotionEvent event) {
            }

            @Override
            public void onActionUp(StickerView stickerView, MotionEvent event) {
                remove(handlingSticker);
            }
        });
        // The real library's default icons also include a horizontal flip icon at the right-top
        // corner and use drawable images rather than coloured circles. This view has no flip icon
        // and nothing in it calls onStickerFlipped, so that callback never fires.
        BitmapStickerIcon zoom = new BitmapStickerIcon(circle(Color.GREEN), BitmapStickerIcon.RIGHT_BOTTOM);
        zoom.setIconEvent(new ZoomIconEvent());
        icons = Arrays.asList(delete, zoom);
    }

    private GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Constrained: a moved sticker keeps its centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** false: nothing is selected and no border or icon is drawn; true: they are drawn again. */
    public void enableAll(boolean enable) {
        selectionShown = enable;
        if (!enable) {
            handlingSticker = null;
        }
        invalidate();
    }

    public void controlBorders(boolean showBorder, boolean showIcons) {
        this.showBorder = showBorder;
        this.showIcons = showIcons;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** Adds the sticker centred at half the view's size and makes it the current one. */
    public void addSticker(final Sticker sticker) {
        stickers.add(sticker);
        handlingSticker = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    place(sticker);
                }
            });
        }
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    private void place(Sticker sticker) {
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        sticker.matrix.reset();
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** Puts the given sticker in the current one's place, keeping that one's position and size. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        sticker.matrix.set(handlingSticker.matrix);
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        if (listener != null) {
            listener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker == null || locked || !selectionShown) {
            return;
        }
        float[] c = handlingSticker.getMappedCorners();
        if (showBorder) {
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, borderPaint);
        }
        if (showIcons) {
            for (BitmapStickerIcon icon : icons) {
                placeIcon(icon, c);
                canvas.drawCircle(icon.x, icon.y, iconRadius, iconPaint);
                icon.drawAsIcon(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        // Only one finger is handled here. The real library also scales and rotates the current
        // sticker with a two-finger pinch started by ACTION_POINTER_DOWN. This view ignores any
        // second pointer.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                currentIcon = findIcon(downX, downY);
                if (currentIcon == null) {
                    handlingSticker = findSticker(downX, downY);
                }
                if (handlingSticker == null) {
                    invalidate();
                    return false;
                }
                downMatrix.set(handlingSticker.matrix);
                midPoint = handlingSticker.getMappedCenter();
                oldDistance = distance(midPoint, downX, downY);
                oldRotation = rotation(midPoint, downX, downY);
                if (currentIcon != null && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionDown(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionMove(this, event);
                    }
                } else if (handlingSticker != null) {
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        constrain(handlingSticker);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    if (currentIcon.iconEvent != null) {
                        currentIcon.iconEvent.onActionUp(this, event);
                    }
                    currentIcon = null;
                } else if (handlingSticker != null && listener != null) {
                    boolean tap = Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop;
                    if (tap) {
                        listener.onStickerClicked(handlingSticker);
                        boolean second = event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout();
                        lastClickTime = second ? 0 : event.getEventTime();
                        if (second && handlingSticker != null) {
                            listener.onStickerDoubleTapped(handlingSticker);
                        }
                    } else {
                        lastClickTime = 0;
                        listener.onStickerDragFinished(handlingSticker);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                currentIcon = null;
                return true;
        }
        return true;
    }

    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        float scale = distance(midPoint, event.getX(), event.getY()) / oldDistance;
        handlingSticker.matrix.set(downMatrix);
        handlingSticker.matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        handlingSticker.matrix.postRotate(rotation(midPoint, event.getX(), event.getY()) - oldRotation, midPoint.x, midPoint.y);
        invalidate();
    }

    void zoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onStickerZoomFinished(handlingSticker);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !selectionShown || !showIcons) {
            return null;
        }
        float[] corners = handlingSticker.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            placeIcon(icon, corners);
            if (icon.isTouched(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private void placeIcon(BitmapStickerIcon icon, float[] corners) {
        icon.x = corners[icon.position * 2];
        icon.y = corners[icon.position * 2 + 1];
        icon.radius = iconRadius;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void constrain(Sticker sticker) {
        PointF center = sticker.getMappedCenter();
        float dx = Math.max(0, -center.x) - Math.max(0, center.x - getWidth());
        float dy = Math.max(0, -center.y) - Math.max(0, center.y - getHeight());
        sticker.matrix.postTranslate(dx, dy);
    }

    private static float distance(PointF from, float x, float y) {
        return (float) Math.hypot(x - from.x, y - from.y);
    }

    private static float rotation(PointF from, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - from.y, x - from.x));
    }
}
