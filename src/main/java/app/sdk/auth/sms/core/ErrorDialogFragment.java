/*
 * Builds the alert from the fragment's arguments; its one button has a null listener, so pressing
 * it only dismisses the dialog.
 */
package app.sdk.auth.sms.core;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/** Error dialog with the arguments "title" (may be null), "message" and "action" (button label). */
public class ErrorDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws IllegalStateException if no arguments were set; a key missing from the bundle
        // reads as null.
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireContext(), R.style.RPCSDKSMSAuthTheme_Dialog_Alert)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("action"), null)
                .create();
    }
}
