package com.evnonex.textonpic.newlaunchscreen.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel page. Its content is drawn scaled about the centre by the factor set
 * through setScaleBoth.
 */
public class NewCarouselLinearLayout extends LinearLayout {

    private float scale = 1.0f;

    public NewCarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = this.getWidth();
        int h = this.getHeight();
        canvas.scale(scale, scale, w / 2f, h / 2f);
        super.dispatchDraw(canvas);
    }
}
