package app.card.core.common.util;

import android.app.AlertDialog;

/** Holds a framework dialog for the code that closes it later (DialogLinkMovement). */
public class DialogHolder {

    /**
     * A framework dialog, not the AppCompat one. DialogLinkMovement dismisses it.
     */
    public final AlertDialog dialog;

    public DialogHolder(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
