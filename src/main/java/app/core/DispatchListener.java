/*
 * Acts as one callback object whose integer kind chooses what each interface method does. The two
 * untyped slots, first and second, are cast to whatever that kind expects. execute starts
 * asynchronous work for a Completer and returns a label or value. onComplete routes a finished
 * Task's outcome to a TaskCompleter's sink, a TaskDispatcher, a Reporter or a messaging Callback.
 * apply loads a batch of event rows with their metadata, provide deletes or flags events, and f
 * forwards a stored object to another listener. The kind and slots are fixed at construction, so a
 * slot of the wrong runtime type for its kind fails with ClassCastException at the first cast.
 */
package app.core;

import app.function.Forwarder;

import app.camera.CameraXInit;
import app.camera.FormatInfo;
import app.camera.Frame;
import app.camera.InitRunnable;
import app.camera.SurfaceRequest;
import app.camera.Transform;

import app.plugin.TaskCompleter;
import app.plugin.TaskDispatcher;

import app.exec.ExecutorSpec;

import app.future.ListenableTask;
import app.future.Scheduler;
import app.future.TaskListener;
import app.future.Tasks;

import app.task.Listener;
import app.task.Task;

import app.scope.ScopedAction;

import app.reason.Reason;

import app.effect.Owner;
import app.effect.Settings;

import app.format.Format;
import app.format.FormatUtil2;

import app.upload.Store;

import app.storage.Attribute;
import app.storage.BatchLimit;
import app.storage.EventRow;
import app.storage.EventStore;
import app.storage.secure.MultiTypeHandler;
import app.storage.Provider;

import app.provider.Registry;

import app.observe.Observer;

import app.snapshot.Snapshot;

import app.concurrent.Completer;
import app.concurrent.Step;

import app.result.Nil;
import app.result.Results;
import app.result.Unit;

import app.reply.Replies;

import app.payload.Builder;
import app.payload.Filter;

import app.priority.Priority;

import app.report.Reporter;

import app.messaging.Messenger;

import app.channel.Callback;
import app.channel.Sink;

import app.check.Checks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import app.executor.ErrorResults;
import app.executor.ThreadPools;

import app.session.Callback2;
import app.session.Session;
import app.session.SessionHandle;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;

import androidx.camera.core.impl.S_2;
import androidx.camera.core.impl.T_2;

/**
 * execute, onComplete, provide and f switch on kind and send every code they do not list to their
 * default branch. apply and updateFormat ignore kind and use the slots directly.
 */
public final class DispatchListener implements Step, S_2, Listener, Observer, Provider {

    /**
     * Branch selector read by the four switching methods; final, so one instance keeps one
     * behaviour for life.
     */
    public final int      kind;
    /**
     * Untyped payloads whose meaning depends on kind, e.g. for kind 1 first is a CameraXInit and
     * second a lifecycle Callback, for kind 28 first is a Registry and second a CameraXInit.
     */
    public final Object   first;
    public final Object   second;

    public DispatchListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object execute(Completer completer) {
        switch (this.kind) {
            case 1: {
                CameraXInit cx = (CameraXInit)this.first;
                // Dereferences cx so a null first slot fails here with NullPointerException before
                // anything is queued.
                cx.getClass();
                // The timestamp is taken before the runnable is queued and is passed in, so it
                // records when initialization was requested rather than when the executor gets to
                // it.
                long elapsed = SystemClock.elapsedRealtime();
                Executor ex = cx.executor;
                app.lifecycle.Callback callback = (app.lifecycle.Callback)this.second;
                // The executor and the completer are both handed to the runnable; this branch
                // never completes the completer itself and returns without waiting.
                ex.execute(new InitRunnable(cx, callback, ex, 1, completer, elapsed));
                return "CameraX initInternal";
            }
            case 3: {
                SurfaceRequest surfaceRequest = (SurfaceRequest)this.first;
                surfaceRequest.getClass();
                ((AtomicReference)this.second).set(completer);
                // The hash code makes the label distinct per request, e.g. a request hashing to
                // 12345 yields SurfaceRequest-surface-recreation(12345).
                return "SurfaceRequest-surface-recreation(" + surfaceRequest.hashCode() + ")";
            }
            case 28: {
                Registry registry = (Registry)this.first;
                CameraXInit cx = (CameraXInit)this.second;
                Checks.checkNotNull("this$0", registry);
                // Building the chain and attaching its listener both happen under registry.lock,
                // so no other block synchronized on that lock runs between them.
                synchronized(registry.lock) {
                    // The starting task is transformed on a background pool through a Transform
                    // wrapping a Forwarder that holds cx.
                    ListenableTask initialTask = ListenableTask.from(Scheduler.INSTANCE);
                    Forwarder forwarder = new Forwarder(13, cx);
                    Transform transform = new Transform(18, forwarder);
                    ExecutorSpec transformExecutor = ThreadPools.background();
                    ListenableTask transformedTask = Tasks.transform(initialTask, transform, transformExecutor);
                    // The handler holds the completer and cx; it is what receives the transformed
                    // task's outcome.
                    MultiTypeHandler handler = new MultiTypeHandler(3, completer, cx);
                    ExecutorSpec listenerExecutor = ThreadPools.background();
                    // The listener gets the task itself so it can read the outcome when it fires
                    // on a second background executor.
                    transformedTask.addListener(new TaskListener(0, transformedTask, handler), listenerExecutor);
                }

                return "ProcessCameraProvider-initializeCameraX";
            }
            default: {
                // Any other kind treats first as a session handle, dispatches a callback wrapping
                // a ScopedAction that carries the completer, and returns second unchanged as the
                // result.
                Session session = (SessionHandle)this.first;
                ScopedAction scopedAction = new ScopedAction(5, completer, session);
                session.dispatch(true, new Callback2(1, scopedAction));
                return this.second;
            }
        }
    }

