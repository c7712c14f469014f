// A small stand-in for the outside library tourguide.tourguide (TourGuide), written for this app: the
// text box shown beside the guided view, with the setters the app calls.
package tourguide.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;

public class ToolTip {

    String title;
    int textColor = Color.BLACK;
    int backgroundColor = Color.WHITE;
    boolean shadow = true;
    int gravity = Gravity.CENTER;
    Animation enterAnimation;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ToolTip setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    /** Where the box sits against the guided view, e.g. Gravity.TOP | Gravity.LEFT: above it, to the left. */
    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setEnterAnimation(Animation enterAnimation) {
        this.enterAnimation = enterAnimation;
        return this;
    }
}
