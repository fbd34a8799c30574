/*
 * Bundles a numeric selector and two untyped arguments so that one Runnable can carry many
 * unrelated deferred actions to an executor or handler. run switches on dispatchKind, casts
 * firstArg and secondArg to the types that case expects, and performs the action. The actions
 * include answering pending scanner or map-channel calls, sending scanner events, completing
 * futures, wiring providers, notifying camera capture listeners, releasing surfaces and updating
 * crash-report metadata. The task keeps no state beyond its three final fields. Callers must pair
 * each kind with arguments of matching types, or the casts throw ClassCastException when the task
 * runs.
 */
package camera.callbacks;

import messaging.EventSender;
import messaging.MessageBus;
import messaging.ResultCallback;

import maptiles.TileRequest;

import chaining.FutureChain;

import overlays.TileOverlayController;

import maps.MapBuilder;

import channels.MessageSender;
import channels.ReplyHandler;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.os.StrictMode;
import android.util.Log;
import android.view.Surface;

import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.m0_2;
import androidx.camera.core.impl.o0_2;
import androidx.camera.core.impl.w0;

import dev.steenbakker.mobile_scanner.AlreadyStarted;
import dev.steenbakker.mobile_scanner.CameraError;
import dev.steenbakker.mobile_scanner.NoCamera;

import io.flutter.plugins.firebase.crashlytics.FlutterError;
import io.flutter.plugins.googlemaps.B_2;
import io.flutter.plugins.googlemaps.p0_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicMarkableReference;

import scanner.BarcodeStreamHandler;
import scanner.ScannerHandler;

import components.LateProvider;
import components.LazyValueSet;

import concurrency.DirectExecutors;
import concurrency.FutureAdapter;

import camera2.CameraInstance;
import camera2.CaptureController;
import camera2.CaptureListener;
import camera2.MeteringSession;
import camera2.SessionCaptureCallback;

import reporting.CrashController;
import reporting.CrashCore;

import common.ValueHolder;
import conversion.ResultConverter;
import counters.OnDemandCounter;
import dispatch.DispatchTask;
import events.EventSubscriber;
import events.PublishedEvent;
import futures.ResultCompleter;
import futures.SettableResult;
import inject.InstanceProvider;
import inject.ProviderHandler;
import listing.ListForwarder;
import metadata.SessionMetadata;
import persistence.KeyValueSanitizer;
import persistence.MetadataStore;
import resolvers.SequenceResolver;
import session.StartResult;
import settings.SettingsSource;
import tasks.CallableTask;
import threading.PriorityThreadFactory;
import threading.TaskFuture;
import tuples.KeyValuePair;
import vision.ScanResult;
import workers.WorkerPool;

public final class CallbackTask implements Runnable {
    /**
     * Selects the case in run. Values 0 to 23 have explicit cases, and any other value falls into
     * the default branch, which writes session metadata entries.
     */
    public final int dispatchKind;
    /**
     * For many kinds this is the receiver of the action. Its runtime type must match what the
     * chosen case casts it to.
     */
    public final Object firstArg;
    /**
     * Payload for the chosen case, such as a result value, error message, list or listener
     * argument. Its expected type also depends on dispatchKind.
     */
    public final Object secondArg;

