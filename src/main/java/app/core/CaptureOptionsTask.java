package app.core;

import app.concurrent.Completer;
import app.concurrent.CompleterAttachment;
import app.executor.SerialExecutor;

/**
 * Wraps a CameraControlImpl so that starting a completer-based future schedules an options update
 * on the control's serial executor. The operation code selects the add path (0) or the clear path
 * (any other value).
 */
public final class CaptureOptionsTask implements CompleterAttachment {
    public final int operation;
    public final CameraControlImpl control;

    public CaptureOptionsTask(CameraControlImpl camera02CameraControlImpl, int i) {
        this.operation = i;
        this.control = camera02CameraControlImpl;
    }

    @Override // app.concurrent.CompleterAttachment
    public final Object attachCompleter(Completer completer) {
        // The returned string only labels the future. The update itself runs later on the
        // executor, not on the calling thread.
        switch (this.operation) {
            case 0:
                CameraControlImpl camera02CameraControlImpl = this.control;
                // Operation 0 maps to UpdateOptionsTask operation 1, and the default maps to
                // operation 0. Both branches of that task currently run the same steps.
                UpdateOptionsTask updateOptionsTask = new UpdateOptionsTask(camera02CameraControlImpl, completer, 1);
                ((SerialExecutor) camera02CameraControlImpl.executor).execute(updateOptionsTask);
                return "addCaptureRequestOptions";
            default:
                CameraControlImpl camera02CameraControlImpl2 = this.control;
                UpdateOptionsTask updateOptionsTask2 = new UpdateOptionsTask(camera02CameraControlImpl2, completer, 0);
                ((SerialExecutor) camera02CameraControlImpl2.executor).execute(updateOptionsTask2);
                return "clearCaptureRequestOptions";
        }
    }
}
