package app.core;

import androidx.camera.core.CameraControl;

import app.camera.CameraControlSession;
import app.camera.CameraImpl;
import app.camera.CameraState;
import app.concurrent.Completer;
import app.executor.SerialExecutor;
import app.futures.FutureChain;
import app.support.CallbackFutures;
import app.tasks.UpdateRunnable;

/**
 * Runnable that applies a new active flag. Operation 0 targets a CameraControlImpl, and any other
 * value targets a CameraImpl.
 */
public final class ActiveStateTask implements Runnable {
    public final boolean enabled;
    public final int operation;
    public final Object target;

    public ActiveStateTask(Object obj, boolean z, int i) {
        this.operation = i;
        this.target = obj;
        this.enabled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.operation) {
            case 0:
                CameraControlImpl camera02CameraControlImpl = (CameraControlImpl) this.target;
                // Setting the same value twice does nothing, so an already-pending completer is
                // neither resubmitted nor failed.
                if (camera02CameraControlImpl.active != this.enabled) {
                    camera02CameraControlImpl.active = this.enabled;
                    if (this.enabled) {
                        // An update deferred while the control was inactive is sent now. The flag
                        // is cleared after the request is chained so it is not sent twice.
                        if (camera02CameraControlImpl.updatePending) {
                            CameraControlSession camera2CameraImpl = (CameraControlSession) camera02CameraControlImpl.camera;
                            camera2CameraImpl.getClass();
                            // The listener runs on the control's serial executor, so completing
                            // the stored completer is ordered with the other updates on that
                            // executor.
                            FutureChain.from(CallbackFutures.getFuture(new UpdateRunnable(12, camera2CameraImpl))).addListener(new DispatchTask(0, camera02CameraControlImpl), (SerialExecutor) camera02CameraControlImpl.executor);
                            camera02CameraControlImpl.updatePending = false;
                        }
                        break;
                    } else {
                        // When the control goes inactive, the waiting caller is failed with a
                        // cancellation rather than left pending. The reference is dropped so it is
                        // never completed twice.
                        CameraControl.OperationCanceledException operationCanceledException = new CameraControl.OperationCanceledException("The camera control has became inactive.");
                        Completer previous = (Completer) camera02CameraControlImpl.completer;
                        if (previous != null) {
                            previous.setException(operationCanceledException);
                            camera02CameraControlImpl.completer = null;
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            default:
                CameraImpl camera2CameraImpl2 = (CameraImpl) this.target;
                boolean z = this.enabled;
                // The flag is recorded even when no state change follows, so a later open attempt
                // can read it.
                camera2CameraImpl2.pendingActive = z;
                // Only a camera waiting in PENDING_OPEN is pushed to re-evaluate its state.
                // Deactivation or other states only store the flag.
                if (z && camera2CameraImpl2.state == CameraState.PENDING_OPEN) {
                    camera2CameraImpl2.updateState(false);
                    return;
                }
                return;
        }
    }
}
