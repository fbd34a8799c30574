package e.b.a.a.c.o;

import androidx.fragment.app.FragmentActivity;

import app.card.core.common.util.AppDialog;

public class o {

    // The pages' tagged message dialogs (AppDialog): an alert has OK only, a confirmation OK and
    // Cancel; OK calls the page back with the tag.

    public static void a(FragmentActivity activity, String tag, String message, boolean alert) {
        AppDialog.show(activity, tag, message, alert, true, false);
    }

    public static void a(FragmentActivity activity, String tag, String message, boolean alert, boolean cancelable, boolean withCancel) {
        AppDialog.show(activity, tag, message, alert, cancelable, withCancel);
    }
}
