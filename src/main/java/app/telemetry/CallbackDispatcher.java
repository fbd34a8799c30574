/*
 * Implements many single-method callback interfaces in one class that stores an int tag and an
 * untyped target, and each method casts the target to the type it needs. The constructor decides
 * which methods can be used, because calling a method that casts target to some other type throws
 * ClassCastException. Methods shared by several tags switch on the tag, and any tag not named
 * there falls to the default branch. TelemetryClient builds a tag-0 instance around a telemetry
 * record, so that sendTransaction later writes that record into a parcel and sends it to the
 * connected service.
 */
package app.telemetry;

import apicall.ListenerKey;
import apicall.ListenerNotifier;
import apicall.RemoteCall;

import appcompat.WindowDelegate;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.ReplyResult;
import channel.Result;

import compat.ContentInfoApi;
import compat.TaggedHolder;

import content.ContentBuilder;
import content.ContentPayload;

import continuations.NoOpContinuation;

import core.ListenerHost;

import coroutines.Resumable;

import crypto.EngineFactory;
import crypto.EngineSpec;

import deferred.DeferredOperation;

import delegate.LifecycleDelegate;

import errors.ErrorCallback;
import errors.ErrorCodes;

import exec.DirectExecutors;

import geolocator.LocationManagerClient;
import geolocator.UpdatesCallback;

import gms.ApiClient;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;
import http.ResponseFuture;

import instantapps.InstantApps;

import internal.Requirements;
import internal.ServiceClientBase;
import internal.TelemetryRecord;

import lifecycle.DeferredLifecycleHelper;

import listeners.UpdateListener;

import maps.OverlayImage;
import maps.OverlayOptions;

import menu.MenuCallback;
import menu.MenuModel;
import menu.PresenterCallback;

import menuhost.MenuProviderEntry;

import modules.AppModule;

import nullcheck.ParameterChecks;

import android.content.ClipData;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.dexterous.flutterlocalnotifications.h_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import io.flutter.plugins.googlemaps.q_2;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;

import parcels.ParcelWriter;

import platform.PlatformContent;

import plugin.ProvidedChecks;
import plugin.ResultFactory;

import provider.InstanceFactory;
import provider.InstanceSource;

import reflect.PropertyRef;

import remote.RemoteApi;
import remote.RemoteClient;
import remote.RemoteRequest;
import remote.RemoteService;
import remote.ResultCallback;

import retrofit2.HttpException;

import settings.SettingsStore;

import source.ValueSource;

import store.StoreHandle;
import store.StoreSource;

import tasks.TaskCompletion;

import text.StringHelpers;

import update.UpdateManager;

import widget.ItemClickListener;
import widget.OverflowPresenter;

// One class serving several single-method callbacks; the int tag selects the
// behaviour of the callbacks that are used in more than one place.
public class CallbackDispatcher implements RemoteCall, ValueSource, h_2, EngineFactory, PresenterCallback, MethodCallHandler, q_2, MenuCallback, HttpCallback, ContentBuilder, ListenerNotifier, InstanceSource {
    /**
     * Chooses the branch in every switching method. It is final, so a constructor sets it once and
     * it never changes.
     */
    public final int type;
    /**
     * Public and not final, so it can be reassigned after construction. Each method casts it to
     * its own expected type, and the one-argument constructor leaves it null.
     */
    public Object target;

    /**
     * Leaves target null, so any method that casts and dereferences target throws
     * NullPointerException until target is assigned.
     */
    public CallbackDispatcher(int type) {
        this.type = type;
    }

    public CallbackDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void updateMenu(MenuModel menuModel) {
        // Tag 15 forwards to the dispatcher held by the ActionMenuView target, and does nothing
        // when none is set. Every other tag treats target as a Toolbar.
        switch (type) {
            case 15: {
                CallbackDispatcher callbackDispatcher = ((ActionMenuView) target).u0;
                if (callbackDispatcher != null) callbackDispatcher.updateMenu(menuModel);
                return;
            }
            default: {
                Toolbar toolbar = (Toolbar) target;
                OverflowPresenter presenter = toolbar.a0.t0;
                // If the overflow presenter exists and is still showing, no provider is told
                // anything. Otherwise every registered provider gets onMenuClosed.
                if (presenter == null || !presenter.isOverflowShowing()) {
                    // CopyOnWriteArrayList iterates over a snapshot, so a provider that adds or
                    // removes providers during onMenuClosed causes no
                    // ConcurrentModificationException.
                    for (MenuProviderEntry entry : (CopyOnWriteArrayList<MenuProviderEntry>) toolbar.G0.menuProviders) {
                        entry.provider.onMenuClosed();
                    }
                }
                return;
            }
        }
    }

