/*
 * Builds the unpaid-amount dialog from a custom layout that shows the stored card number, and
 * turns each button press, checkbox change and the closing into a string message for the hosting
 * activity. The dialog acts on none of these messages itself.
 */
package app.card.core.common.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.melsadex.misdocardapps.R;

/**
 * Tells the member of an unpaid amount (arguments: "title"). Its actions go to the page's
 * Callback.onAction as the literals "copy" (copy the card number), "jump" (open the payment
 * page), "1" / "0" (the "don't show again" box checked / unchecked) and "dismiss" (closed).
 */
public class NotPayDialog extends DialogFragment {

    public interface Callback {
        void onAction(String message);
    }

    /**
     * When the activity is missing or doesn't implement Callback, the message is dropped.
     */
    private void send(String message) {
        if (getActivity() instanceof Callback) {
            ((Callback) getActivity()).onAction(message);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The parent is null because AlertDialog supplies the container through setView.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.not_pay_dialog, null);
        ((TextView) view.findViewById(R.id.notPayCardNumber)).setText(CardStore.get(requireContext()).getCardId());
        view.findViewById(R.id.notPayCopyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("copy");
            }
        });
        view.findViewById(R.id.notPayJumpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send("jump");
            }
        });
        ((CheckBox) view.findViewById(R.id.notPayCheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // This fires on every toggle, so checking and then unchecking sends "1" then "0";
                // only the last value counts.
                send(checked ? "1" : "0");
            }
        });
        // With no arguments or no title, the dialog simply has no title.
        String title = getArguments() == null ? null : getArguments().getString("title");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(R.string.notPayMessage)
                .setView(view)
                .setPositiveButton(R.string.notPayClose, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs after super.onDismiss on every way of closing, so it can follow "copy" or
        // "jump".
        send("dismiss");
    }
}
