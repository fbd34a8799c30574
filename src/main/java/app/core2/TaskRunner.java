/*
 * Packs up to three objects and a kind into one Runnable; run casts target, arg and extra to the
 * types the chosen kind expects and performs that action, from emoji font loading and Firebase
 * plugin calls to WebView channel messages, performance metrics and HTTP callbacks. Kinds 0 to 21
 * have their own branches and any other value falls to the default branch. Most plugin branches
 * finish by completing a ResultSink: setResult on success, setError with any Exception caught. A
 * kind paired with objects of the wrong types fails with ClassCastException inside run.
 */
package app.core2;

import app.webview.ReplyCallback;
import app.webview.WebViewClientInstance;
import app.webview.WebViewClientHandler;
import app.webview.MultiCaseFunction;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback;

import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.p0_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.session.SessionManager;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;
import io.flutter.plugins.firebase.crashlytics.FlutterError;

import app.perfproto.GaugeRecord;
import app.perfproto.PerfMetric;
import app.perfproto.PerfMetricBuilder;
import app.perfproto.ProcessState;
import app.perfproto.RequestRecord;
import app.perfproto.TraceRecord;

import app.http.CallResult;
import app.http.PendingCall;
import app.http.RequestCallback;

import app.analytics.AnalyticsPlugin;
import app.analyticsconnector.EventLogger;
import app.analyticsconnector.EventLoggerImpl;
import app.arrays.MessageUtils;
import app.camera.SessionCallbackWrapper;
import app.channels.MetadataProcessor;
import app.channels.PigeonMessageCodec;
import app.configstore.ConfigSnapshot;
import app.crashlytics.CrashlyticsPlugin;
import app.crashmeta.EventInfo;
import app.crashreport.CrashController;
import app.crashreport.CrashReporter;
import app.crashreport.UncaughtHandler;
import app.emoji.FontLoaderFactory;
import app.firebase.AppHandle;
import app.firebasecore.AppMessage;
import app.firebasecore.CorePlugin;
import app.firebasecore.OptionsMessage;
import app.flags.FlagHolder;
import app.fontprovider.FontProviderLookup;
import app.inject.ValueSupplier;
import app.maps.CompactMap;
import app.messagingplugin.MessagingPlugin;
import app.pairs.ValuePair;
import app.perfsession.SessionRecord;
import app.pigeon.PigeonRegistrar;
import app.remoteconfig.ConfigRegistry;
import app.remoteconfig.DefaultsBuilder;
import app.remoteconfig.PersonalizationListener;
import app.remoteconfig.RemoteConfigClient;
import app.remoteconfigplugin.RemoteConfigPlugin;
import app.requestkeys.RequestKey;
import app.requestlisteners.MonitoredListener;
import app.requests.RequestMonitor;
import app.runners.IntentProcessor;
import app.runners.SwitchCallable;
import app.settings.DefaultsContainer;
import app.state.StateEntry;
import app.state.StateHolder;
import app.tasks.ResultSink;
import app.transport.TransportManager;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import app.plugin.TaskHelper;

public final class TaskRunner implements Runnable {
    /**
     * The role of each slot depends on kind: kind 1 reads target as the plugin, arg as the string
     * and extra as the sink, while kind 3 takes the sink from arg and the app from extra.
     */
    public final Object target;
    public final Object arg;
    public final Object extra;
    public final int kind;

    /**
     * Arguments come in slot order with kind last; nothing is checked here, so type mismatches
     * appear only in run.
     */
    public TaskRunner(Object target, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                FontLoaderFactory factory = (FontLoaderFactory) this.target;
                MetadataRepoLoaderCallback callback = (MetadataRepoLoaderCallback) this.arg;
                // Inside the try, the pool is either handed to ShutdownAfterCallback or shut down
                // in the catch.
                ThreadPoolExecutor executorService = (ThreadPoolExecutor) this.extra;
                factory.getClass();
                try {
                    // Finds the font provider config for the factory's source; a missing one
                    // becomes an exception so it takes the same failure path as any other error.
                    FontRequestConfig config = FontProviderLookup.find(factory.source);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader loader = (FontLoader) config.loader;
                    // The pool is stored under the loader's own lock, so code that reads executor
                    // under that lock sees it.
                    synchronized (loader.lock) {
                        loader.executor = executorService;
                    }
                    // From here the wrapper shuts the pool down once the load outcome is
                    // delivered.
                    config.loader.attach(new ShutdownAfterCallback(callback, executorService));
                } catch (Throwable th) {
                    // Any Throwable in the try is reported through the unwrapped callback, so this
                    // branch shuts the pool down itself.
                    callback.onFailed(th);
                    executorService.shutdown();
                }
                return;
            }

