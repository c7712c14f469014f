// Small stand-in for ChosenImage of the kbeanie multipicker library, written for this app.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** Absolute path of the readable copy of the chosen image. */
    public String getOriginalPath() {
        return originalPath;
    }
}
