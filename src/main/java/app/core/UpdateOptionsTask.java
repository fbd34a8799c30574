package app.core;

import androidx.camera.core.CameraControl;

import app.camera.CameraControlSession;
import app.concurrent.Completer;
import app.executor.SerialExecutor;
import app.futures.FutureChain;
import app.support.CallbackFutures;
import app.tasks.UpdateRunnable;

/**
 * Stores a new completer as the control's pending result and, while the control is active, submits
 * the options update to the camera. It must run on the control's serial executor, because it reads
 * and writes fields that the other tasks also touch there.
 */
public final class UpdateOptionsTask implements Runnable {
    public final int operation;
    public final CameraControlImpl control;
    public final Completer options;

    public UpdateOptionsTask(CameraControlImpl camera02CameraControlImpl, Completer completer, int i) {
        this.operation = i;
        this.control = camera02CameraControlImpl;
        this.options = completer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.operation) {
            case 0:
                CameraControlImpl camera02CameraControlImpl = this.control;
                Completer completer = this.options;
                // The update is marked pending first. If the control is inactive, the flag stays
                // set and ActiveStateTask sends the update when the control is activated again.
                camera02CameraControlImpl.updatePending = true;
                CameraControl.OperationCanceledException operationCanceledException = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                // Only one completer is outstanding at a time. The earlier caller is failed with a
                // cancellation before the new one replaces it, so superseded requests never hang.
                Completer previous = (Completer) camera02CameraControlImpl.completer;
                if (previous != null) {
                    previous.setException(operationCanceledException);
                    camera02CameraControlImpl.completer = null;
                }
                camera02CameraControlImpl.completer = completer;
                if (camera02CameraControlImpl.active) {
                    CameraControlSession camera2CameraImpl = (CameraControlSession) camera02CameraControlImpl.camera;
                    camera2CameraImpl.getClass();
                    // On completion, DispatchTask operation 0 sets the completer that is current
                    // at that moment. That may be a newer one than the completer stored here.
                    FutureChain.from(CallbackFutures.getFuture(new UpdateRunnable(12, camera2CameraImpl))).addListener(new DispatchTask(0, camera02CameraControlImpl), (SerialExecutor) camera02CameraControlImpl.executor);
                    camera02CameraControlImpl.updatePending = false;
                    return;
                }
                return;
            default:
                CameraControlImpl camera02CameraControlImpl2 = this.control;
                Completer completer2 = this.options;
                // This branch performs the same steps as operation 0. Which branch runs only
                // matters if the two paths diverge.
                camera02CameraControlImpl2.updatePending = true;
                CameraControl.OperationCanceledException operationCanceledException2 = new CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.");
                Completer previous2 = (Completer) camera02CameraControlImpl2.completer;
                if (previous2 != null) {
                    previous2.setException(operationCanceledException2);
                    camera02CameraControlImpl2.completer = null;
                }
                camera02CameraControlImpl2.completer = completer2;
                if (camera02CameraControlImpl2.active) {
                    CameraControlSession camera2CameraImpl2 = (CameraControlSession) camera02CameraControlImpl2.camera;
                    camera2CameraImpl2.getClass();
                    FutureChain.from(CallbackFutures.getFuture(new UpdateRunnable(12, camera2CameraImpl2))).addListener(new DispatchTask(0, camera02CameraControlImpl2), (SerialExecutor) camera02CameraControlImpl2.executor);
                    camera02CameraControlImpl2.updatePending = false;
                    return;
                }
                return;
        }
    }
}
