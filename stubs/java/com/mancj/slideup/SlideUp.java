// A small stand-in for the outside library com.mancj.slideup (SlideUp), written for this app: a panel
// view that slides in from its edge (translationY animation) on show() and out on hide(). The visible
// state (isVisible, onVisibilityChanged) changes at once; the view itself goes GONE when the slide
// out has finished.
package com.mancj.slideup;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

public class SlideUp {

    public enum State {HIDDEN, SHOWED}

    public interface Listener {
        interface Events {
            /** percent: 0 = fully shown, 100 = fully hidden. */
            void onSlide(float percent);

            void onVisibilityChanged(int visibility);
        }
    }

    private static final String TAG = "SlideUp";
    private static final long DURATION = 300;

    private final View view;
    private final Listener.Events listener;
    private final int direction;
    private final boolean logging;
    private boolean visible;
    private ValueAnimator animator;

    SlideUp(SlideUpBuilder builder) {
        view = builder.view;
        listener = builder.listener;
        direction = (builder.startGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? -1 : 1;
        logging = builder.loggingEnabled;
        visible = builder.startState == State.SHOWED;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        notifySlide(visible ? 0 : 100);
        notifyVisibility();
    }

    public void show() {
        if (visible) {
            return;
        }
        visible = true;
        if (view.getVisibility() != View.VISIBLE) {
            // Starts out of sight; a panel not yet measured uses the screen height.
            view.setTranslationY(direction * distance());
            view.setVisibility(View.VISIBLE);
        }
        notifyVisibility();
        slideTo(0);
    }

    public void hide() {
        if (!visible) {
            return;
        }
        visible = false;
        notifyVisibility();
        slideTo(direction * distance());
    }

    public boolean isVisible() {
        return visible;
    }

    private float distance() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private void slideTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(view.getTranslationY(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translation = (float) animation.getAnimatedValue();
                view.setTranslationY(translation);
                notifySlide(Math.min(100, 100 * Math.abs(translation) / distance()));
                if (animation.getAnimatedFraction() >= 1 && !visible) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    private void notifySlide(float percent) {
        if (listener != null) {
            listener.onSlide(percent);
        }
    }

    private void notifyVisibility() {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (logging) {
            Log.d(TAG, "visibility " + (visible ? "VISIBLE" : "GONE") + " of " + view);
        }
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }
}
