// A small stand-in for the outside library tourguide.tourguide (TourGuide), written for this app: the
// dimming layer over the screen, with a clear circle around the guided view. Touches pass through.
package tourguide.tourguide;

import android.graphics.Color;

public class Overlay {

    int backgroundColor = Color.parseColor("#99000000");
}
