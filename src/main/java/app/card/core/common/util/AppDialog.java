package app.card.core.common.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

/**
 * The tagged message dialog of the pages ({@code e.b.a.a.c.o.o.a(activity, tag, message, ...)}).
 * Only OK calls the host page back, through whichever listener it implements, with the dialog
 * (its tag and dialogTag) and the DialogInterface. An alert has only OK unless it asks for Cancel
 * too; a confirmation has OK and Cancel.
 */
public class AppDialog extends MessageDialog {

    public interface Listener {
        void onDialogClick(AppDialog sender, DialogInterface dialog);
    }

    public interface DialogListener {
        void onDialogClosed(AppDialog dialog, DialogInterface dlg);
    }

    /**
     * Filled from the arguments in onCreate, like dialogTag, so both are set again whenever the
     * fragment is recreated.
     */
    public String tag;

    /**
     * @param alert      true for a message with OK, false for a confirmation with OK and Cancel
     * @param cancelable whether back or a touch outside closes it (without a call back)
     * @param withCancel whether an alert has a Cancel button as well
     */
    public static AppDialog show(FragmentActivity activity, String tag, String message, boolean alert, boolean cancelable, boolean withCancel) {
        AppDialog dialog = new AppDialog();
        // Everything goes into the arguments rather than fields, so a recreated dialog can rebuild
        // itself.
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("message", message);
        args.putBoolean("alert", alert);
        args.putBoolean("withCancel", withCancel);
        dialog.setArguments(args);
        // When not cancelable, back and outside touches leave it open, and only a button closes
        // it.
        dialog.setCancelable(cancelable);
        // The dialog's tag is also its fragment manager tag.
        dialog.show(activity.getSupportFragmentManager(), tag);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = dialogTag = requireArguments().getString("tag");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(args.getString("message"))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyHost(dialog);
                    }
                });
        // Alerts get Cancel only on request, while confirmations always get it. Cancel has no
        // listener, so the host hears nothing from it.
        if (!args.getBoolean("alert") || args.getBoolean("withCancel")) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }

    private void notifyHost(DialogInterface dialog) {
        // The host is the activity at click time, so a recreated page still gets the result.
        Object host = getActivity();
        // Every interface the host implements is called, so a host with two of them hears the
        // click twice.
        if (host instanceof OnResultListener) {
            ((OnResultListener) host).onDialogResult(this, dialog);
        }
        if (host instanceof Listener) {
            ((Listener) host).onDialogClick(this, dialog);
        }
        if (host instanceof DialogListener) {
            ((DialogListener) host).onDialogClosed(this, dialog);
        }
    }
}
