package com.franmontiel.fullscreendialog;

import android.view.MenuItem;

/**
 * Implemented by the content shown inside the full-screen dialog. Each callback receives the
 * controller, and the dialog closes or returns data only when the content calls that controller,
 * so a callback that skips the call keeps the dialog open.
 */
public interface FullScreenDialogContent {
    /**
     * Invoked when the confirm action is clicked
     *
     * @param dialogController the Dialog Controller. The content of the dialog must invoke {@link FullScreenDialogController#confirm(android.os.Bundle)}
     *            if want the dialog to be closed and the data returned
     * @return boolean
     */
    boolean onConfirmClick(FullScreenDialogController dialogController);

    /**
     * Invoked when the close icon is clicked
     *
     * @param dialogController the Dialog Controller. The content of the dialog must invoke {@link FullScreenDialogController#discard()}
     *            to close the dialog. Do not invoke it if want to cancel the close request.
     * @return boolean
     */
    boolean onDiscardClick(FullScreenDialogController dialogController);

    /**
     * Invoked when an extra item added to the menu is selected.
     * Normally this item will close the dialog returning data
     * via {@link FullScreenDialogController#discardFromExtraAction(int, android.os.Bundle)}
     *
     * @param item the selected menu item
     * @param dialogController the Dialog Controller. The content of the dialog must invoke {@link FullScreenDialogController#discardFromExtraAction(int, android.os.Bundle)}
     *             if want the dialog to be closed and the data returned
     * @return boolean
     */
    boolean onExtraActionClick(MenuItem item, FullScreenDialogController dialogController);

    /**
     * Invoked once the dialog is created
     *
     * @param dialogController the Dialog Controller
     */
    void onDialogCreated(final FullScreenDialogController dialogController);
}