    @Override
    public void onComplete(Task task) {
        // Kinds 5 to 14 delegate to TaskDispatcher with the TaskCompleter held in second. Kinds 15
        // to 21 resolve the sink of the TaskCompleter held in first. Any other kind answers a
        // messaging Callback.
        switch (this.kind) {
            case 5: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 6: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 7: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 8: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                // Kinds 8 and 11 call completeWithValue; every other kind from 5 to 14 calls
                // complete.
                TaskDispatcher.completeWithValue(task, taskCompleter);
                return;
            }
            case 9: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 10: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 11: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.completeWithValue(task, taskCompleter);
                return;
            }
            case 12: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 13: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 14: {
                Checks.checkNotNull("task", task);
                TaskCompleter taskCompleter = (TaskCompleter)this.second;
                ((TaskDispatcher)this.first).getClass();
                TaskDispatcher.complete(task, taskCompleter);
                return;
            }
            case 15: {
                Checks.checkNotNull("task", task);
                // On success, kinds 15, 16, 17, 19 and 20 ignore the task's result and test
                // Unit.INSTANCE instead, replying with a null success when exceptionOf finds no
                // failure in it.
                if(task.isSuccessful()) {
                    Object unit = Unit.INSTANCE;
                    Throwable failure = Results.exceptionOf(unit);
                    Sink sink = ((TaskCompleter)this.first).sink;
                    if(failure == null) {
                        sink.complete(Replies.success(null));
                        return;
                    }
                    // A failure found by exceptionOf is wrapped as an error result instead of a
                    // success.
                    sink.complete(ErrorResults.wrap(failure));
                    return;
                }
                // On task failure, the exception, which may be null, goes to the static
                // Reporter.report together with the completer; the Reporter in second is only
                // null-checked.
                Exception exception = task.getException();
                ((Reporter)this.second).getClass();
                Reporter.report(((TaskCompleter)this.first), exception);
                return;
            }
            case 16: {
                Checks.checkNotNull("task", task);
                if(task.isSuccessful()) {
                    Object unit = Unit.INSTANCE;
                    Throwable failure = Results.exceptionOf(unit);
                    Sink sink = ((TaskCompleter)this.first).sink;
                    if(failure == null) {
                        sink.complete(Replies.success(null));
                        return;
                    }
                    sink.complete(ErrorResults.wrap(failure));
                    return;
                }
                Exception exception = task.getException();
                ((Reporter)this.second).getClass();
                Reporter.report(((TaskCompleter)this.first), exception);
                return;
            }
            case 17: {
                Checks.checkNotNull("task", task);
                if(task.isSuccessful()) {
                    Object unit = Unit.INSTANCE;
                    Throwable failure = Results.exceptionOf(unit);
                    Sink sink = ((TaskCompleter)this.first).sink;
                    if(failure == null) {
                        sink.complete(Replies.success(null));
                        return;
                    }
                    sink.complete(ErrorResults.wrap(failure));
                    return;
                }
                Exception exception = task.getException();
                ((Reporter)this.second).getClass();
                Reporter.report(((TaskCompleter)this.first), exception);
                return;
            }
            case 18: {
                Checks.checkNotNull("task", task);
                if(task.isSuccessful()) {
                    // Kinds 18 and 21 use the real result. A Nil becomes a null reply and anything
                    // else must be a Boolean, e.g. true replies success(true), while any other
                    // type throws ClassCastException.
                    Object result = task.getResult();
                    Throwable failure = Results.exceptionOf(result);
                    Sink sink = ((TaskCompleter)this.first).sink;
                    if(failure == null) {
                        sink.complete(Replies.success((result instanceof Nil ? null : ((Boolean)result))));
                        return;
                    }
                    sink.complete(ErrorResults.wrap(failure));
                    return;
                }
                Exception exception = task.getException();
                ((Reporter)this.second).getClass();
                Reporter.report(((TaskCompleter)this.first), exception);
                return;
            }
            case 19: {
                Checks.checkNotNull("task", task);
                if(task.isSuccessful()) {
                    Object unit = Unit.INSTANCE;
                    Throwable failure = Results.exceptionOf(unit);
                    Sink sink = ((TaskCompleter)this.first).sink;
                    if(failure == null) {
                        sink.complete(Replies.success(null));
                        return;
                    }
                    sink.complete(ErrorResults.wrap(failure));
                    return;
                }
                Exception exception = task.getException();
                ((Reporter)this.second).getClass();
                Reporter.report(((TaskCompleter)this.first), exception);
                return;
            }
            case 20: {
                Checks.checkNotNull("task", task);
                if(task.isSuccessful()) {
                    Object unit = Unit.INSTANCE;
                    Throwable failure = Results.exceptionOf(unit);
                    Sink sink = ((TaskCompleter)this.first).sink;
                    if(failure == null) {
                        sink.complete(Replies.success(null));
                        return;
                    }
                    sink.complete(ErrorResults.wrap(failure));
                    return;
                }
                Exception exception = task.getException();
                ((Reporter)this.second).getClass();
                Reporter.report(((TaskCompleter)this.first), exception);
                return;
            }
            case 21: {
                Checks.checkNotNull("task", task);
                if(task.isSuccessful()) {
                    Object result = task.getResult();
                    Throwable failure = Results.exceptionOf(result);
                    Sink sink = ((TaskCompleter)this.first).sink;
                    if(failure == null) {
                        sink.complete(Replies.success((result instanceof Nil ? null : ((Boolean)result))));
                        return;
                    }
                    sink.complete(ErrorResults.wrap(failure));
                    return;
                }
                Exception exception = task.getException();
                ((Reporter)this.second).getClass();
                Reporter.report(((TaskCompleter)this.first), exception);
                return;
            }
            default: {
                ((Messenger)this.first).getClass();
                if(task.isSuccessful()) {
                    ((Callback)this.second).success(task.getResult());
                    return;
                }
                Throwable exception = task.getException();
                // The message argument is null when there is no exception, while the details map
                // substitutes a fixed text in that case. For example, a null exception sends
                // message null but details message 'An unknown error has occurred.'.
                String message = exception != null ? exception.getMessage() : null;
                HashMap details = new HashMap();
                // The code entry is always 'unknown', whatever the exception type.
                details.put("code", "unknown");
                if(exception == null) {
                    details.put("message", "An unknown error has occurred.");
                }
                else {
                    details.put("message", exception.getMessage());
                }

                ((Callback)this.second).error("firebase_messaging", message, details);
            }
        }
    }

    /**
     * First must be an Owner and second a SurfaceRequest. YUV is chosen only when the request's
     * config is supported and formatInfo asked for YUV; every other combination gives DEFAULT.
     */
    public void updateFormat(FormatInfo formatInfo) {
        Owner owner = (Owner)this.first;
        owner.getClass();
        Format format = Format.DEFAULT;
        if(((SurfaceRequest)this.second).config.isSupported() && formatInfo.yuvRequested) {
            format = Format.YUV;
        }

        Settings settings = owner.target;
        // These two calls run on every update, even when the chosen format matches the current
        // one.
        FormatUtil2.setDirect(settings.surface, true);
        FormatUtil2.release(settings.camera);
        // The format is stored and applied only when it changes, so repeating an update with the
        // same outcome does not reapply it.
        if(settings.format != format) {
            settings.format = format;
            settings.applyFormat(settings.callback);
        }
    }

    /**
     * Gathers up to batchLimit.size events from the given database. It starts with the filter's
     * own priority, then fills the remainder from the other priorities in enum order, then merges
     * each event's metadata rows into its payload.
     */
    @Override
    public Object apply(Object object) {
        SQLiteDatabase database = (SQLiteDatabase)object;
        EventStore eventStore = (EventStore)this.first;
        BatchLimit batchLimit = eventStore.limit;
        Filter filter = (Filter)this.second;
        ArrayList events = eventStore.queryEvents(database, filter, batchLimit.size);
        for(Object value: Priority.values()) {
            Priority priority = (Priority)value;
            // The filter's own priority was already loaded above, so it is skipped here.
            if(priority != filter.priority) {
                int count = events.size();
                // For example, a limit of 100 with 70 events loaded asks the next priority for at
                // most 30; once 100 are loaded the loop stops.
                int remaining = batchLimit.size - count;
                if(remaining <= 0) {
                    break;
                }

                ArrayList moreEvents = eventStore.queryEvents(database, filter.withPriority(priority), remaining);
                events.addAll(moreEvents);
            }
        }

        HashMap metadata = new HashMap();
        // Builds a comma-separated id list, e.g. ids 4, 9 and 12 give event_id IN (4,9,12); with
        // no events the text is event_id IN ().
        StringBuilder selection = new StringBuilder("event_id IN (");
        for(int i = 0; i < events.size(); ++i) {
            selection.append(((EventRow)events.get(i)).id);
            if(i < events.size() - 1) {
                selection.append(',');
            }
        }

        selection.append(')');
        // Reads only the metadata rows of the loaded events and groups them by event id into sets
        // of name-value attributes.
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);
        try {
            while(cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set attributes = (Set)metadata.get(eventId);
                // The first row seen for an id creates its set; later rows for the same id add to
                // it.
                if(attributes == null) {
                    attributes = new HashSet();
                    metadata.put(eventId, attributes);
                }

                attributes.add(new Attribute(cursor.getString(1), cursor.getString(2)));
            }
        }
        finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }

        // Events that have metadata are replaced in place through the iterator, which keeps the
        // list order. Events without metadata stay as loaded.
        ListIterator iterator = events.listIterator();
        while(iterator.hasNext()) {
            Object next = iterator.next();
            EventRow eventRow = (EventRow)next;
            if(metadata.containsKey(eventRow.id)) {
                Builder payloadBuilder = eventRow.payload.toBuilder();
                long eventId = eventRow.id;
                for(Object element: ((Set)metadata.get(eventId))) {
                    Attribute attribute = (Attribute)element;
                    payloadBuilder.put(attribute.name, attribute.value);
                }

                // The rebuilt row keeps the original id and context; only the payload gains the
                // attributes.
                iterator.set(new EventRow(eventId, eventRow.context, payloadBuilder.build()));
            }
        }

        return events;
    }

    @Override
    public Object provide() {
        switch (this.kind) {
            // Deletes the given event ids in one statement. Nothing runs when the id collection is
            // empty, so no database call is made for an empty batch.
            case 25: {
                EventStore eventStore = (EventStore)((Store)this.first).eventStore;
                eventStore.getClass();
                Iterable ids = (Iterable)this.second;
                if(ids.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + EventStore.inClause(ids);
                    SQLiteStatement statement = eventStore.writableDb().compileStatement(sql);
                    statement.execute();
                }

                return null;
            }
            // Any other kind records counts of invalid payloads, one call per map entry, with the
            // key passed as a string and the Integer count widened to long.
            default: {
                Store store = (Store)this.first;
                store.getClass();
                for(Object object: ((HashMap)this.second).entrySet()) {
                    Map.Entry entry = (Map.Entry)object;
                    int count = ((Integer)entry.getValue()).intValue();
                    Reason reason = Reason.INVALID_PAYLOD;
                    ((EventStore)store.statsStore).markInvalid(((long)count), reason, ((String)entry.getKey()));
                }

                return null;
            }
        }
    }

    @Override
    public void f(T_2 value) {
        // Both kinds forward a stored object to the listener in second: a Frame for kind 2, a
        // Snapshot for any other kind. The incoming value is not used.
        switch (this.kind) {
            case 2: {
                Frame frame = (Frame)this.first;
                // Null-checks the frame before it is forwarded.
                frame.getClass();
                ((S_2)this.second).f(frame);
                return;
            }
            default: {
                Snapshot snapshot = (Snapshot)this.first;
                snapshot.getClass();
                ((S_2)this.second).f(snapshot);
            }
        }
    }
}

;
