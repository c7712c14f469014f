// Small stand-in for DialogAction of the material-dialogs library, written for this app.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
