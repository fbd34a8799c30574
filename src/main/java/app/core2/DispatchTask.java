/*
 * Runs one deferred notification chosen by kind: kind 0 tells each InitCallback in a copied list
 * whether loading succeeded, kind 1 waits a random delay and then hands resultCode to a
 * DelayedWorker, and any other kind passes resultCode to a StatusHandler. EmojiLoadCallback posts
 * kind 0 tasks to the main handler.
 */
package app.core2;

import app.listeners.StatusHandler;
import app.workers.DelayedWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DispatchTask implements Runnable {
  public final Object data;
  public final int kind;
  public final int resultCode;

  /**
   * data must have the type that kind expects in run; a mismatch shows up there as a
   * ClassCastException.
   */
  public DispatchTask(int resultCode, int kind, Object data) {
    this.kind = kind;
    this.data = data;
    this.resultCode = resultCode;
  }

  /**
   * Copies the list, so later changes to the caller's list do not change who is notified; a null
   * list throws NullPointerException with the given message.
   */
  public DispatchTask(List initCallbacks, int resultCode, Throwable unused) {
    this.kind = 0;
    Objects.requireNonNull(initCallbacks, "initCallbacks cannot be null");
    this.data = new ArrayList(initCallbacks);
    this.resultCode = resultCode;
  }

  public final void run() {
    switch (this.kind) {
      case 0:
        ArrayList initCallbacks = (ArrayList) this.data;
        int size = initCallbacks.size();
        // Load state 1 means the load succeeded.
        if (this.resultCode != 1) {
          for (int i = 0; i < size; i++) {
            ((InitCallback) initCallbacks.get(i)).onFailed();
          }
          return;
        } else {
          for (int i = 0; i < size; i++) {
            ((InitCallback) initCallbacks.get(i)).onInitialized();
          }
          return;
        }

      case 1:
        // Waits between 500 and 1000 ms before notifying.
        try {
          Thread.sleep((long) ((Math.random() * 500.0d) + 500.0d));
        } catch (InterruptedException unused) {
        }
        ((DelayedWorker) this.data).onDelayElapsed(this.resultCode);
        return;

      default:
        ((StatusHandler) this.data).handle(this.resultCode);
        return;
    }
  }
}
