// A small stand-in for the outside library com.mancj.slideup (SlideUp), written for this app: collects
// the settings the app makes and builds the SlideUp for a panel view.
package com.mancj.slideup;

import android.view.Gravity;
import android.view.View;

public class SlideUpBuilder {

    final View view;
    SlideUp.Listener.Events listener;
    int startGravity = Gravity.BOTTOM;
    boolean loggingEnabled;
    SlideUp.State startState = SlideUp.State.HIDDEN;

    public SlideUpBuilder(View view) {
        this.view = view;
    }

    public SlideUpBuilder withListeners(SlideUp.Listener.Events listener) {
        this.listener = listener;
        return this;
    }

    /** Gravity.BOTTOM: the panel slides in from the bottom and out to it; Gravity.TOP: from and to the top. */
    public SlideUpBuilder withStartGravity(int gravity) {
        this.startGravity = gravity;
        return this;
    }

    public SlideUpBuilder withLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    public SlideUpBuilder withStartState(SlideUp.State state) {
        this.startState = state;
        return this;
    }

    public SlideUp build() {
        return new SlideUp(this);
    }
}
