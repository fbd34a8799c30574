/*
 * Runs one of many small jobs, chosen by operation, against a single target object. Each job casts
 * the target to the type it expects, so the code given to the constructor must match the target's
 * class or run() throws ClassCastException. The jobs include completing or cancelling futures,
 * draining queues, releasing held items, saving a deque to shared preferences, camera open and
 * refresh checks, lifecycle and activity restarts, and loading an emoji typeface. Only the Holder
 * constructor sets source, and only operation 8 reads it.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.util.Log;
import android.widget.Toast;

import androidx.camera.core.impl.J_2;
import androidx.lifecycle.K_2;
import androidx.lifecycle.n_2;
import androidx.lifecycle.y_2;

import com.google.android.gms.internal.measurement.F1_2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;

import app.activity.Callbacks;
import app.activity.Compat;
import app.callbacks.LoadCallback;
import app.camera.CameraImpl;
import app.camera.CameraState;
import app.camera.Opener;
import app.capture.Dispatcher;
import app.capture.Entry;
import app.capture.Pair;
import app.capture.Queue;
import app.capture.Releaser;
import app.capture.Runner;
import app.checks.Checks;
import app.checks.NullChecks;
import app.collections.Lists;
import app.concurrent.Completer;
import app.concurrent.Waiter;
import app.fonts.Config;
import app.handlers.MessageHandler;
import app.listeners.ListenerHolder;
import app.maps.SimpleMap;
import app.messages.Disposer;
import app.messages.Group;
import app.messages.Handle;
import app.messages.MessageCodec;
import app.messages.Messenger;
import app.messaging.CompositeHandle;
import app.messaging.Service;
import app.observe.Observer;
import app.pigeon.Bridge;
import app.pigeon.Monitor;
import app.posting.Poster;
import app.prefs.Store;
import app.provider.FontInfo;
import app.registry.Registry;
import app.registry.ToastHolder;
import app.replies.Key;
import app.scan.Scanner;
import app.session.Connection;
import app.session.Controller;
import app.session.Item;
import app.stream.Session;
import app.support.Files;
import app.support.Names;
import app.support.PairTask;
import app.support.TypefaceBuilder;
import app.telemetry.Holder;
import app.telemetry.Source;
import app.text.Loader;
import app.trace.TraceSupport;
import app.typeface.Typefaces;
import app.ui.Panel;
import app.ui.Slot;
import app.wrappers.Wrapper;

public final class DispatchTask implements Runnable {
    public final int operation;
    public final Object target;
    private Source source;

    public DispatchTask(int operation, Object target) {
        this.operation = operation;
        this.target = target;
    }

    /**
     * Fixes the operation at 8, the only job that uses source.
     */
    public DispatchTask(Holder holder, Source source) {
        this.operation = 8;
        this.target = holder;
        this.source = source;
    }

    /**
     * Fetches font info and builds a typeface from it, then builds a metadata handle from the
     * memory-mapped font file. The result or error is reported to the loader's callback while
     * holding loader.lock, and loader.finish() runs after either outcome.
     */
    private final void loadEmojiTypeface() {
        Loader loader = (Loader) this.target;
        synchronized (loader.lock) {
            // With no callback registered, the load is skipped entirely, and finish() is not
            // called on this path.
            if (loader.callback == null) {
                return;
            }
        }
        Throwable th;
        try {
            FontInfo fontInfo = loader.fetch();
            int status = fontInfo.status;
            if (status == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any non-zero status aborts the load. For example, status 3 produces "fetchFonts
            // result is not OK. (3)", which reaches onFailed through the outer catch.
            if (status != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
            }
            CompositeHandle metadataRepo;
            try {
                int section = TraceSupport.flag;
                // Trace sections must stay balanced. Each catch below ends the section it sits in
                // before rethrowing, so a failure at any later step still closes this
                // buildTypeface section.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Config config = loader.config;
                Context context = loader.context;
                config.getClass();
                FontInfo[] fonts = {fontInfo};
                TypefaceBuilder builder = Typefaces.instance;
                Trace.beginSection(Names.describe("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = builder.create(context, fonts, 0);
                } finally {
                    Trace.endSection();
                }
                MappedByteBuffer buffer = Files.map(loader.context, fontInfo.id);
                // The metadata handle needs both the mapped buffer and the typeface, so a null for
                // either one is reported as a failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadataRepo = new CompositeHandle(typeface, F1_2.a(buffer));
                } catch (Throwable e) {
                    int section2 = TraceSupport.flag;
                    Trace.endSection();
                    throw e;
                }
                Trace.endSection();
            } catch (Throwable e) {
                int section3 = TraceSupport.flag;
                Trace.endSection();
                throw e;
            }
            Trace.endSection();
            // The callback is read again under the lock. If it is null, the loaded handle is
            // dropped, but finish() still runs.
            synchronized (loader.lock) {
                LoadCallback callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(metadataRepo);
                }
            }
            loader.finish();
            return;
        } catch (Throwable e) {
            th = e;
        }
        synchronized (loader.lock) {
            LoadCallback callback2 = loader.callback;
            if (callback2 != null) {
                callback2.onFailed(th);
            }
        }
        loader.finish();
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only operation 26 uses this, as a flag that stays 1 when X is zero.
        int i = 1;
        switch (this.operation) {
            case 0:
                // Completes the control's stored completer after an options update finishes.
                // UpdateOptionsTask and ActiveStateTask attach this as a listener. Clearing the
                // field means a later cancellation finds no completer to fail.
                CameraControlImpl camera02CameraControlImpl = (CameraControlImpl) this.target;
                Completer activeCompleter = (Completer) camera02CameraControlImpl.completer;
                if (activeCompleter != null) {
                    activeCompleter.set(null);
                    camera02CameraControlImpl.completer = null;
                    return;
                }
                return;
            case 1:
                Queue queue = (Queue) this.target;
                // Pending is cleared and the current entry is taken and processed while the queue
                // lock is held, so an entry is taken at most once.
                synchronized (queue.lock) {
                    queue.pending = null;
                    Entry entry = queue.current;
                    if (entry != null) {
                        queue.current = null;
                        queue.process(entry);
                    }
                }
                return;
            case 2:
                ((Dispatcher) this.target).dispatch();
                return;
            case 3:
                loadEmojiTypeface();
                return;
            case 4:
                ((Handle) ((Pair) this.target).second).getClass();
                return;
            case 5:
                ((Scanner) this.target).process();
                return;
            case 6:
                ((ScheduledFuture) this.target).cancel(true);
                return;
            case 7:
                ((Completer) this.target).set(null);
                return;
            case 8:
                Holder holder = (Holder) this.target;
                Checks.requireParameter("this$0", holder);
                // The Source passed to the constructor is the operation the holder applies.
                Checks.requireParameter("$operation", this.source);
                holder.apply(this.source);
                return;
            case 9:
                ((MessageHandler) this.target).sendEmptyMessage(1);
                return;
            case 10:
                ((Connection) this.target).close();
                return;
            case 11:
                Controller controller = (Controller) this.target;
                // isDraining is set before update() so that update() sees the draining state.
                controller.isDraining = true;
                controller.update();
                return;
            case 12:
                ((Releaser) this.target).release();
                return;
            case 13:
                ((J_2) this.target).b();
                return;
            case 14:
                Group group = (Group) this.target;
                // A null map means there is nothing to release. Otherwise release() is called on
                // every item, in the map's iteration order.
                AbstractMap map = (SimpleMap) group.items;
                if (map != null) {
                    for (Item item : (Collection<Item>) map.values()) {
                        item.release();
                    }
                    return;
                }
                return;
            case 15:
                Session session = (Session) this.target;
                session.isDraining = true;
                session.update();
                return;
            case 16:
                Store listStore = (Store) this.target;
                AbstractMap map2 = (SimpleMap) listStore.data;
                if (map2 != null) {
                    for (Item item2 : (Collection<Item>) map2.values()) {
                        item2.release();
                    }
                    return;
                }
                return;
            case 17:
                Observer observer = (Observer) this.target;
                observer.getClass();
                Runner runner = new Runner(12, observer);
                // Registers a Runner built around the observer as a listener on the observer's
                // registry.
                Registry registry = (Registry) observer.registry;
                registry.addListener(runner);
                return;
            case 18:
                Monitor monitor = (Monitor) this.target;
                // A stopped monitor neither cleans up nor reposts itself, which ends the cleanup
                // cycle.
                if (!monitor.stopped) {
                    // Drains every reference already enqueued, then reposts the cleanup after
                    // cleanupInterval. The loop exits only through that repost.
                    while (true) {
                        WeakReference weakReference = (WeakReference) monitor.referenceQueue.poll();
                        if (weakReference == null) {
                            monitor.handler.postDelayed(monitor.cleanupRunnable, monitor.cleanupInterval);
                            return;
                        }
                        HashMap hashMap = monitor.referenceIds;
                        NullChecks.requireNonNull(hashMap);
                        // References with no recorded id are skipped. For a known id, both
                        // instance maps drop it, and a removeStrongReference message carrying that
                        // id is sent on the named channel. The reply goes to a Runner holding a
                        // Key for the same id.
                        Long id = (Long) hashMap.remove(weakReference);
                        if (id != null) {
                            monitor.weakInstances.remove(id);
                            monitor.strongInstances.remove(id);
                            long longValue = id.longValue();
                            ListenerHolder listenerHolder = monitor.finalizationListener;
                            Key key = new Key(longValue, 1);
                            Bridge bridge = (Bridge) listenerHolder.api;
                            MessageCodec codec = (MessageCodec) Bridge.codec.getValue();
                            Messenger messenger = bridge.messenger;
                            new CompositeHandle(messenger, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference", codec, null).send(Lists.of(id), new Runner(13, key));
                        }
                    }
                }
                return;
            case 19:
                Toast toast = (Toast) ((ToastHolder) this.target).toast;
                if (toast != null) {
                    toast.show();
                    return;
                }
                return;
            case 20:
                Store store = (Store) this.target;
                // The deque is locked while it is read, so the written string reflects one state
                // of it.
                synchronized ((ArrayDeque) store.data) {
                    SharedPreferences.Editor editor = ((SharedPreferences) store.preferences).edit();
                    String key = (String) store.key;
                    // Every entry is followed by the separator, so entries a and b with separator
                    // "," are stored as "a,b,". An empty deque stores "". commit() writes
                    // synchronously.
                    StringBuilder sb = new StringBuilder();
                    Iterator it = ((ArrayDeque) store.data).iterator();
                    while (it.hasNext()) {
                        String entry = (String) it.next();
                        sb.append(entry);
                        sb.append((String) store.separator);
                    }
                    editor.putString(key, sb.toString()).commit();
                }
                return;
            case 21:
                Service service = (Service) this.target;
                // Logs the intent's action and completes the service's completion with null, so
                // whatever waits on it can continue.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + service.intent.getAction() + " finishing.");
                service.completion.complete(null);
                return;
            case 22:
                ((Disposer) this.target).dispose();
                return;
            case 23:
                Opener opener = (Opener) this.target;
                // The camera is opened only if it is still in PENDING_OPEN when this job runs.
                if (opener.camera.state == CameraState.PENDING_OPEN) {
                    opener.camera.tryOpen(false);
                    return;
                }
                return;
            case 24:
                Wrapper wrapper = (Wrapper) this.target;
                // Refresh applies only to a camera in OPENED; any other state skips it.
                if (((CameraImpl) wrapper.camera).state == CameraState.OPENED) {
                    ((CameraImpl) wrapper.camera).refresh();
                    return;
                }
                return;
            case 25:
                ((Waiter) this.target).cancel(true);
                return;
            case 26:
                K_2 owner = (K_2) this.target;
                Checks.requireParameter("this$0", owner);
                // When Y is zero, Z is set and ON_PAUSE is passed to c0.e. ON_STOP is passed, and
                // a0 set, only when X is also zero and Z is true. Z may have been set in this run
                // or an earlier one.
                boolean noneResumed = owner.Y == 0;
                y_2 registry2 = owner.c0;
                if (noneResumed) {
                    owner.Z = true;
                    registry2.e(n_2.ON_PAUSE);
                }
                if (owner.X != 0) {
                    i = 0;
                }
                if (i != 0 && owner.Z) {
                    registry2.e(n_2.ON_STOP);
                    owner.a0 = true;
                    return;
                }
                return;
            case 27:
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 onward, recreate() is called directly.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        Class threadClass = Compat.threadClass;
                        activity.recreate();
                        return;
                    }
                    Class threadClass = Compat.threadClass;
                    // On API 26 and 27, the relaunch method is invoked through reflection instead
                    // of calling recreate(). Other older versions still go through the callback
                    // registration below, then call recreate().
                    boolean needsRelaunchCall = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1;
                    Method method = Compat.relaunchMethod;
                    // The reflective path needs the relaunch method on API 26–27 and at least one
                    // of the two stop methods. Without them, control drops to the plain recreate()
                    // at the end.
                    if ((!needsRelaunchCall || method != null) && (Compat.stopMethodAlt != null || Compat.stopMethod != null)) {
                        try {
                            Object token = Compat.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = Compat.threadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    Callbacks callbacks = new Callbacks(activity);
                                    // The callbacks are registered before the restart. Each
                                    // finally posts a PairTask for the application and callbacks,
                                    // whether the restart call returns or throws.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    Handler handler = Compat.handler;
                                    handler.post(new Poster(16, callbacks, token));
                                    if (needsRelaunchCall) {
                                        try {
                                            // The argument count and types must match the
                                            // reflected method. If they don't, invoke throws, the
                                            // catch below swallows it, and the plain recreate() at
                                            // the end runs.
                                            method.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            return;
                                        } finally {
                                            handler.post(new PairTask(12, application, callbacks));
                                        }
                                    } else {
                                        try {
                                            activity.recreate();
                                            return;
                                        } finally {
                                            handler.post(new PairTask(12, application, callbacks));
                                        }
                                    }
                                }
                            }
                        } catch (Throwable unused) {
                        }
                    }
                    // Reached when reflection is unavailable, when the token or thread is null, or
                    // when any reflective step throws.
                    activity.recreate();
                    return;
                }
                return;
            case 28:
                Slot slot = (Slot) this.target;
                // The pending runnable is cleared only after run() returns, so if it throws, the
                // field still holds it.
                Runnable runnable = slot.pending;
                if (runnable != null) {
                    runnable.run();
                    slot.pending = null;
                    return;
                }
                return;
            default:
                // Any operation not matched above, negative or 29 and up, updates the panel.
                Panel.update((Panel) this.target);
                return;
        }
    }
}