    /**
     * No validation happens here, so a mismatched kind and argument pair only fails later inside
     * run.
     */
    public CallbackTask(int kind, Object firstArg, Object secondArg) {
        this.dispatchKind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Runs the action selected by {@link #dispatchKind} with the two stored arguments.
     */
    @Override
    public final void run() {
        switch (this.dispatchKind) {
            case 0: {
                // Kind 0 unpacks a pair of call arguments from secondArg and forwards both to the
                // target in firstArg.
                CallTarget param0 = (CallTarget) firstArg;
                CallArguments param1 = (CallArguments) secondArg;
                param0.invoke(param1.first, param1.second);
                break;
            }
            // Kind 1 hands the list in secondArg to the forwarder's target consumer.
            case 1:
                ((ListForwarder) this.firstArg).target.accept((ArrayList) this.secondArg);
                break;
            case 2: {
                // Kind 2 asks the Dart side for an overlay tile through a pigeon message channel.
                TileRequest param0 = (TileRequest) this.firstArg;
                TileOverlayController manager = (TileOverlayController) param0.controller;
                ValueHolder channel = (ValueHolder) manager.callbackApi;
                // Boxed as a Long so it can go into the argument list as an object.
                Long zoom = (long) param0.zoom;
                // The channel name is built by appending the suffix held in the holder's second
                // element to the fixed method name. The holder's first element is the message bus
                // the sender uses.
                String channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile"
                        + (String) channel.second;
                MessageSender callback = new MessageSender((MessageBus) channel.first, channelName, B_2.d, null);
                p0_2 bounds = (p0_2) this.secondArg;
                // Arguments are sent in the order overlay id, tile bounds, zoom, and are copied
                // into a new ArrayList before sending.
                List<Object> callbackArgs = Arrays.asList((String) manager.overlayId, bounds, zoom);
                callback.send(new ArrayList<>(callbackArgs), new ReplyHandler(2, param0, channelName));
                break;
            }
            case 3: {
                // Kinds 3 and 4 read the event sender from a holder. When it is null, the event or
                // error is dropped without any report.
                EventSender param0 = (EventSender) ((ValueHolder) this.firstArg).first;
                if (param0 != null) {
                    param0.sendEvent(this.secondArg);
                }
                break;
            }
            case 4: {
                EventSender param0 = (EventSender) ((ValueHolder) this.firstArg).first;
                if (param0 != null) {
                    // The error code is fixed, and secondArg becomes the error message.
                    param0.sendError("MOBILE_SCANNER_BARCODE_ERROR", (String) this.secondArg);
                }
                break;
            }
            case 5: {
                // Kind 5 converts the scan result to its channel form before sending. Like kinds 3
                // and 4, it skips sending when the stream handler has no sender.
                EventSender param0 = ((BarcodeStreamHandler) this.firstArg).eventSender;
                if (param0 != null) {
                    param0.sendEvent(ResultConverter.convert((ScanResult) secondArg));
                }
                break;
            }
            case 6: {
                // Kind 6 fails the pending method-call result with a barcode error and then clears
                // it, so the same result is not answered twice by this path. The clear runs even
                // when no result was pending.
                ScannerHandler binding = (ScannerHandler) this.firstArg;
                ResultCallback result = binding.pendingResult;
                if (result != null) {
                    result.error("MOBILE_SCANNER_BARCODE_ERROR", (String) secondArg, null);
                }
                binding.pendingResult = null;
                break;
            }
            case 7: {
                // Kind 7 answers a start call with a map of eight keys describing the started
                // camera. The array size must match the eight entries filled below, or a slot
                // stays null or an index overflows.
                KeyValuePair[] mapEntries = new KeyValuePair[8];
                StartResult state = (StartResult) secondArg;
                Long textureId = state.textureId;
                mapEntries[0] = new KeyValuePair("textureId", textureId);
                Double width = state.width;
                Double height = state.height;
                // Width and height are nested under a single size key rather than sent at top
                // level.
                Map<String, Object> sizeMap = MapBuilder.of(new KeyValuePair("width", width), new KeyValuePair("height", height));
                mapEntries[1] = new KeyValuePair("size", sizeMap);
                String deviceOrientation = state.naturalDeviceOrientation;
                mapEntries[2] = new KeyValuePair("naturalDeviceOrientation", deviceOrientation);
                Boolean handlesCropAndRotation = state.handlesCropAndRotation;
                mapEntries[3] = new KeyValuePair("handlesCropAndRotation", handlesCropAndRotation);
                Integer sensorOrientation = state.sensorOrientation;
                mapEntries[4] = new KeyValuePair("sensorOrientation", sensorOrientation);
                Integer torchState = state.currentTorchState;
                mapEntries[5] = new KeyValuePair("currentTorchState", torchState);
                Integer cameraCount = state.numberOfCameras;
                mapEntries[6] = new KeyValuePair("numberOfCameras", cameraCount);
                Integer cameraDirection = state.cameraDirection;
                mapEntries[7] = new KeyValuePair("cameraDirection", cameraDirection);

                // firstArg is the result callback that receives the assembled map.
                Map<String, ?> response = MapBuilder.of(mapEntries);
                ((ResultCallback) this.firstArg).success(response);
                break;
            }
            case 8: {
                // Kind 8 maps a start failure to a channel error code by exception type. The
                // checks run in order, and any unrecognized exception, including null, gets the
                // generic code.
                Exception exception = (Exception) this.firstArg;
                ResultCallback result = (ResultCallback) this.secondArg;
                if (exception instanceof AlreadyStarted) {
                    result.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                } else if (exception instanceof CameraError) {
                    result.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                } else if (exception instanceof NoCamera) {
                    result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                } else {
                    result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                }
                break;
            }
            case 9: {
                // Kind 9 wraps the barcode list under name "barcode" with key data. As in kind 6,
                // it clears the pending result afterwards whether or not one existed.
                ScannerHandler binding = (ScannerHandler) this.firstArg;
                ResultCallback result = binding.pendingResult;
                if (result != null) {
                    List<Map<String, Object>> barcodes = (List<Map<String, Object>>) secondArg;
                    Map<String, Object> response = MapBuilder.of(
                            new KeyValuePair("name", "barcode"),
                            new KeyValuePair("data", barcodes)
                    );

                    result.success(response);
                }
                binding.pendingResult = null;
                break;
            }
            case 10: {
                // Kind 10 supplies the real provider once. A delegate other than the empty
                // placeholder means a provider was already set, so a second call throws before
                // anything changes.
                LateProvider result = (LateProvider) this.firstArg;
                InstanceProvider p = (InstanceProvider) secondArg;
                if (result.delegate != LateProvider.emptyDelegate) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHandler c = null;
                // The handler swap and the delegate assignment happen under the provider's lock.
                // The handler is notified only after the lock is released.
                synchronized (result) {
                    c = result.handler;
                    result.handler = null;
                    result.delegate = p;
                }
                c.onProvided(p);
                break;
            }
            case 11: {
                // Kind 11 adds a provider to a lazy set. While values is still null, the provider
                // is queued for later; otherwise it is resolved at once with get and its value
                // added. Both steps run under the set's lock, so the null check and the add act as
                // one step.
                LazyValueSet supplier = (LazyValueSet) this.firstArg;
                InstanceProvider newProvider = (InstanceProvider) this.secondArg;
                synchronized (supplier) {
                    if (supplier.values == null) {
                        supplier.pendingProviders.add(newProvider);
                    } else {
                        supplier.values.add(newProvider.get());
                    }
                }
                break;
            }
            case 12: {
                // Kind 12 delivers an event to the subscriber stored as the entry's key. The
                // entry's value is not used.
                Map.Entry entry = (Map.Entry) this.firstArg;
                PublishedEvent event = (PublishedEvent) this.secondArg;
                ((EventSubscriber) entry.getKey()).handle(event);
                break;
            }
            case 13: {
                // Kind 13 applies the factory's priority and optional strict-mode policy to the
                // current thread before running the wrapped runnable, so the runnable executes
                // with both settings in place. A null policy leaves the thread's existing policy
                // untouched.
                PriorityThreadFactory param0 = (PriorityThreadFactory) this.firstArg;
                Runnable param1 = (Runnable) this.secondArg;

                // Set the thread priority and the thread policy.
                android.os.Process.setThreadPriority(param0.priority);

                StrictMode.ThreadPolicy threadPolicy = param0.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }

                param1.run();
                break;
            }
            case 14: {
                Callable param0 = (Callable) this.firstArg;
                CallableTask param1 = (CallableTask) this.secondArg;

                // Kind 14 runs the callable and completes the task's future with its value, or
                // with the exception if call throws. Only Exception is caught, so an Error
                // propagates out of run and leaves the future unset.
                SettableResult taskCompletionSource = (TaskFuture) param1.future;
                try {
                    taskCompletionSource.set(param0.call());
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                }
                break;
            }
            case 15: {
                CaptureController param0 = (CaptureController) this.firstArg;
                ResultCompleter param1 = (ResultCompleter) this.secondArg;
                // Kind 15 computes an expiry time from the controller and links the sequence
                // resolver's future to the completer. Using the direct executor means the
                // completer is updated on whichever thread finishes the source future.
                long expiryMillis = param0.computeExpiry();
                FutureChain.propagate(true, FutureAdapter.create(new SequenceResolver(param0, expiryMillis)), param1,
                        DirectExecutors.directExecutor());
                break;
            }
            case 16: {
                SessionCaptureCallback param0 = (SessionCaptureCallback) this.firstArg;
                TotalCaptureResult param1 = (TotalCaptureResult) this.secondArg;
                // Kind 16 offers a capture result to every listener. Those that return true are
                // collected and removed after the loop, because removing from the set directly
                // inside the loop would throw ConcurrentModificationException.
                Set<CaptureListener> reached = new HashSet<CaptureListener>();
                Set<CaptureListener> listeners = (HashSet<CaptureListener>) param0.resultListeners;
                Iterator<CaptureListener> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    CaptureListener listener = iterator.next();
                    if (listener.onCaptureResult(param1)) {
                        reached.add(listener);
                    }
                }
                // Remove the listeners that are done with the results
                if (!reached.isEmpty()) {
                    listeners.removeAll(reached);
                }
                break;
            }
            case 17: {
                // Kind 17 passes secondArg together with the surface-needs-reset session error
                // value to firstArg.
                m0_2 param0 = m0_2.SESSION_ERROR_SURFACE_NEEDS_RESET;
                ((l0_2) this.firstArg).a((o0_2) this.secondArg, param0);
                break;
            }
            // Kind 18 releases the Surface first and then the SurfaceTexture.
            case 18: {
                ((Surface) this.firstArg).release();
                ((SurfaceTexture) this.secondArg).release();
                break;
            }
            case 19: {
                // Kind 19 completes the completer with false when no metering session exists.
                // Otherwise it completes it with whether that session's id is currently attached.
                CameraInstance manager = (CameraInstance) this.firstArg;
                MeteringSession meteringSession = manager.meteringSession;
                ResultCompleter param0 = (ResultCompleter) this.secondArg;

                if (meteringSession == null) {
                    param0.set(Boolean.FALSE);
                } else {
                    String sessionId = CameraInstance.meteringSessionId(meteringSession);
                    param0.set(manager.attachState.isAttached(sessionId));
                }
                break;
            }
            case 20: {
                CameraInstance param0 = (CameraInstance) this.firstArg;
                String param1 = (String) this.secondArg;
                // Kind 20 marks a use case inactive. It clears the entry's f flag and removes the
                // entry only if e is also false. It then updates the session configuration even
                // when the name was not in the map.
                param0.debugLog("Use case " + param1 + " INACTIVE", null);
                Map<String, w0> map = (LinkedHashMap<String, w0>) param0.attachState.attachInfoMap;
                if (map.containsKey(param1)) {
                    w0 attachInfo = map.get(param1);
                    attachInfo.f = false;
                    if (!attachInfo.e) {
                        map.remove(param1);
                    }
                }
                param0.updateSessionConfig();
                break;
            }
            case 21: {
                CrashController param0 = (CrashController) this.firstArg;
                String param1 = (String) this.secondArg;
                // Kind 21 sets the named flag on the crash controller to false.
                param0.setFlag(param1, Boolean.FALSE);
                break;
            }
            case 22: {
                CrashCore param0 = (CrashCore) this.firstArg;
                Thread param1 = Thread.currentThread();
                FlutterError param2 = (FlutterError) this.secondArg;

                // Kind 22 first stores the current recorded and dropped on-demand counts as
                // internal string values. Then, if settings are available, it passes them, the
                // current thread, the error and true to handleException. Without settings it only
                // logs a warning, and the error is not handled.
                OnDemandCounter handlingEvent = param0.counter;
                // Record the number of on-demand events logged and dropped.
                param0.controller.setInternalValue(
                        "com.crashlytics.on-demand.recorded-exceptions",
                        Integer.toString(((AtomicInteger) handlingEvent.recordedCount).get())
                );
                param0.controller.setInternalValue(
                        "com.crashlytics.on-demand.dropped-exceptions",
                        Integer.toString(((AtomicInteger) handlingEvent.droppedCount).get())
                );

                CrashController kitHandlingEvent = param0.controller;
                SettingsSource settingsData = kitHandlingEvent.settingsSource;
                if (settingsData == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null);
                } else {
                    kitHandlingEvent.handleException(settingsData, param1, param2, true);
                }
                break;
            }
            case 23: {
                CrashCore param0 = (CrashCore) this.firstArg;
                String param1 = (String) this.secondArg;
                SessionMetadata userMetadata = param0.controller.metadata;
                // Kind 23 updates the user id after passing it through the sanitizer with a limit
                // of 1024.
                String sanitizedAttribute = KeyValueSanitizer.sanitize(1024, param1);
                // The read, compare and set run under the reference's lock so concurrent updates
                // cannot interleave. An unchanged value returns early and skips the disk write
                // queued below.
                synchronized ((AtomicMarkableReference) userMetadata.userId) {
                    String curAttribute = (String) ((AtomicMarkableReference) userMetadata.userId).getReference();
                    if (Objects.equals(sanitizedAttribute, curAttribute)) {
                        return;
                    }
                    ((AtomicMarkableReference) userMetadata.userId).set(sanitizedAttribute, true);
                }
                // There's no preexisting custom attribute or the value has changed. Persist it.
                ((WorkerPool) userMetadata.workers).diskWriter.submit(new DispatchTask(12, userMetadata));
                break;
            }
            default: {
                // Any other kind writes the entry list in secondArg to the store under the
                // metadata's session id.
                SessionMetadata param0 = (SessionMetadata) this.firstArg;
                ((MetadataStore) param0.store).writeEntries((String) param0.sessionId, (List) this.secondArg);
                break;
            }
        }
    }
}
