/*
 * Runs one of several small callbacks, chosen by the integer kind, with payload and owner holding
 * the objects that callback needs. run casts both to the types that kind expects, so a kind paired
 * with the wrong objects fails with ClassCastException. Kinds 0 to 13 cover future-driven progress
 * reporting, calls into a measurement runtime and its bound service, task continuation and
 * completion, binder setup for an RPC connection, and a few one-line deliveries. The typed
 * constructors fix the kind and require a non-null owner, while the general constructors accept
 * any pairing.
 */
package app.plugin;

import android.app.Application;
import android.app.Service;
import android.app.job.JobParameters;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.common.Checks;
import app.core.ServiceHolder;
import app.events.EventInterceptor;
import app.flow.Event;
import app.flow.EventSink;
import app.function.ValueConsumer;
import app.lifecycle.LifecycleTracker;
import app.measurement.AppLogger;
import app.measurement.InstallReferrerTask;
import app.measurement.JobCallback;
import app.measurement.MeasurementContext;
import app.measurement.MeasurementRuntime;
import app.measurement.MeasurementService;
import app.measurement.ScreenInfo;
import app.measurement.ServiceConnector;
import app.measurement.TaskQueue;
import app.measurement.TriggerRegistry;
import app.result.ValueBox;
import app.rpc.RpcConnection;
import app.rpc.RpcTask;
import app.service.ResultDispatcher;
import app.storage.secure.MultiTypeHandler;
import app.strings.StringFormat;
import app.tasks.ContinuationTask;
import app.tasks.FailureListener;
import app.tasks.FailureListenerEntry;
import app.tasks.PendingResult;
import app.tasks.ResultCallback;
import app.tasks.ResultTask;
import app.text.ValueHolder;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.mlkit.common.MlKitException;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run and toString; any value outside 0 to 13 takes the event-sending
     * default.
     */
    public final int kind;
    /**
     * Object the selected branch acts on or hands over, such as a future, screen info, event or
     * Application; its runtime type must match kind.
     */
    public final Object payload;
    /**
     * Object that receives the work or owns the state being changed, cast per kind; for kind 13 it
     * is instead the value given to the consumer in payload.
     */
    public final Object owner;

    public DispatchRunnable(int kind, Object payload, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    public DispatchRunnable(Object owner, Object payload, int kind, boolean dual) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    /**
     * Fixes kind 1: payload is the remote referrer interface, and owner is the task whose
     * handler's runtime is used.
     */
    public DispatchRunnable(InstallReferrerTask task,
            com.google.android.gms.internal.measurement.C_2 remote, InstallReferrerTask other) {
        this.kind = 1;
        this.payload = remote;
        Objects.requireNonNull(task);
        this.owner = task;
    }

    /**
     * Fixes kind 4 so the screen is sent to the service; a null screen is allowed and sends an
     * empty record.
     */
    public DispatchRunnable(ServiceConnector connector, ScreenInfo screen) {
        this.kind = 4;
        this.payload = screen;
        Objects.requireNonNull(connector);
        this.owner = connector;
    }

    /**
     * Fixes kind 2, which installs the interceptor on the service's trigger registry when run.
     */
    public DispatchRunnable(AppMeasurementDynamiteService service, EventInterceptor interceptor) {
        this.kind = 2;
        this.payload = interceptor;
        Objects.requireNonNull(service);
        this.owner = service;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                PendingFuture future = (PendingFuture) payload;
                ProgressTask dispatcher = (ProgressTask) owner;

                // A FailureState stored in the future's value short-circuits: its exception goes
                // straight to onFailure and get is never called.
                Object state = future.value;
                Throwable error = (state instanceof FailureState)
                        ? ((FailureState) state).exception
                        : null;

                if (error != null) {
                    dispatcher.onFailure(error);  // propagate failure
                } else {
                    Object result;
                    try {
                        // An unfinished future reaches onFailure as an IllegalStateException
                        // through the generic catch below.
                        if (!future.isDone()) {
                            throw new IllegalStateException(
                                    StringFormat.lenient("Future was expected to be done: %s", future));
                        }
                        // Wait without giving up on interrupts, restoring the interrupt flag afterwards
                        boolean interrupted = false;
                        // An InterruptedException retries get instead of failing; once get returns
                        // or throws something else, the interrupt flag is set again so later code
                        // still sees the interrupt.
                        while (true) {
                            try {
                                result = future.get();
                            } catch (InterruptedException e) {
                                interrupted = true;
                                continue;
                            } catch (Throwable e) {
                                if (interrupted) {
                                    Thread.currentThread().interrupt();
                                }
                                throw e;
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt();
                            }
                            break;
                        }
                    } catch (ExecutionException e) {
                        // Unwraps the cause so onFailure sees the task's own exception rather than
                        // the ExecutionException wrapper.
                        dispatcher.onFailure(e.getCause());
                        return;
                    } catch (Throwable e) {
                        dispatcher.onFailure(e);
                        return;
                    }
                    // Only a value of at least 1.0 is recorded and reported; for example, 0.5f
                    // skips both steps, while 1.0f stores 1.0 and reports it.
                    Float progressValue = (Float) result;
                    if (progressValue >= 1.0f) {
                        ProgressTracker tracker = dispatcher.tracker;
                        float floatValue = progressValue;
                        // progress is written and update(false) applied under tracker.lock as one
                        // step for other code locking the same object; report runs after the lock
                        // is released.
                        synchronized (tracker.lock) {
                            tracker.progress = floatValue;
                            tracker.update(false);
                        }
                        dispatcher.tracker.report(
                                dispatcher.model, dispatcher.options, progressValue, dispatcher.listener
                        );
                    }
                    // Cleared on each path that obtained a value, whether or not that value
                    // reached 1.0.
                    dispatcher.tracker.running.set(false);
                }
            }
            case 1 -> {
                InstallReferrerTask connector = (InstallReferrerTask) owner;
                MeasurementRuntime runtime = connector.handler.runtime;

                TaskQueue queue1 = runtime.taskQueue;
                // The runtime's task queue must be initialised and the call must be on its thread;
                // this is checked both before and after the remote exchange.
                MeasurementRuntime.checkInitialized(queue1);
                queue1.checkThread();

                // The request carries only this task's package name.
                Bundle params = new Bundle();
                params.putString("package_name", connector.packageName);

                com.google.android.gms.internal.measurement.C_2 remote = (com.google.android.gms.internal.measurement.C_2) payload;

                // Any failure in the remote exchange, including a RemoteException, is logged with
                // its message and does not escape run.
                try {
                    com.google.android.gms.internal.measurement.x_2 proxy =
                            (com.google.android.gms.internal.measurement.A_2) remote;
                    Parcel request = proxy.N();
                    com.google.android.gms.internal.measurement.z.b(request, params);
                    Parcel response = proxy.M(request, 1);
                    Bundle result = (Bundle) com.google.android.gms.internal.measurement.z.a(response,
                            Bundle.CREATOR);
                    // The reply parcel is recycled once the Bundle has been read from it.
                    response.recycle();
                    // A null Bundle is logged as an error rather than thrown.
                    if (result == null) {
                        AppLogger logger = runtime.logger;
                        MeasurementRuntime.checkInitialized(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                } catch (Exception e) {
                    AppLogger logger = runtime.logger;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.error.logWith("Exception occurred while retrieving the Install Referrer", e.getMessage());
                }

                TaskQueue queue2 = runtime.taskQueue;
                MeasurementRuntime.checkInitialized(queue2);
                queue2.checkThread();
            }
            case 2 -> {
                AppMeasurementDynamiteService service = (AppMeasurementDynamiteService) owner;
                EventInterceptor interceptor = (EventInterceptor) payload;

                TriggerRegistry registry = service.e.eventRegistry;
                // The registry must be active, on its thread and initialised before the
                // interceptor is swapped.
                MeasurementRuntime.checkActive(registry);

                registry.verifyThread();
                registry.verifyInitialized();

                EventInterceptor existing = registry.eventInterceptor;
                // Setting the same interceptor again, or setting one when none exists, passes.
                // Replacing a different existing interceptor, including with null, makes the state
                // check receive false.
                if (interceptor != existing) {
                    Checks.checkState("EventInterceptor already set.", existing == null);
                }
                registry.eventInterceptor = interceptor;
            }
            case 3 -> {
                ServiceConnector wrapper = (ServiceConnector) owner;
                MeasurementService binder = wrapper.service;
                MeasurementRuntime runtime = (MeasurementRuntime) wrapper.host;

                // With no bound service, nothing is sent and only an error is logged.
                if (binder == null) {
                    AppLogger logger = runtime.logger;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.error.log("Failed to reset data on the service: not connected to service");
                } else {
                    try {
                        binder.refreshConsent((MeasurementContext) payload);
                    } catch (RemoteException e) {
                        AppLogger logger = runtime.logger;
                        MeasurementRuntime.checkInitialized(logger);
                        logger.error.logWith("Failed to reset data on the service: remote exception", e);
                    }
                    // Runs after every connected attempt, even when refreshConsent threw
                    // RemoteException; in kind 4 it follows only a successful call.
                    wrapper.afterServiceCall();
                }
            }
            case 4 -> {
                ServiceConnector wrapper = (ServiceConnector) owner;
                MeasurementService binder = wrapper.service;
                MeasurementRuntime runtime = (MeasurementRuntime) wrapper.host;

                if (binder == null) {
                    AppLogger logger = runtime.logger;
                    MeasurementRuntime.checkInitialized(logger);
                    logger.error.log("Failed to send current screen to service");
                } else {
                    try {
                        ScreenInfo screen = (ScreenInfo) payload;
                        // A null screen still sends a record with id 0 and a null name and class;
                        // both forms add the app's package name.
                        if (screen == null) {
                            binder.recordEventTime(0L, null, null, runtime.context.getPackageName());
                        } else {
                            binder.recordEventTime(
                                    screen.id,
                                    screen.name,
                                    screen.className,
                                    runtime.context.getPackageName()
                            );
                        }
                        // Reached only when recordEventTime did not throw.
                        wrapper.afterServiceCall();
                    } catch (RemoteException e) {
                        AppLogger logger = runtime.logger;
                        MeasurementRuntime.checkInitialized(logger);
                        logger.error.logWith("Failed to send current screen to the service", e);
                    }
                }
            }
            case 5 -> {
                JobParameters params = (JobParameters) owner;
                ServiceHolder holder = (ServiceHolder) payload;
                // owner carries the finished job's parameters; after this verbose log line, the
                // holder's service is cast to JobCallback and receives them in onJobFinished.
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.");
                ((JobCallback) (Service) holder.service).onJobFinished(params);
            }
            case 6 -> {
                ResultTask completor = (ResultTask) payload;
                // A cancelled antecedent cancels the result without running the continuation.
                if (completor.isCanceled) {
                    ((ContinuationTask) owner).result.setCanceled();
                    return;
                }
                ContinuationTask connector = (ContinuationTask) owner;
                Object value;
                try {
                    value = connector.continuation.apply(completor);
                } catch (RuntimeExecutionException e) {
                    // When the cause is an Exception it is unwrapped, so the result holds the
                    // original failure; otherwise the wrapper itself is stored. Errors from the
                    // continuation are not caught and leave run.
                    if (e.getCause() instanceof Exception) {
                        connector.result.setException((Exception) e.getCause());
                    } else connector.result.setException(e);
                    return;
                } catch (Exception e) {
                    connector.result.setException(e);
                    return;
                }
                // Reached only when the continuation returned normally.
                connector.result.setResult(value);
            }
            case 7 -> {
                FailureListenerEntry task = (FailureListenerEntry) owner;

                // The listener is read and invoked while task.lock is held, so the callback runs
                // inside that lock; a null listener means nothing is delivered.
                synchronized (task.lock) {
                    FailureListener callback = (FailureListener) task.listener;
                    if (callback != null) {
                        Exception ex = ((PendingResult) payload).getFailure();
                        Checks.checkNotNull(ex);
                        callback.onFailure(ex);
                    }
                }
            }
            case 8 -> {
                ResultTask completor = (ResultTask) payload;
                try {
                    // The callable's return value completes the task; an Exception it throws is
                    // stored as is.
                    completor.setResult(((Callable) owner).call());
                } catch (Exception e) {
                    completor.setException(e);
                } catch (Throwable e) {
                    // Non-Exception throwables such as Errors are wrapped in RuntimeException, so
                    // the task always completes with an Exception.
                    completor.setException(new RuntimeException(e));
                }
            }
            case 9 -> {
                Callable<Object> task = (Callable<Object>) payload;
                ResultCallback holder = (ResultCallback) owner;
                Object result;

                try {
                    // An MlKitException passes through unchanged; any other Exception is wrapped
                    // in a generic internal-error MlKitException that keeps it as the cause.
                    // Errors are not caught.
                    result = task.call();
                } catch (MlKitException e) {
                    holder.fail(e);
                    return;
                } catch (Exception e) {
                    holder.fail(new MlKitException("Internal error has occurred when executing ML Kit tasks", e));
                    return;
                }

                holder.succeed(result);
            }
            case 10 -> {
                IBinder binder = (IBinder) owner;
                RpcConnection jobManager = (RpcConnection) payload;

                // The whole setup runs holding the connection's monitor, so the state, messenger
                // and RpcTask scheduling change together for any code locking the same object.
                synchronized (jobManager) {
                    if (binder == null) {
                        // A null binder fails the connection with code 0.
                        jobManager.fail(0, "Null service connection");
                    } else {
                        try {
                            // Building the handler can throw RemoteException; in that case the
                            // connection fails with that message and state stays as it was.
                            jobManager.messenger = new MultiTypeHandler(binder);
                        } catch (RemoteException e) {
                            jobManager.fail(0, e.getMessage());
                            return;
                        }

                        // state becomes 2 only after messenger is set. An RpcTask for this
                        // connection is then submitted to the owner's executor, which must be a
                        // ScheduledExecutorService.
                        jobManager.state = 2;
                        ScheduledExecutorService scheduler =
                                (ScheduledExecutorService) jobManager.owner.executor;
                        scheduler.execute(new RpcTask(jobManager, 0));
                    }
                }
            }
            case 11 -> {
                ValueBox source = (ValueBox) payload;
                ResultDispatcher dispatcher = (ResultDispatcher) owner;

                Object result = source.value;
                // A null value is skipped, so deliver only receives non-null results.
                if (result != null) {
                    dispatcher.deliver(result);
                }
            }
            case 12 -> ((Application) payload).unregisterActivityLifecycleCallbacks((LifecycleTracker) owner);
            // The roles are reversed here: payload is the consumer and owner is the value it
            // receives.
            case 13 -> ((ValueConsumer) payload).accept(owner);
            // Any kind not listed above, including negative values, sends payload as an Event to
            // the sink in owner.
            default -> ((EventSink) owner).send((Event) payload);
        }
    }

    @Override
    public String toString() {
        return switch (kind) {
            case 0 -> {
                // For kind 0, the text is built from this class's simple name plus one value, the
                // owning ProgressTask.
                ToStringBuilder helper = new ToStringBuilder(DispatchRunnable.class.getSimpleName());
                ValueHolder holder = new ValueHolder();
                ((ValueHolder) helper.tail).next = holder;
                // The new holder is linked after the builder's current tail and becomes the new
                // tail before its value is set.
                helper.tail = holder;
                holder.value = (ProgressTask) owner;
                yield helper.toString();
            }
            default -> super.toString();
        };
    }
}
