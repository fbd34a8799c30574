package app.card.core.common.util;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

/** A tagged message dialog; AppDialog is the one that is shown. */
public class MessageDialog extends DialogFragment {

    /** Called on OK with the dialog, whose dialogTag tells which one it was. */
    public interface OnResultListener {
        void onDialogResult(MessageDialog dialog, DialogInterface dialogInterface);
    }

    /**
     * Set by whoever creates the dialog, so OnResultListener can tell dialogs apart; null until
     * set.
     */
    public String dialogTag;
}
