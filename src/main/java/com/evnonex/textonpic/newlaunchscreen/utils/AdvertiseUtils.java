/*
 * Runs an endless banner on an ImageView that cross-fades between two drawable images and swaps
 * the label in a TextView. The context must be a NewFirstscreenActivity, since it is cast to one
 * to post onto the UI thread and to check whether the activity is destroyed. A Handler runs the
 * first step at once and then reschedules it every 6000 ms.
 */
package com.evnonex.textonpic.newlaunchscreen.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.textonpic.R;
import com.evnonex.textonpic.newlaunchscreen.launchwithjson.NewFirstscreenActivity;

public class AdvertiseUtils {

    /**
     * The length of this array drives both wrap checks below, so adding an image extends the
     * rotation.
     */
    int[] DrawableImage = {
            R.drawable.picstun,
            R.drawable.cookingfest
    };
    private Context context;
    private Animation animation;

    public AdvertiseUtils(Context context) {
        this.context = context;
    }

    /**
     * The returned label is read right away, before the first posted step runs, so it is whatever
     * text the TextView held at call time.
     */
    public String advertise(final ImageView advertise, final TextView advertise_Textview, Context context){

        animation = AnimationUtils.loadAnimation(this.context, R.anim.scale);
        animation.setRepeatCount(Animation.INFINITE);

        final Handler handler = new Handler();
        // Single-element arrays let the anonymous Runnable change the indexes. currentIndex is the
        // image faded from and idx the image faded to, always one apart modulo the array length.
        final int[] currentIndex = {0};
        final int[] idx = {1};
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((NewFirstscreenActivity) AdvertiseUtils.this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{AdvertiseUtils.this.context.getResources().getDrawable(DrawableImage[currentIndex[0]]), AdvertiseUtils.this.context.getResources().getDrawable(DrawableImage[idx[0]])});
                        transitionDrawable.setCrossFadeEnabled(true);
                        advertise.setBackgroundDrawable(transitionDrawable);
                        transitionDrawable.startTransition(2000);
                        currentIndex[0]++;
                        idx[0] ++;

                        // Trace with two images: the first run fades 0→1, then idx reaches 2,
                        // wraps to 0 and sets "Cooking Fest". The next run fades 1→0, currentIndex
                        // reaches 2, wraps to 0 and sets "PicStun".
                        if (idx[0] == DrawableImage.length) {
                            advertise_Textview.setText("Cooking Fest");
                            idx[0] = 0;
                        }

                        if (currentIndex[0] == DrawableImage.length) {
                            advertise_Textview.setText("PicStun");
                            currentIndex[0] = 0;
                        }
                        // The Runnable reposts itself, so the cycle is a 2000 ms fade followed by
                        // 4000 ms of showing, and it repeats until the activity is destroyed.
                        if (!((NewFirstscreenActivity) AdvertiseUtils.this.context).isDestroyed()) {
                            handler.postDelayed(this, 6000);
                        }
                    }
                });
            }
        };
        // A zero delay runs the first fade on the calling thread's looper as soon as it is free.
        handler.postDelayed(runnable, 0);
        return (String) advertise_Textview.getText();
    }
}