    public CallbackDispatcher(ClipData clip, int flags) {
        // Tag 19 wraps a platform content builder, which setData, setSource, restoreState and
        // build all cast target to.
        this(19, ContentInfoApi.createBuilder(clip, flags));
    }

    @Override
    public void setData(Uri uri) {
        ContentInfoApi.setLinkUri((ContentInfo.Builder) target, uri);
    }

    @Override
    public void setSource(int source) {
        ContentInfoApi.setFlags((ContentInfo.Builder) target, source);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        ContentInfoApi.setExtras((ContentInfo.Builder) target, savedInstanceState);
    }

    @Override
    public ContentPayload build() {
        // The platform builder creates a new ContentInfo from its current state on each build, so
        // repeated calls give separate payloads.
        return new ContentPayload(new PlatformContent(((ContentInfo.Builder) target).build()));
    }

    public boolean isCallerInstantApp() {
        // Outside an incoming binder call, getCallingUid returns this process's own uid, so the
        // InstantApps branch is taken. When the calling uid has no package name, the result is
        // false.
        int callingUid = Binder.getCallingUid();
        int uid = android.os.Process.myUid();
        Context context = (Context) target;
        if (callingUid == uid) return InstantApps.isInstantApp(context);
        String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        if (nameForUid != null) return context.getPackageManager().isInstantApp(nameForUid);
        return false;
    }

    /**
     * Tag 12 starts from overlay defaults: visible, transparency 0, anchor (0.5, 0.5) and not
     * clickable. The overlay setters below then change this same OverlayOptions in place.
     */
    public CallbackDispatcher() {
        this(12);
        OverlayOptions options = new OverlayOptions();
        options.visible = true;
        options.transparency = 0.0f;
        options.anchorU = 0.5f;
        options.anchorV = 0.5f;
        options.clickable = false;
        this.target = options;
    }

    /**
     * The unchecked generic cast lets a checked Throwable leave a method that declares none, and
     * the original object is rethrown unchanged. Returning RuntimeException lets callers write
     * throw rethrow(th), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    // Digits, '#' or '*'
    public static boolean isWildcardChar(int i) {
        // For example, '5' is 53 and gives true, '*' is 42 and gives true, and 'A' is 65 and gives
        // false.
        return 48 <= i && i <= 57 || i == 35 || i == 42;
    }

    // --- q_2 (ground overlay options) ---
    @Override public void setVisible(boolean visible) { ((OverlayOptions) target).visible = visible; }
    @Override public void d(float transparency) {
        OverlayOptions options = (OverlayOptions) target;
        // The check runs before the assignment, so a rejected value leaves the previous
        // transparency in place. NaN fails both comparisons and is rejected too.
        Requirements.checkArgument("Transparency must be in the range [0..1]", transparency >= 0.0f && transparency <= 1.0f);
        options.transparency = transparency;
    }
    @Override public void e(float anchorU, float anchorV) {
        OverlayOptions options = (OverlayOptions) target;
        options.anchorU = anchorU;
        options.anchorV = anchorV;
    }
    @Override public void h(LatLng position, Float width, Float height) {
        OverlayOptions options = (OverlayOptions) target;
        // A non-null height selects the width-and-height form. In both branches the checks come
        // before any assignment, so a failed check leaves the options unchanged, and checkState
        // rejects the call once k has set bounds.
        if (height != null) {
            float floatValue = width.floatValue();
            float floatValue2 = height.floatValue();
            Requirements.checkState("Position has already been set using positionFromBounds", options.bounds == null);
            Requirements.checkArgument("Width must be non-negative", floatValue >= 0.0f);
            Requirements.checkArgument("Height must be non-negative", floatValue2 >= 0.0f);
            options.position = position;
            options.width = floatValue;
            options.height = floatValue2;
        } else {
            float floatValue3 = width.floatValue();
            Requirements.checkState("Position has already been set using positionFromBounds", options.bounds == null);
            Requirements.checkArgument("Width must be non-negative", floatValue3 >= 0.0f);
            options.position = position;
            options.width = floatValue3;
            // Without a height, -1 is stored as the height value. width must not be null on either
            // path, or unboxing throws.
            options.height = -1.0f;
        }
    }
    /**
     * Mirrors the check in h, so position and bounds can never both be set. The message includes
     * the current position, which String.valueOf renders as "null" when it is unset.
     */
    @Override public void k(LatLngBounds bounds) {
        OverlayOptions options = (OverlayOptions) target;
        String valueOf = String.valueOf(options.position);
        Requirements.checkState("Position has already been set using position: ".concat(valueOf), options.position == null);
        options.bounds = bounds;
    }
    /**
     * Java's % keeps the sign of the dividend, so adding 360 and taking % again maps the value
     * into [0, 360). For example, -90 gives (-90 + 360) % 360 = 270, 450 gives 90, and 360 gives
     * 0.
     */
    @Override public void o(float rotation) {
        ((OverlayOptions) target).bearing = (rotation % 360.0f + 360.0f) % 360.0f;
    }
    @Override public void n(OverlayImage image) { ((OverlayOptions) target).image = image; }
    @Override public void g(boolean clickable) { ((OverlayOptions) target).clickable = clickable; }
    @Override public void a(float zIndex) { ((OverlayOptions) target).zIndex = zIndex; }