            case 1: {
                AnalyticsPlugin plugin = (AnalyticsPlugin) this.target;
                String str = (String) this.arg;
                ResultSink result = (ResultSink) this.extra;
                try {
                    // With analytics set, a b0_2 built from the measurement object and str is
                    // passed to that object's c, and the sink completes with null. When analytics
                    // is null the branch ends by throwing, and the catch reports that to the sink
                    // as an error.
                    FirebaseAnalytics firebaseAnalytics = plugin.analytics;
                    if (firebaseAnalytics != null) {
                        p0_2 measurement = firebaseAnalytics.a;
                        measurement.getClass();
                        measurement.c(new b0_2(measurement, str));
                        result.setResult(null);
                        return;
                    }
                    i6.k_2.j("analytics");
                    throw null;
                } catch (Exception e) {
                    result.setError(e);
                    return;
                }
            }

            case 2: {
                CorePlugin corePlugin = (CorePlugin) this.target;
                AppHandle app = (AppHandle) this.arg;
                ResultSink result = (ResultSink) this.extra;
                Map map = CorePlugin.appCache;
                corePlugin.getClass();
                try {
                    // checkNotDeleted runs before each read of the app, so a deleted app makes the
                    // sink report an error instead of a message.
                    app.checkNotDeleted();
                    String name = app.name;
                    app.checkNotDeleted();
                    OptionsMessage options =
                            CorePlugin.toOptionsMessage(app.options);
                    Boolean dataCollectionEnabled = app.isDataCollectionEnabled();
                    // Plugin constants come from the registry's task through TaskHelper.await, and
                    // the cast expects a Map.
                    Map pluginConstants = (Map) TaskHelper.await(FlutterFirebasePluginRegistry
                            .getPluginConstantsForFirebaseApp(app));
                    AppMessage message = new AppMessage();
                    // The message needs both name and pluginConstants; a null for either throws
                    // IllegalStateException, which the catch sends to the sink.
                    if (name != null) {
                        message.name = name;
                        message.options = options;
                        message.dataCollectionEnabled = dataCollectionEnabled;
                        if (pluginConstants != null) {
                            message.pluginConstants = pluginConstants;
                            result.setResult(message);
                            return;
                        }
                        throw new IllegalStateException(
                                "Nonnull field \"pluginConstants\" is null.");
                    }
                    throw new IllegalStateException("Nonnull field \"name\" is null.");
                } catch (Exception e) {
                    result.setError(e);
                    return;
                }
            }

            case 3: {
                // Here arg is the sink and extra the app, the reverse of kinds 1 and 2.
                ResultSink result = (ResultSink) this.arg;
                AppHandle app = (AppHandle) this.extra;
                CrashlyticsPlugin plugin = (CrashlyticsPlugin) this.target;
                plugin.getClass();
                try {
                    AbstractMap values = new CompactMap(0);
                    app.checkNotDeleted();
                    // Only the default app gets an entry; for an app named, say, "secondary" the
                    // sink receives an empty map. The flag is computed for AppHandle.getDefault(),
                    // not for app.
                    if (app.name.equals("[DEFAULT]")) {
                        values.put("isCrashlyticsCollectionEnabled",
                                CrashlyticsPlugin.isCollectionEnabled(plugin, AppHandle.getDefault()));
                    }
                    result.setResult(values);
                    return;
                } catch (Exception e) {
                    result.setError(e);
                    return;
                }
            }

            case 4: {
                AppHandle app = (AppHandle) this.target;
                RemoteConfigPlugin plugin = (RemoteConfigPlugin) this.arg;
                ResultSink result = (ResultSink) this.extra;
                try {
                    // Looks up the remote config client registered under "firebase" through the
                    // app's ConfigRegistry component.
                    RemoteConfigClient config =
                            ((ConfigRegistry) app.getComponent(ConfigRegistry.class)).get("firebase");
                    i6.k_2.d("getInstance(...)", config);
                    plugin.getClass();
                    HashMap properties = RemoteConfigPlugin.getConfigProperties(config);
                    // The properties are copied into a new map before "parameters" is added, so
                    // the map returned by getConfigProperties is left unchanged.
                    HashMap values = new HashMap<>(properties);
                    values.put("parameters", RemoteConfigPlugin.parametersToMap(config.getAll()));
                    result.setResult(values);
                    return;
                } catch (Exception e) {
                    result.setError(e);
                    return;
                }
            }

