package com.franmontiel.fullscreendialog;

import android.os.Bundle;

/**
 * Controls the dialog; handed to the {@link FullScreenDialogContent} callbacks.
 */
public interface FullScreenDialogController {
    /**
     * Close the dialog returning the selected data.
     *
     * @param data Result must go inside here
     */
    void confirm(Bundle data);

    /**
     * Close the dialog.
     */
    void discard();

    /**
     * Close the dialog returning the selected data
     * for one of the extra menu actions.
     *
     * @param actionId id of the extra action
     * @param data     Result must go inside here
     */
    void discardFromExtraAction(int actionId, Bundle data);

    /**
     * Changes the enabled state of the confirm button
     *
     * @param enabled enabled state of the confirm button
     */
    void setConfirmButtonEnabled(boolean enabled);
}