    // --- menu presenter / menu callbacks ---
    @Override public void setMenu(MenuModel menuModel, boolean allMenusAreClosing) { ((WindowDelegate) target).closeMenu(menuModel); }
    /**
     * Passes feature id 108 and the menu to the window callback only when a callback exists. It
     * returns true whether or not a callback was found.
     */
    @Override public boolean showMenu(MenuModel menuModel) {
        WindowDelegate windowDelegate = (WindowDelegate) target;
        Window.Callback callback = windowDelegate.window.getCallback();
        if (callback != null) callback.onMenuOpened(108, menuModel);
        return true;
    }
    /**
     * Tag 15 reaches the Toolbar through the TaggedHolder target of the listener and returns true
     * at the first provider whose onItemSelected reports true. With no listener, or no provider
     * that handles the item, it returns false.
     */
    @Override public boolean onMenuItemPerformed(MenuModel menuModel, MenuItem menuItem) {
        switch (type) {
            case 15: {
                ItemClickListener listener = ((ActionMenuView) target).z0;
                if (listener == null) return false;
                for (MenuProviderEntry entry : (CopyOnWriteArrayList<MenuProviderEntry>) ((Toolbar) ((TaggedHolder) listener).target).G0.menuProviders) {
                    if (entry.provider.onItemSelected()) return true;
                }
                return false;
            }
            default: {
                Toolbar toolbar = (Toolbar) target;
                // getClass only throws NullPointerException when target is null. This branch
                // returns false for every item.
                toolbar.getClass();
                return false;
            }
        }
    }

