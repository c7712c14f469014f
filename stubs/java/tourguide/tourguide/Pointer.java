// A small stand-in for the outside library tourguide.tourguide (TourGuide), written for this app: the
// round marker drawn on the centre of the guided view.
package tourguide.tourguide;

import android.graphics.Color;

public class Pointer {

    int color = Color.WHITE;
}
