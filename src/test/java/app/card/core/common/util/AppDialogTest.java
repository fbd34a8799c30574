/*
 * Drives the app's dialog helpers on a Host activity that records every listener callback it
 * receives. It checks which buttons each dialog offers and which callbacks fire, and in what
 * order. shown() and press() idle the main looper around each step, so fragment transactions and
 * posted clicks have run before the assertions read the result.
 */
package app.card.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDialogTest {
    /** A page that implements the three dialog listeners the pages use. */
    public static class Host extends AppCompatActivity implements AppDialog.Listener, AppDialog.DialogListener, MessageDialog.OnResultListener {
        /**
         * The three listener methods share this callback log, and the tests compare it as an
         * ordered list, so the order in which callbacks arrive matters.
         */
        final List<String> calls = new ArrayList<>();

        public void onDialogClick(AppDialog sender, DialogInterface dialog) {
            calls.add("click " + sender.dialogTag);
        }

        public void onDialogClosed(AppDialog dialog, DialogInterface dlg) {
            calls.add("closed " + dialog.tag);
        }

        public void onDialogResult(MessageDialog dialog, DialogInterface dialogInterface) {
            calls.add("result " + dialog.dialogTag);
        }
    }

    /**
     * Idles the main looper first, so that a dialog fragment committed asynchronously has created
     * its AlertDialog before ShadowDialog is asked for the latest one.
     */
    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the button and then idles again, so that callbacks posted to the looper by the click
     * have arrived before the caller checks host.calls.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyOkCallsThePageBackWithTheTag() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        e.b.a.a.c.o.o.a(host, "delete_confirm_dialog", "Delete?", false);
        AlertDialog confirm = shown();
        // Here the negative button is visible; pressing it produces no callback of any kind, so
        // the log stays empty.
        assertEquals(View.VISIBLE, confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(host.calls.isEmpty());

        e.b.a.a.c.o.o.a(host, "delete_confirm_dialog", "Delete?", false);
        press(shown(), AlertDialog.BUTTON_POSITIVE);
        // OK fires all three listeners in the order result, click, closed, and each callback
        // carries the tag given with the request.
        assertEquals(List.of("result delete_confirm_dialog", "click delete_confirm_dialog", "closed delete_confirm_dialog"), host.calls);
    }

    @Test
    public void alertHasOkOnlyUnlessCancelIsAskedAndMayHaveNoTag() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        e.b.a.a.c.o.o.a(host, null, "Connection error", true, false, false);
        AlertDialog alert = shown();
        // When the negative button is hidden and the fragment is not cancelable, OK is the only
        // way to leave this dialog.
        assertFalse(alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertFalse(((AppDialog) host.getSupportFragmentManager().getFragments().get(0)).isCancelable());
        press(alert, AlertDialog.BUTTON_POSITIVE);
        // A null tag reaches every listener unchanged, and string concatenation turns it into the
        // word null in each log entry.
        assertEquals(List.of("result null", "click null", "closed null"), host.calls);

        // With the last two flags set to true, the next assertion expects a visible negative
        // button beside OK.
        e.b.a.a.c.o.o.a(host, "ap103_done_dialog", "No card entered", true, true, true);
        assertEquals(View.VISIBLE, shown().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
