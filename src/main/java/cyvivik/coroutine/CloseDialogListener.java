/*
 * Click listener for a dialog button that finishes the activity it was built with, whichever
 * button is pressed and whatever the dialog.
 */
package cyvivik.coroutine;

import android.content.DialogInterface;

import jp.co.valvilio.pointpartner.cyvivik.sdk.view.CyviVikActivity;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public final CyviVikActivity activity;

    public CloseDialogListener(CyviVikActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
