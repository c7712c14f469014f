// Small stand-in for the Picker constants of the kbeanie multipicker library, written for this app.
package com.kbeanie.multipicker.api;

public final class Picker {
    /** Request code of the system image chooser started by ImagePicker.pickImage(). */
    public static final int PICK_IMAGE_DEVICE = 3111;

    private Picker() {
    }
}