    // --- permission results / connectivity ---
    @Override public void l(boolean z) {
        // Target must be the pending channel Result, and the boolean outcome is sent back to it as
        // a boxed success value.
        Boolean valueOf = Boolean.valueOf(z);
        ((Result) target).success(valueOf);
    }
    /**
     * Completes the same pending Result as an error with no details object, instead of with a
     * boolean as l does.
     */
    @Override public void p() {
        ((Result) target).error("permissionRequestInProgress", "Another permission request is already in progress", null);
    }
    @Override public void onMethodCall(MethodCall call, Result result) {
        // Only the method name "check" is served, and any other name is answered with
        // notImplemented.
        if (!"check".equals(call.method)) { ((ReplyResult) result).notImplemented(); return; }
        ConnectivityManager connectivityManager = (ConnectivityManager) ((TaggedHolder) target).target;
        // The reply lists the capabilities of whichever network is active at the time of the call,
        // as built by describeCapabilities.
        ArrayList arrayList = TaggedHolder.describeCapabilities(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()));
        ((ReplyResult) result).success(arrayList);
    }

    // --- misc one-method targets ---
    public void setPaymentEnabled(boolean enabled) { ((WebSettingsBoundaryInterface) target).setPaymentRequestEnabled(enabled); }
    @Override public Object get() {
        // Tag 1 returns the module's settings store after checkProvided. Tag 24 wraps the
        // factory's current instance in a new StoreHandle on each call. Every other tag returns
        // target itself, which is how tag-28 instances from wrapNonNull act as constant providers.
        switch (type) {
            case 1: {
                SettingsStore settingsStore = (SettingsStore) ((AppModule) target).settingsStore;
                ProvidedChecks.checkProvided(settingsStore);
                return settingsStore;
            }
            case 24: {
                StoreSource storeSource = (StoreSource) ((InstanceFactory) target).get();
                return new StoreHandle(storeSource);
            }
            default:
                return target;
        }
    }
    public static CallbackDispatcher wrapNonNull(Object instance) {
        // Rejecting null here means the tag-28 instance starts with a non-null target to return
        // from get.
        if (instance == null) throw new NullPointerException("instance cannot be null");
        return new CallbackDispatcher(28, instance);
    }
    @Override public void onLocationResult(Object listener) {
        LocationResult locationResult = (LocationResult) target;
        UpdatesCallback callback = (UpdatesCallback) listener;
        // Holding the callback's monitor keeps this whole handling from overlapping with other
        // code synchronized on the same callback.
        synchronized (callback) {
            // With no position listener registered, the update listener is unregistered under
            // request code 2418, and any error callback receives errorWhileAcquiringPosition.
            if (callback.manager.positionChangedCallback == null) {
                Log.e("FlutterGeolocator", "LocationCallback was called with empty locationResult or no positionChangedCallback was registered.");
                LocationManagerClient managerClient = callback.manager;
                ApiClient apiClient = managerClient.client;
                UpdatesCallback registered = managerClient.callback;
                apiClient.getClass();
                String simpleName = UpdatesCallback.class.getSimpleName();
                Requirements.checkNotNull("Listener must not be null", registered);
                Requirements.checkNotEmpty(simpleName, "Listener type must not be empty");
                // The returned task gets a no-op continuation on the direct executor, so nothing
                // waits for the unregister result.
                apiClient.unregisterListener(new ListenerKey(simpleName, registered), 2418).continueWith(DirectExecutors.DIRECT, NoOpContinuation.INSTANCE);
                ErrorCallback errorCallback = callback.manager.errorCallback;
                if (errorCallback != null) errorCallback.onError(ErrorCodes.errorWhileAcquiringPosition);
            } else {
                List locations = locationResult.X;
                // Only the newest entry is delivered. For locations [a, b, c] only c is recorded
                // and passed on, and an empty list gives null, so nothing is delivered.
                Location location = locations.size() == 0 ? null : (Location) locations.get(locations.size() - 1);
                if (location != null) {
                    // Setting extras when they are absent means the getExtras call below returns a
                    // bundle and does not fail on null.
                    if (location.getExtras() == null) location.setExtras(Bundle.EMPTY);
                    if (callback.options != null) {
                        location.getExtras().putBoolean("geolocator_use_mslAltitude", callback.options.useMslAltitude);
                    }
                    // The location is recorded before the listener is notified, so the listener
                    // already sees the recorded update.
                    callback.manager.locationTracker.record(location);
                    callback.manager.positionChangedCallback.onPositionChanged(location);
                }
            }
        }
    }

    /**
     * Takes its arguments as (flags, packageName) but passes them to PackageManager as
     * (packageName, flags). An unknown package throws NameNotFoundException.
     */
    public PackageInfo getPackageInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return ((Context) target).getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Uses the same argument swap as getPackageInfo and the same NameNotFoundException for an
     * unknown package.
     */
    public ApplicationInfo getAppInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
        return ((Context) target).getPackageManager().getApplicationInfo(packageName, flags);
    }

    // Tries the preferred security providers in order and returns the first instance created.
    @Override
    public Object getSecurityInstance(String algorithm) throws GeneralSecurityException {
        // Any provider not installed in this runtime is skipped, so the list holds zero to three
        // providers in this fixed order.
        String[] strArr = {"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < 3; i++) {
            Provider provider = Security.getProvider(strArr[i]);
            if (provider != null) arrayList.add(provider);
        }
        Exception exc = null;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Provider provider2 = (Provider) it.next();
            try {
                return ((EngineSpec) target).getInstance(algorithm, provider2);
            } catch (Exception e) {
                // Only the first failure is kept as the cause, and later failures are dropped.
                if (exc == null) exc = e;
            }
        }
        // Reached when no listed provider exists or every attempt threw. With no providers at all,
        // the cause is null.
        throw new GeneralSecurityException("No good Provider found.", exc);
    }

    /**
     * The first argument is ignored. Property must be non-null, and a null Float target throws
     * IllegalStateException naming the property.
     */
    public Object getValue(Object obj, PropertyRef property) {
        ParameterChecks.checkNotNull("property", property);
        Float f = (Float) target;
        if (f == null) {
            throw new IllegalStateException("Property " + property.getName() + " should be initialized before get.");
        }
        return f;
    }

    @Override
    public String toString() {
        // Tag 13 describes target as a property value, or shows the not-initialized text when
        // target is null. Every other tag falls back to Object's default text.
        switch (type) {
            case 13:
                return StringHelpers.closeWith(new StringBuilder("NotNullProperty("),
                        (Float) target != null ? "value=" + (Float) target : "value not initialized yet", ')');
            default:
                return super.toString();
        }
    }

    @Override
    public void sendTransaction(Object transaction, Object completer) {
        // Any throwable, checked or not, is rethrown unchanged through rethrow. Every tag other
        // than 0, such as the tag 3 set by the RemoteRequest constructor, takes the default
        // branch.
        try {
            switch (type) {
                case 0: {
                    // Tag 0 sends a telemetry record one-way: FLAG_ONEWAY on transact asks for no
                    // reply, so the task completes at once after sending.
                    ServiceClientBase serviceClient = (TelemetryServiceClient) transaction;
                    TaskCompletion completion = (TaskCompletion) completer;
                    x_2 proxy = (ClientTelemetryServiceProxy) serviceClient.getService();
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(proxy.g);
                    ParcelWriter.writeParcelable(data, (TelemetryRecord) target);
                    try {
                        proxy.f.transact(1, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        // The parcel is recycled even when transact throws. In that case setResult
                        // is skipped and the exception propagates to the caller.
                        data.recycle();
                    }
                    completion.setResult(null);
                    return;
                }
                default: {
                    ServiceClientBase remoteClient = (RemoteClient) transaction;
                    TaskCompletion completion = (TaskCompletion) completer;
                    // The completion goes into the callback that is written into the parcel. This
                    // branch never sets a result itself.
                    ResultCallback resultCallback = new ResultCallback(1, completion);
                    x_2 remoteService = (RemoteService) remoteClient.getService();
                    RemoteRequest request = (RemoteRequest) target;
                    Parcel data = Parcel.obtain();
                    data.writeInterfaceToken(remoteService.g);
                    ParcelWriter.writeBinder(data, resultCallback);
                    ParcelWriter.writeParcelable(data, request);
                    data.writeStrongBinder(null);
                    remoteService.b(data, 2);
                    return;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public CallbackDispatcher(RemoteApi api, RemoteRequest request) {
        // Tag 3 stores the request as target, so sendTransaction sends it through the default
        // branch.
        this(3, request);
    }

    // Hands the created delegate to the helper and runs the operations queued until then.
    public void reset(LifecycleDelegate lifecycleDelegate) {
        DeferredLifecycleHelper helper = (DeferredLifecycleHelper) target;
        helper.delegate = lifecycleDelegate;
        // Queued operations run in insertion order, and the queue is cleared only after all of
        // them finish. If one throws, the queue and the saved state are both left as they were.
        Iterator it = ((LinkedList) helper.pendingOperations).iterator();
        while (it.hasNext()) ((DeferredOperation) it.next()).run();
        ((LinkedList) helper.pendingOperations).clear();
        helper.savedState = null;
    }

    public CallbackDispatcher(ListenerHost detector, UpdateManager updateManager) {
        this(21, updateManager);
        // This instance is handed to the detector inside the constructor, so the detector holds it
        // before construction returns.
        detector.addListener(new UpdateListener(this));
    }

    // --- retrofit callback ---
    @Override public void onResponse(HttpCall call, HttpResponse response) {
        // Tag 17 completes the future with the whole response whatever its status. Other tags
        // resume the continuation with the body when raw reports success, and otherwise with a
        // failure that wraps HttpException.
        switch (type) {
            case 17: {
                ((ResponseFuture) target).complete(response);
                return;
            }
            default: {
                ParameterChecks.checkNotNull("call", call);
                boolean successful = response.raw.isSuccessful();
                Resumable continuation = (Resumable) target;
                if (successful) {
                    continuation.resumeWith(response.body);
                } else {
                    continuation.resumeWith(ResultFactory.failure(new HttpException(response)));
                }
                return;
            }
        }
    }
    @Override public void onFailure(HttpCall call, Throwable th) {
        // Transport failures reach the same targets: tag 17 completes the future exceptionally,
        // and other tags resume the continuation with the throwable as a failure.
        switch (type) {
            case 17: {
                ((ResponseFuture) target).completeExceptionally(th);
                return;
            }
            default: {
                ParameterChecks.checkNotNull("call", call);
                ((Resumable) target).resumeWith(ResultFactory.failure(th));
                return;
            }
        }
    }
}
