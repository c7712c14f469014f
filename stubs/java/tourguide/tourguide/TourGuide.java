// A small stand-in for the outside library tourguide.tourguide (TourGuide), written for this app:
// playOn(view) lays a dimming overlay over the activity's window with a clear circle and a pointer
// on the view and the tooltip's title beside it; touches pass through to the app. cleanUp() removes it.
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {

    public enum Technique {Click}

    private final Activity activity;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;
    private GuideLayer layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /** Only Technique.Click exists: the user is meant to tap the guided view. */
    public TourGuide with(Technique technique) {
        // The technique is ignored here. In the real library it picks the gesture that the
        // pointer's animation shows.
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    public TourGuide playOn(View target) {
        cleanUp();
        layer = new GuideLayer(activity, target);
        if (toolTip != null) {
            TextView text = new TextView(activity);
            text.setText(toolTip.title);
            text.setTextColor(toolTip.textColor);
            text.setBackground(new ColorDrawable(toolTip.backgroundColor));
            int pad = dp(10);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            if (toolTip.shadow) {
                text.setElevation(dp(6));
            }
            layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (toolTip.enterAnimation != null) {
                text.startAnimation(toolTip.enterAnimation);
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void cleanUp() {
        if (layer != null) {
            layer.target.getViewTreeObserver().removeOnGlobalLayoutListener(layer);
            if (layer.getParent() != null) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
        }
        layer = null;
    }

    private int dp(float value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    /** Dims everything but a circle around the target, draws the pointer there and places the tooltip. */
    private class GuideLayer extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

        final View target;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        GuideLayer(Context context, View target) {
            super(context);
            this.target = target;
            // The target may still be laid out or move, so the layer follows every layout pass.
            target.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            placeTip();
            invalidate();
        }

        /** Target bounds in this layer's coordinates: left, top, right, bottom. */
        private int[] targetBounds() {
            int[] t = new int[2], me = new int[2];
            target.getLocationInWindow(t);
            getLocationInWindow(me);
            int left = t[0] - me[0], top = t[1] - me[1];
            return new int[]{left, top, left + target.getWidth(), top + target.getHeight()};
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            placeTip();
        }

        private void placeTip() {
            if (getChildCount() == 0) {
                return;
            }
            View tip = getChildAt(0);
            int[] tb = targetBounds();
            int w = tip.getMeasuredWidth(), h = tip.getMeasuredHeight();
            int cx = (tb[0] + tb[2]) / 2, cy = (tb[1] + tb[3]) / 2;
            int horizontal = toolTip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = toolTip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int x = horizontal == Gravity.LEFT ? cx - w : horizontal == Gravity.RIGHT ? cx : cx - w / 2;
            int y = vertical == Gravity.TOP ? tb[1] - h : vertical == Gravity.BOTTOM ? tb[3] : cy - h / 2;
            // Kept on screen.
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            tip.layout(x, y, x + w, y + h);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int[] tb = targetBounds();
            float cx = (tb[0] + tb[2]) / 2f, cy = (tb[1] + tb[3]) / 2f;
            float holeRadius = Math.max(tb[2] - tb[0], tb[3] - tb[1]) / 2f + dp(8);
            if (overlay != null) {
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                path.addCircle(cx, cy, holeRadius, Path.Direction.CW);
                paint.setColor(overlay.backgroundColor);
                canvas.drawPath(path, paint);
            }
            // The pointer here is a fixed circle at alpha 200, while the real library animates it.
            if (pointer != null) {
                paint.setColor(pointer.color);
                paint.setAlpha(200);
                canvas.drawCircle(cx, cy, dp(14), paint);
            }
            super.dispatchDraw(canvas);
        }
    }
}
