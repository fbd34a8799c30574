/*
 * On a touch released over a clickable span, it runs the usual link handling and then dismisses
 * the held dialog, if any.
 */
package app.card.core.common.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/** Links in a dialog's message: tapping a link opens it and closes the held dialog. */
public class DialogLinkMovement extends LinkMovementMethod {

    public DialogHolder dialogHolder;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // getOffsetForPosition maps the touch to the nearest character, so a touch just past a
        // link at the end of a line can still count as on it.
        int offset = widget.getOffsetForPosition(event.getX(), event.getY());
        boolean onLink = buffer.getSpans(offset, offset, ClickableSpan.class).length > 0;
        boolean handled = super.onTouchEvent(widget, buffer, event);
        if (onLink && event.getAction() == MotionEvent.ACTION_UP && dialogHolder != null) {
            dialogHolder.dialog.dismiss();
        }
        return handled;
    }
}
