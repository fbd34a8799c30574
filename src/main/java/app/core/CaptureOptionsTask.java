/*
 * Adapts a completer-based future to camera control option changes. Attaching the completer posts
 * an UpdateOptionsTask onto the control's serial executor and returns a label for the future.
 */
package app.core;

import app.concurrent.Completer;
import app.concurrent.CompleterAttachment;
import app.executor.SerialExecutor;

public final class CaptureOptionsTask implements CompleterAttachment {
    public final int operation;
    public final CameraControlImpl control;

    public CaptureOptionsTask(CameraControlImpl control, int operation) {
        this.operation = operation;
        this.control = control;
    }

    @Override // app.concurrent.CompleterAttachment
    public final Object attachCompleter(Completer completer) {
        // Operation 0 posts UpdateOptionsTask with code 1, and any other value posts it with code
        // 0. The returned string only names the call.
        switch (this.operation) {
            case 0:
                ((SerialExecutor) control.executor).execute(new UpdateOptionsTask(control, completer, 1));
                return "addCaptureRequestOptions";
            default:
                ((SerialExecutor) control.executor).execute(new UpdateOptionsTask(control, completer, 0));
                return "clearCaptureRequestOptions";
        }
    }
}
