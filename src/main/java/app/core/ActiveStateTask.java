/*
 * Applies an enabled flag to a camera control (operation 0) or to a camera (any other operation).
 * Turning the control active runs an options update that was deferred while it was inactive.
 * Turning it inactive fails the waiting completer. The camera branch stores the flag and may
 * re-evaluate a pending open.
 */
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

public final class ActiveStateTask implements Runnable {
    public final boolean enabled;
    public final int operation;
    public final Object target;

    public ActiveStateTask(Object target, boolean enabled, int operation) {
        this.operation = operation;
        this.target = target;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.operation) {
            case 0:
                CameraControlImpl control = (CameraControlImpl) this.target;
                // Setting the flag to the value it already has does nothing, so a repeated
                // activation never starts a second update.
                if (control.active != this.enabled) {
                    control.active = this.enabled;
                    if (this.enabled) {
                        // UpdateOptionsTask leaves updatePending true when options change while
                        // the control is inactive. The update runs here, and DispatchTask 0
                        // completes the stored completer when the session future finishes.
                        if (control.updatePending) {
                            CameraControlSession session = (CameraControlSession) control.camera;
                            session.getClass();
                            FutureChain.from(CallbackFutures.getFuture(new UpdateRunnable(12, session))).addListener(new DispatchTask(0, control), (SerialExecutor) control.executor);
                            control.updatePending = false;
                        }
                        break;
                    } else {
                        // While inactive, no update will complete the waiting completer, so it is
                        // failed with this exception and cleared.
                        CameraControl.OperationCanceledException operationCanceledException = new CameraControl.OperationCanceledException("The camera control has became inactive.");
                        Completer previous = (Completer) control.completer;
                        if (previous != null) {
                            previous.setException(operationCanceledException);
                            control.completer = null;
                            return;
                        }
                        return;
                    }
                } else {
                    return;
                }
            default:
                CameraImpl camera = (CameraImpl) this.target;
                camera.pendingActive = this.enabled;
                // Only a camera still in PENDING_OPEN is re-evaluated. In any other state the new
                // pendingActive value is just stored.
                if (this.enabled && camera.state == CameraState.PENDING_OPEN) {
                    camera.updateState(false);
                    return;
                }
                return;
        }
    }
}
