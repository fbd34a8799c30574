package internal.partner.sdk.pointcard.smsauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

/**
 * SMS authentication is required but its server is down: the screen behind the dialog closes,
 * since the flow cannot go on.
 */
public final class ServerDownClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = ((Dialog) dialog).getContext();
        // The dialog's context may wrap the activity, so wrappers are opened until an Activity or
        // a plain context is reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // When no activity is found, nothing closes.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
