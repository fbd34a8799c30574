package app.card.core.common.util;

import android.app.Activity;
import android.content.DialogInterface;

/** The close button of the top page's "no barcode yet" alert: closes the alert. */
public class BarcodeAlertListener implements DialogInterface.OnClickListener {

    public final Activity page;

    public BarcodeAlertListener(Activity page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the alert; the page is left as it is.
        dialog.dismiss();
    }
}
