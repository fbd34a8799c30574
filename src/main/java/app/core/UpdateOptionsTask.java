/*
 * Applies a capture-options change on the control's serial executor. A newer request cancels the
 * one still waiting. The session update starts at once if the control is active; otherwise it is
 * deferred through updatePending until ActiveStateTask activates the control. Both operation codes
 * run the same steps.
 */
package app.core;

import androidx.camera.core.CameraControl;

import app.camera.CameraControlSession;
import app.concurrent.Completer;
import app.executor.SerialExecutor;
import app.futures.FutureChain;
import app.support.CallbackFutures;
import app.tasks.UpdateRunnable;

public final class UpdateOptionsTask implements Runnable {
    public final int operation;
    public final CameraControlImpl control;
    public final Completer completer;

    public UpdateOptionsTask(CameraControlImpl control, Completer completer, int operation) {
        this.operation = operation;
        this.control = control;
        this.completer = completer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.operation) {
            case 0:
                // updatePending is set first so that, while the control is inactive,
                // ActiveStateTask still knows an update is owed.
                control.updatePending = true;
                // Only one completer is tracked. The earlier request's completer is failed with
                // this exception before the new one takes its place.
                CameraControl.OperationCanceledException operationCanceledException = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                Completer previous = (Completer) control.completer;
                if (previous != null) {
                    previous.setException(operationCanceledException);
                    control.completer = null;
                }
                control.completer = completer;
                // When the control is active, the update future's completion runs DispatchTask 0
                // on the same executor, which completes the newly stored completer with null.
                // Nothing is deferred, so updatePending is cleared.
                if (control.active) {
                    CameraControlSession session = (CameraControlSession) control.camera;
                    session.getClass();
                    FutureChain.from(CallbackFutures.getFuture(new UpdateRunnable(12, session))).addListener(new DispatchTask(0, control), (SerialExecutor) control.executor);
                    control.updatePending = false;
                    return;
                }
                return;
            default:
                // CaptureOptionsTask reaches this branch on its add path, which passes code 1. The
                // steps are the same as in case 0.
                control.updatePending = true;
                CameraControl.OperationCanceledException operationCanceledException2 = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                Completer previous2 = (Completer) control.completer;
                if (previous2 != null) {
                    previous2.setException(operationCanceledException2);
                    control.completer = null;
                }
                control.completer = completer;
                if (control.active) {
                    CameraControlSession session = (CameraControlSession) control.camera;
                    session.getClass();
                    FutureChain.from(CallbackFutures.getFuture(new UpdateRunnable(12, session))).addListener(new DispatchTask(0, control), (SerialExecutor) control.executor);
                    control.updatePending = false;
                    return;
                }
                return;
        }
    }
}