            case 5: {
                Map defaults = (Map) this.target;
                RemoteConfigClient config = (RemoteConfigClient) this.arg;
                ResultSink result = (ResultSink) this.extra;
                try {
                    // Every kept default becomes a string: {"a": 3 as Integer, "b": 2.0 as Double,
                    // "c": true} yields {"a": "3", "b": "2.0", "c": "true"}. Integer and Long both
                    // go through Long.toString, so 3 and 3L give the same text.
                    DefaultsBuilder builder = new DefaultsBuilder(0);
                    builder.values = new HashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) defaults.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        if (value instanceof String) {
                            builder.values.put(key, (String) value);
                        } else if (value instanceof Long) {
                            builder.values.put(key, Long.toString(((Long) value).longValue()));
                        } else if (value instanceof Integer) {
                            builder.values.put(
                                    key, Long.toString(((Integer) value).intValue()));
                        } else if (value instanceof Double) {
                            builder.values.put(
                                    key, Double.toString(((Double) value).doubleValue()));
                        } else if (value instanceof Boolean) {
                            // A Boolean becomes "true" or "false".
                            builder.values.put(key, value.toString());
                        } else if (value == null) {
                            // A null value is kept as a null entry. Values of any other type are
                            // skipped.
                            builder.values.put(key, null);
                        }
                    }
                    DefaultsContainer container = new DefaultsContainer(builder);
                    SwitchCallable task =
                            new SwitchCallable(2, config, container);
                    // The container is applied by a SwitchCallable of kind 2 on the client's
                    // executor; the sink completes only after TaskHelper.await returns, so a
                    // failure there reaches setError.
                    TaskHelper.await(TaskHelper.call(config.executor, task));
                    result.setResult(null);
                    return;
                } catch (Exception e) {
                    result.setError(e);
                    return;
                }
            }

            case 6: {
                Map arguments = (Map) this.arg;
                ResultSink result = (ResultSink) this.extra;
                ((MessagingPlugin) this.target).getClass();
                try {
                    FirebaseMessaging firebaseMessaging = FirebaseMessaging.c();
                    // A missing or null "enabled" entry throws NullPointerException and a
                    // non-Boolean one ClassCastException; both reach the sink through the catch.
                    Object enabled = arguments.get("enabled");
                    Objects.requireNonNull(enabled);
                    firebaseMessaging.i((Boolean) enabled);
                    // The reply holds one entry, isAutoInitEnabled, taken from firebaseMessaging.e
                    // after the new value has been passed in.
                    Map values = new CompactMap(0);
                    values.put("isAutoInitEnabled", firebaseMessaging.e.c());
                    result.setResult(values);
                    return;
                } catch (Exception e) {
                    result.setError(e);
                    return;
                }
            }

            case 7: {
                StateHolder holder = (StateHolder) this.target;
                // Runs one of two Runnables on the calling thread depending on holder.active: arg
                // when active, extra otherwise. Only the chosen slot is cast, so the other may
                // hold any type.
                if (holder.active) {
                    ((Runnable) this.arg).run();
                } else {
                    ((Runnable) this.extra).run();
                }
                return;
            }

            case 8: {
                MetadataProcessor processor = (MetadataProcessor) this.target;
                StateEntry stateEntry = (StateEntry) this.arg;
                Map.Entry entry = (Map.Entry) this.extra;
                // Hands the state entry and the map entry straight to the processor.
                processor.processEntry(stateEntry, entry);
                return;
            }

            case 9: {
                FlagHolder flags = (FlagHolder) this.target;
                // Same choice as kind 7, driven by flags.enabled.
                boolean enabled = flags.enabled;
                if (enabled) {
                    ((Runnable) this.arg).run();
                } else {
                    ((Runnable) this.extra).run();
                }
                return;
            }

            case 10: {
                MultiCaseFunction reply =
                        new MultiCaseFunction(3);
                // The argument list is ordered instance, WebView, then the certificate request,
                // and is sent on the onReceivedClientCertRequest channel with the registrar's
                // codec; the reply goes to a ReplyCallback of kind 6.
                Object[] arguments = new Object[3];
                WebViewClientInstance instance = (WebViewClientInstance) this.target;
                WebViewClientHandler webViewClientHandler = instance.api;
                arguments[0] = instance;
                arguments[1] = (WebView) this.arg;
                arguments[2] = (ClientCertRequest) this.extra;
                webViewClientHandler.getClass();
                i6.k_2.e("pigeon_instanceArg", instance);
                i6.k_2.e("viewArg", arguments[1]);
                i6.k_2.e("requestArg", arguments[2]);
                PigeonRegistrar pigeonRegistrar = webViewClientHandler.registrar;
                pigeonRegistrar.getClass();
                PigeonMessageCodec codec = pigeonRegistrar.getCodec();
                new W3.x_2(
                        (A5.g) pigeonRegistrar.messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                        codec, null)
                        .G(MessageUtils.toList(arguments),
                                new ReplyCallback(6, reply));
                return;
            }

            case 11: {
                MultiCaseFunction reply =
                        new MultiCaseFunction(3);
                // Same packing as kind 10 with a WebResourceRequest as the third argument, sent on
                // the requestLoading channel and answered through a ReplyCallback of kind 7.
                Object[] arguments = new Object[3];
                WebViewClientInstance instance = (WebViewClientInstance) this.target;
                WebViewClientHandler webViewClientHandler = instance.api;
                arguments[0] = instance;
                arguments[1] = (WebView) this.arg;
                arguments[2] = (WebResourceRequest) this.extra;
                webViewClientHandler.getClass();
                i6.k_2.e("pigeon_instanceArg", instance);
                i6.k_2.e("webViewArg", arguments[1]);
                i6.k_2.e("requestArg", arguments[2]);
                PigeonRegistrar pigeonRegistrar = webViewClientHandler.registrar;
                pigeonRegistrar.getClass();
                PigeonMessageCodec codec = pigeonRegistrar.getCodec();
                new W3.x_2(
                        (A5.g) pigeonRegistrar.messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                        codec, null)
                        .G(MessageUtils.toList(arguments),
                                new ReplyCallback(7, reply));
                return;
            }

            case 12: {
                Intent intent = (Intent) this.arg;
                ResultSink result = (ResultSink) this.extra;
                IntentProcessor processor = (IntentProcessor) this.target;
                processor.getClass();
                // The sink is completed with null in finally, so it completes even when process
                // throws; that exception still leaves run afterwards.
                try {
                    processor.process(intent);
                    return;
                } finally {
                    result.setResult(null);
                }
            }

            case 13: {
                SessionRecord session = (SessionRecord) this.extra;
                // Hands the manager, context and session from target, arg and extra to
                // SessionManager.b.
                SessionManager.b((SessionManager) this.target, (Context) this.arg, session);
                return;
            }

            case 14: {
                TransportManager transportManager = (TransportManager) this.target;
                transportManager.getClass();
                // Kinds 14, 15 and 16 each build a fresh PerfMetric holding one record type: trace
                // here, network request in 15, gauge in 16. copyOnWrite comes before writing to
                // builder.instance so the write lands on the builder's own mutable copy.
                PerfMetricBuilder builder = PerfMetric.newBuilder();
                builder.copyOnWrite();
                PerfMetric.setTraceRecord((PerfMetric) builder.instance, (TraceRecord) this.arg);
                // The metric goes out together with the process state from extra.
                transportManager.dispatch(builder, (ProcessState) this.extra);
                return;
            }

            case 15: {
                TransportManager transportManager = (TransportManager) this.target;
                transportManager.getClass();
                PerfMetricBuilder builder = PerfMetric.newBuilder();
                builder.copyOnWrite();
                PerfMetric.setRequestRecord((PerfMetric) builder.instance, (RequestRecord) this.arg);
                transportManager.dispatch(builder, (ProcessState) this.extra);
                return;
            }

            case 16: {
                TransportManager transportManager = (TransportManager) this.target;
                transportManager.getClass();
                PerfMetricBuilder builder = PerfMetric.newBuilder();
                builder.copyOnWrite();
                PerfMetric.setGaugeRecord((PerfMetric) builder.instance, (GaugeRecord) this.arg);
                transportManager.dispatch(builder, (ProcessState) this.extra);
                return;
            }

            case 17: {
                PersonalizationListener listener = (PersonalizationListener) this.target;
                String key = (String) this.arg;
                ConfigSnapshot snapshot = (ConfigSnapshot) this.extra;
                ValuePair assignmentState = listener.state;
                // The logger comes from the supplier in the pair's first slot; when it yields
                // null, nothing is logged.
                EventLogger logger =
                        (EventLogger) ((ValueSupplier) assignmentState.first).get();
                if (logger != null) {
                    JSONObject metadata = snapshot.personalizationMetadata;
                    // Nothing is logged when the snapshot has no personalization metadata or no
                    // configs, when the key has no assignment, or when its choiceId is empty.
                    if (metadata.length() >= 1) {
                        JSONObject configs = snapshot.configs;
                        if (configs.length() >= 1) {
                            JSONObject assignment = metadata.optJSONObject(key);
                            if (assignment != null) {
                                String choiceId =
                                        assignment.optString("choiceId");
                                if (!choiceId.isEmpty()) {
                                    // The pair's second map remembers only the last choiceId per
                                    // key, so the sequence c1, c1, c2, c1 for one key logs three
                                    // times: the repeated c1 is skipped, and returning to c1 after
                                    // c2 logs again.
                                    Map loggedChoices = (Map) assignmentState.second;
                                    synchronized (loggedChoices) {
                                        // Each choice is logged only once per key.
                                        if (choiceId.equals(
                                                ((Map) assignmentState.second).get(key))) {
                                            return;
                                        }
                                        ((Map) assignmentState.second).put(
                                                key, choiceId);
                                    }
                                    // The events are built and logged after the lock is released.
                                    // A missing config value gives an empty arm_value, and a
                                    // missing armIndex gives -1.
                                    Bundle assignmentBundle = new Bundle();
                                    assignmentBundle.putString("arm_key", key);
                                    assignmentBundle.putString(
                                            "arm_value",
                                            configs.optString(
                                                    key));
                                    assignmentBundle.putString(
                                            "personalization_id",
                                            assignment.optString(
                                                    "personalizationId"));
                                    assignmentBundle.putInt(
                                            "arm_index", assignment.optInt(
                                                    "armIndex", -1));
                                    assignmentBundle.putString(
                                            "group", assignment.optString(
                                                    "group"));
                                    EventLoggerImpl loggerImpl =
                                            (EventLoggerImpl) logger;
                                    loggerImpl.logEvent("fp", "personalization_assignment", assignmentBundle);
                                    // A second event carries the choiceId alone under _fpid.
                                    Bundle choiceBundle = new Bundle();
                                    choiceBundle.putString("_fpid", choiceId);
                                    loggerImpl.logEvent("fp", "_fpc", choiceBundle);
                                }
                            }
                        }
                    }
                }
                return;
            }

            case 18: {
                PendingCall call =
                        (PendingCall) ((ValuePair) this.target).second;
                // A cancelled call is reported as a failure with IOException("Canceled") even
                // though a result is in extra; otherwise the callback gets that result.
                if (call.state.isCanceled()) {
                    ((RequestCallback) this.arg).onFailure(call,
                            new IOException("Canceled"));
                    return;
                } else {
                    ((RequestCallback) this.arg).onResponse(call,
                            (CallResult) this.extra);
                    return;
                }
            }

            // Reports the throwable in extra as the failure of the call held in the pair's second
            // slot.
            case 19: {
                ((RequestCallback) this.arg).onFailure((PendingCall) ((ValuePair) this.target).second,
                        (Throwable) this.extra);
                return;
            }

            case 20: {
                SessionCallbackWrapper wrapper = (SessionCallbackWrapper) this.target;
                // Forwards the surface-prepared event to the wrapped camera session callback.
                wrapper.delegate.onSurfacePrepared((CameraCaptureSession) this.arg, (Surface) this.extra);
                return;
            }

            case 21: {
                CrashController controller = ((CrashReporter) this.target).controller;
                Thread currentThread = Thread.currentThread();
                controller.getClass();
                long currentTimeMillis = System.currentTimeMillis();
                UncaughtHandler uncaughtHandler = controller.uncaughtHandler;
                // The non-fatal is dropped while an uncaught-exception handler exists and is busy
                // handling an exception.
                if (uncaughtHandler == null || !uncaughtHandler.handlingException.get()) {
                    // Integer division truncates to whole seconds, e.g. 12,999 ms becomes 12.
                    long timestampSeconds = currentTimeMillis / 1000;
                    String sessionId = controller.getCurrentSessionId();
                    // Without an open session the event is not written; only a warning is logged.
                    if (sessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null);
                    } else {
                        EventInfo eventInfo = new EventInfo(sessionId, timestampSeconds, (Map) this.extra);
                        C3.e_2 coordinator = controller.coordinator;
                        coordinator.getClass();
                        String message = "Persisting non-fatal event for session " + sessionId;
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", message, null);
                        }
                        // The coordinator receives the error from arg, the thread captured when
                        // this branch started, the "error" label and the event info holding the
                        // map from extra.
                        coordinator.o((FlutterError) this.arg, currentThread, "error", eventInfo, false);
                    }
                }
                return;
            }

            default: {
                RequestMonitor monitor = (RequestMonitor) this.target;
                monitor.getClass();
                Log.d("RequestMonitor", "RequestListener " + ((MonitoredListener) this.arg) + " done " + monitor);
                // Any kind outside 0 to 21 lands here: after a debug log naming listener and
                // monitor, the request key in extra is removed from the monitor's pending
                // collection.
                monitor.pending.remove((RequestKey) this.extra);
                return;
            }
        }
    }
}
