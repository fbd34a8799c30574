/*
 * Shows the stored large barcode and card number from the shared CardStore with a close button
 * that only dismisses. However the dialog ends, onDismiss tells the host activity through each of
 * the two callback interfaces it implements.
 */
package app.card.core.common.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.melsadex.misdocardapps.R;

/**
 * The card's large barcode with its number, for a shop's scanner. When it closes it tells the
 * page (Callback or Listener), which reloads the member.
 */
public class BarcodeDialog extends DialogFragment {

    public interface Callback {
        void onBarcodeDialogDismissed();
    }

    public interface Listener {
        void onBarcodeDialogClosed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is the application-wide store, so the image is the one last saved or read from
        // barcode.png, and it is null when neither happened.
        CardStore store = CardStore.get(requireContext());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.barcode_dialog, null);
        ((ImageView) view.findViewById(R.id.barcodeDialogImage)).setImageBitmap(store.largeBarcodeBitmap);
        ((TextView) view.findViewById(R.id.barcodeDialogNumber)).setText(store.getCardId());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setPositiveButton(R.string.barcodeDialogClose, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A detached dialog gets null here, so no host is called.
        Object host = getActivity();
        if (host instanceof Callback) {
            ((Callback) host).onBarcodeDialogDismissed();
        }
        if (host instanceof Listener) {
            ((Listener) host).onBarcodeDialogClosed();
        }
    }
}
