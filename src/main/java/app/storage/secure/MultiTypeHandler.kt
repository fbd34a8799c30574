/*
 * Packs many unrelated roles into one class: the integer kind picks the role, and two untyped
 * slots, primary and secondary, hold that role's state. Each constructor sets kind and fills the
 * slots. Most methods then cast the slots to the types their role expects, so calling a method on
 * an instance built for another role fails with a ClassCastException or a null dereference. The
 * roles include an Android keystore RSA key unwrapper, camera and use-case registries, a
 * constraint-set XML loader, a child-view bounds finder, a metadata name resolver, callback
 * failure maps, a persisted-installation JSON store with a cross-process file lock, a protobuf
 * extension writer, a toast channel handler and an SQLite argument binder. The type-system
 * overrides mostly forward to ClassicTypeSystem, passing this instance where a context is needed.
 */
package app.storage.secure

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.security.keystore.KeyGenParameterSpec
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraUnavailableException
import androidx.camera.core.InitializationException
import androidx.camera.core.impl.g
import androidx.camera.core.impl.n0_2
import androidx.camera.core.impl.o0_2
import androidx.camera.core.impl.w0
import androidx.camera.core.impl.y0_2
import app.AppHandle
import assets.AssetLoader
import availability.ApiAvailability
import base.CaptureValue
import base.StringBuilders
import checker.ClassicTypeSystem
import checker.ClassicTypeSystemContext
import checker.EqualityAxioms
import checker.NewCapturedType
import checker.NewCapturedTypeConstructor
import checker.TypeIntersector
import checks.Preconditions
import classdata.ClassData
import classdata.ClassDataFinder
import clock.MonotonicClock
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import components.ComponentRegistry
import concurrent.Completer
import constraint.Constraint
import constraint.ConstraintSet
import constraint.CustomAttributes
import convert.VarianceConverter
import core.DispatchRunnable
import core.InstanceProvider
import deserialization.NameResolver
import descriptors.TypeParameterDescriptor
import errors.ErrorTypeKind
import errors.ErrorUtils
import futures.FutureCallback
import ids.ClassIds
import inference.CapturedType
import inference.CapturedTypeConstructor
import injection.Injector
import installations.InstallationEntry
import installations.InstallationEntryBuilder
import installations.RegistrationStatus
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.math.BigInteger
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.charset.StandardCharsets
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import java.util.Objects
import java.util.WeakHashMap
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal
import jvm.DescriptorResolver
import jvm.MemberSignature
import lazytypes.RawTypeImpl
import logging.Logger
import logs.LogWriter
import lookup.ClassLookup
import metadata.QualifiedName
import metadata.QualifiedNameKind
import metadata.QualifiedNameTable
import metadata.StringTable
import model.ArgumentList
import model.CaptureStatus
import model.CapturedTypeMarker
import model.KotlinTypeMarker
import model.SimpleTypeMarker
import model.TypeArgumentListMarker
import model.TypeConstructorMarker
import model.TypeVariance
import names.ClassId
import names.Name
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import plugin.ChannelResult
import plugin.EventSink
import plugin.MethodCall
import plugin.MethodCallHandler
import plugin.MethodResult
import plugin.StreamHandler
import protobuf.CodedOutput
import protobuf.ExtendableMessage
import protobuf.ExtensionDescriptor
import protobuf.FieldSet
import protobuf.MessageLite
import protobuf.WireFieldType
import providers.Provider
import recycler.BoundFlags
import recycler.BoundsCallback
import requests.RequestFactory
import rpc.MessengerCompat
import rpc.Rpc
import rpc.RpcContinuations
import rpc.RpcExecutors
import runtime.ClassFinder
import solver.SolverVariable
import sqlite.SupportSQLiteProgram
import sqlite.SupportSQLiteQuery
import tasks.Continuation
import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskCompletionSource
import text.StringConcat
import time.TimeSource
import toast.ToastCallback
import types.DefinitelyNotNullType
import types.DynamicType
import types.FlexibleType
import types.FlexibleTypeFactory
import types.SimpleType
import types.TypeConstructor
import types.TypeProjection
import types.TypeUtils
import types.UnwrappedType
import versions.MetadataVersion
import visitor.MethodAnnotationVisitor

/**
 * Implements all these interfaces at once, but only the overrides matching the instance's kind
 * work, because each one reads primary and secondary as the types its own role stored there.
 */
class MultiTypeHandler : Provider<Any>, ClassDataFinder, FutureCallback<Void?>, MethodCallHandler, NameResolver,
    Continuation<Bundle, Task<Bundle>>, OnCompleteListener<Any?>, ClassicTypeSystemContext, SupportSQLiteQuery,
    StreamHandler {
    // selects which of the roles below this instance plays
    var kind: Int = 0
    /**
     * First state slot; its type depends on kind, for example the key alias String for kind 29,
     * Resources for the resource role, an extension iterator for kind 13 or a lazily built File
     * for the installation store.
     */
    var primary: Any? = null
    /**
     * Second state slot; paired with primary by role, for example the Context for kind 29, the
     * resource package name, the current extension entry for kind 13 or the current Toast for the
     * toast handler.
     */
    var secondary: Any? = null

    /**
     * Stores only the second slot and leaves primary null. getPersistedInstallationFile relies on
     * a null primary to build its File on the first call when secondary is an AppHandle.
     */
    constructor(kind: Int, second: Any?) {
        this.kind = kind
        secondary = second
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        primary = first
        secondary = second
    }

    /**
     * The flag is ignored and both slots stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Same as the two-slot constructor, with the arguments in swapped order; the flag is ignored.
     */
    constructor(second: Any?, first: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        secondary = second
        primary = first
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            // Keystore role. secondary must hold the context before buildKeyAlias and setAppLocale
            // run, because both read it from there.
            29 -> {
                secondary = context
                // The alias goes into primary, where createKeyGenParameterSpec and unwrapKey read
                // it back.
                val alias = buildKeyAlias()
                primary = alias
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                // The Android keystore has no backing stream, so it is loaded with null.
                keyStore.load(null)
                // A key pair is generated only when the alias has no key yet. Later constructions
                // for the same package reuse the stored key, so keys wrapped earlier can still be
                // unwrapped.
                if (keyStore.getKey(alias, null) == null) {
                    // The current default locale is saved so the finally block can restore it even
                    // when generation throws.
                    val locale = Locale.getDefault()
                    try {
                        // Generation runs under the English locale, which setAppLocale applies to
                        // both the process default and the context configuration.
                        setAppLocale(Locale.ENGLISH)
                        val start = Calendar.getInstance()
                        val end = Calendar.getInstance()
                        // end is moved 25 units of Calendar field 1 past start. The two calendars
                        // bound the certificate validity set in createKeyGenParameterSpec.
                        end.add(1, 25)
                        val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                        generator.initialize(createKeyGenParameterSpec(start, end))
                        generator.generateKeyPair()
                    } finally {
                        setAppLocale(locale)
                    }
                }
            }

            else -> {
                // Any other kind is the resource role: primary becomes Resources and secondary a
                // package name, which stringResource uses to look up names.
                Preconditions.checkNotNull(context)
                val resources = context.resources
                primary = resources
                // Takes the package name of a fixed resource id, so later lookups search that
                // resource package.
                secondary = resources.getResourcePackageName(2131623987)
            }
        }
    }

    /**
     * Kind 11 wraps a binder either as a platform Messenger in primary or as a MessengerCompat in
     * secondary, leaving the other slot null so callers can test which one is set. Any other
     * interface descriptor is logged and rejected with a RemoteException.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        kind = 11
        val interfaceDescriptor = binder.interfaceDescriptor
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            primary = Messenger(binder)
            secondary = null
        } else {
            if (!Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
                throw RemoteException()
            }
            secondary = MessengerCompat(binder)
            primary = null
        }
    }

    /**
     * Kind 22 keeps the described object in secondary and starts an empty string list in primary.
     * addAttribute fills that list and toString prints it.
     */
    constructor(instance: Any?) {
        kind = 22
        Preconditions.checkNotNull(instance)
        secondary = instance
        primary = ArrayList<String>()
    }

    /**
     * Kind 15 stores the string and the request factory; the writer is not kept.
     */
    constructor(str: String, factory: RequestFactory, writer: LogWriter?) {
        kind = 15
        secondary = str
        primary = factory
    }

    /**
     * Kind 8 resolves names from a string table (primary) and a qualified-name table (secondary),
     * through getString, getQualifiedClassName and isLocalClassName.
     */
    constructor(strings: StringTable, qualifiedNames: QualifiedNameTable) {
        kind = 8
        primary = strings
        secondary = qualifiedNames
    }

    /**
     * Kind 20 is a type-checker context. The map (which may be null) and the equality axioms are
     * consulted only by areEqualTypeConstructors.
     */
    constructor(map: HashMap<*, *>?, equalityAxioms: EqualityAxioms) {
        kind = 20
        primary = map
        secondary = equalityAxioms
    }

    /**
     * Kind 25 holds SQL text and its bind arguments for bindTo. A null args array means nothing is
     * bound.
     */
    constructor(query: String, args: Array<Any?>?) {
        kind = 25
        primary = query
        secondary = args
    }

    /**
     * Kind 27 builds use-case attach state. secondary maps use-case names to attach info in
     * insertion order, and primary is the camera id named in the activeUseCaseAttachState log.
     */
    constructor(str: String, kind: Int) {
        this.kind = kind
        when (kind) {
            27 -> {
                secondary = LinkedHashMap<String, w0>()
                primary = str
            }

            else -> {
                // any other kind is a query without bound arguments
                this.kind = 25
                primary = str
                secondary = null
            }
        }
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 18 keeps two synchronized maps with weak keys, so an entry disappears once its
            // key is no longer reachable elsewhere. failAllCallbacks treats the keys of the first
            // as pending results and those of the second as task sources, each mapped to a
            // Boolean.
            18 -> {
                primary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
                secondary = Collections.synchronizedMap(WeakHashMap<Any, Any>())
            }

            // Kind 24 pairs an empty SparseIntArray with the ApiAvailability singleton.
            24 -> {
                val availability = ApiAvailability.INSTANCE
                primary = SparseIntArray()
                secondary = availability
            }

            // Kind 26 is the camera registry. primary is the lock object that allCameraStates and
            // addCamerasFrom synchronize on, and secondary maps camera ids to cameras.
            26 -> {
                primary = Any()
                secondary = LinkedHashMap<String, Any>()
                HashSet<Any>()
            }

            // Kind 28 needs only one list and leaves secondary null.
            28 -> primary = ArrayList<Any>()
            else -> {
                primary = ArrayList<Any>()
                secondary = ArrayList<Any>()
            }
        }
    }

    /**
     * Kind 1 keeps the registry and the first map; map1 is not stored.
     */
    constructor(registry: ComponentRegistry, map: HashMap<*, *>, map1: HashMap<*, *>) {
        kind = 1
        primary = registry
        secondary = map
    }

    /**
     * Kind 10 is the bounds finder. secondary holds a single BoundFlags, starting with no flags,
     * which findChildView overwrites for every child it tests.
     */
    constructor(callback: BoundsCallback) {
        kind = 10
        primary = callback
        val boundFlags = BoundFlags()
        boundFlags.flags = 0
        secondary = boundFlags
    }

    /**
     * Kind 13 sets primary to an iterator over the message's extension fields and secondary to the
     * current entry, which stays null when there are no extensions. writeUntil advances both.
     */
    constructor(message: ExtendableMessage) {
        kind = 13
        val fieldSet = message.extensions
        val iterator = fieldSet.fields.entries.iterator()
        primary = iterator
        if (iterator.hasNext()) {
            secondary = iterator.next()
        }
    }

    /**
     * Replaces the attach info of a known use case with the new configuration while copying fields
     * e and f from the old entry. Unknown names are ignored rather than added, so this only
     * updates entries already in the map.
     */
    fun updateUseCase(str: String, cameraConfig: o0_2, streamSpec: y0_2?, sessionTemplate: g?, captureTypes: MutableList<Any>) {
        val map = secondary as LinkedHashMap<String, w0>
        if (str !in map) {
            return
        }
        val useCaseAttachInfo = w0(cameraConfig, streamSpec, sessionTemplate, captureTypes)
        useCaseAttachInfo.e = map[str]!!.e
        useCaseAttachInfo.f = map[str]!!.f
        map[str] = useCaseAttachInfo
    }

    /**
     * Appends "name=value" to the list in primary; for example ("width", 3) adds "width=3", and
     * the kind 22 toString joins these entries.
     */
    fun addAttribute(s: String, p1: Any?) {
        val attribute = "$s=$p1"
        (primary as ArrayList<Any>).add(
            attribute
        )
    }

    /**
     * Constraint reports are ignored in this context.
     */
    override fun reportConstraint(type: SimpleTypeMarker, constructor: TypeConstructorMarker) {
    }

    /**
     * Completes the completer in primary with the captured value held in secondary; the future's
     * Void result carries nothing.
     */
    override fun onSuccess(obj: Void?) {
        (primary as Completer<Any?>).set(secondary as CaptureValue)
    }

    /**
     * Fails the same completer with the future's exception, so waiters see the original cause.
     */
    override fun onError(exception: Throwable) {
        (primary as Completer<Any?>).setException(exception)
    }

    /**
     * Forgets the sink that onListen stored in secondary.
     */
    override fun clearResult(arguments: Any?) {
        secondary = null
    }

    /**
     * Replays each queued map to the new listener in queue order and then empties the queue, so a
     * map is delivered once. The sink is then kept in secondary.
     */
    override fun onListen(arguments: Any?, events: EventSink) {
        val list = primary as ArrayList<Map<*, *>>
        for (map in list) {
            events.success(map)
        }
        list.clear()
        secondary = events
    }

    /**
     * Once the task finishes, whatever its outcome, removes this instance's task source (primary)
     * from the map in the secondary slot of the instance held in secondary.
     */
    override fun onComplete(task: Task<Any?>) {
        ((secondary as MultiTypeHandler).secondary as MutableMap<Any?, Any?>).remove(primary as TaskCompletionSource<*>)
    }

    /**
     * Builds a new EventStore on every call from fresh time sources, the default config, the
     * schema manager from the provider in primary and the value provider in secondary.
     */
    override fun get(): Any {
        val timeSource = TimeSource(22)
        val monotonicClock = MonotonicClock(22)
        val config = EventStoreConfig.DEFAULT
        val schemaManager = (primary as InstanceProvider).get()
        return EventStore(timeSource, monotonicClock, config, schemaManager as SchemaManager, secondary as ValueProvider)
    }

    /**
     * Collects field b of every use case whose e is true, in insertion order, and returns it as a
     * read-only collection.
     */
    val activeUseCaseDefaults: MutableCollection<Any>
        get() {
            val arrayList: MutableList<Any> = ArrayList()
            for ((_, value) in secondary as LinkedHashMap<String, w0>) {
                if (value.e) {
                    arrayList.add(value.b)
                }
            }
            return Collections.unmodifiableCollection(arrayList)
        }

    /**
     * Unwraps an AES secret key that was wrapped for the RSA key pair under the alias in primary,
     * using the stored private key. Throws when the alias has no key or its entry is not a private
     * key, for example before the kind 29 constructor has generated the pair.
     */
    fun unwrapKey(wrappedKeyBytes: ByteArray): Key {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val keyAlias = primary as String
        val privateKey = keyStore.getKey(keyAlias, null) ?: throw Exception(StringConcat.concat("No key found under alias: ", keyAlias))
        if (privateKey !is PrivateKey) {
            throw Exception("Not an instance of a PrivateKey")
        }
        // Each read of rsaCipher creates a new Cipher, so no cipher state carries over between
        // unwraps.
        val cipher = rsaCipher
        // createEncryptionSpec returns null, so the cipher initializes with its default
        // parameters.
        cipher.init(Cipher.UNWRAP_MODE, privateKey, createEncryptionSpec())
        return cipher.unwrap(wrappedKeyBytes, "AES", Cipher.SECRET_KEY)
    }

    /**
     * RSA with ECB and PKCS1 padding from a named provider, matching the block mode and padding
     * declared in createKeyGenParameterSpec.
     */
    val rsaCipher: Cipher
        get() = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")

    /**
     * Same filter as activeUseCaseDefaults, but collects field a of each entry whose e is true.
     */
    val activeUseCaseConfigs: MutableCollection<Any>
        get() {
            val arrayList: MutableList<Any> = ArrayList()
            for ((_, value) in secondary as LinkedHashMap<String, w0>) {
                if (value.e) {
                    arrayList.add(value.a)
                }
            }
            return Collections.unmodifiableCollection(arrayList)
        }

    /**
     * Copies all cameras into a new set while holding the lock in primary, so callers can iterate
     * the snapshot while addCamerasFrom changes the map.
     */
    val allCameraStates: LinkedHashSet<Any?>
        get() {
            synchronized(primary!!) {
                return LinkedHashSet((secondary as LinkedHashMap<String, Any?>).values)
            }
        }

    /**
     * Returns false for names never added; otherwise returns the entry's e.
     */
    fun isUseCaseAttached(str: String): Boolean {
        val map = secondary as LinkedHashMap<String, w0>
        if (!map.containsKey(str)) {
            return false
        }
        return map[str]!!.e
    }

    /**
     * Registers every camera the factory reports, keyed by id, and overwrites an existing id. A
     * CameraUnavailableException is rethrown as an InitializationException, and cameras added
     * before it remain in the map.
     */
    fun addCamerasFrom(factory: CameraFactory) {
        synchronized(primary!!) {
            try {
                // Copying the ids into a LinkedHashSet drops duplicates and keeps the factory's
                // order.
                val cameraId = LinkedHashSet(factory.availableCameraIds)
                for (check in cameraId) {
                    Logger.debug("CameraRepository", "Added camera: $check")
                    (secondary as LinkedHashMap<String, Any>)[check] = factory.getCamera(check)
                }
            } catch (cameraUnavailableException: CameraUnavailableException) {
                throw InitializationException(cameraUnavailableException)
            }
        }
    }

    /**
     * Adds config a of each use case whose e is true to a new builder, then logs those names
     * together with the camera id from primary.
     */
    val activeUseCaseAttachState: n0_2
        get() {
            val validatingBuilder = n0_2()
            val arrayList: MutableList<String> = ArrayList()
            for ((str, useCaseAttachInfo) in secondary as LinkedHashMap<String, w0>) {
                if (useCaseAttachInfo.e) {
                    validatingBuilder.a(useCaseAttachInfo.a)
                    arrayList.add(str)
                }
            }
            Logger.debug("UseCaseAttachState", "All use case: $arrayList for camera: ${primary as String}")
            return validatingBuilder
        }

    /**
     * Looks up a string by resource name in the package held in secondary. getIdentifier returns 0
     * for an unknown name, and that case gives null instead of an exception.
     */
    fun stringResource(name: String): String? {
        val packageName = secondary as String
        val resources = primary as Resources
        val resId = resources.getIdentifier(name, "string", packageName)
        return if (resId == 0) {
            null
        } else resources.getString(resId)
    }

    /**
     * Returns primary as the package name; this only works for roles where primary holds a String.
     */
    override fun packageNameValue(): String {
        return primary as String
    }

    /**
     * If the task succeeded and its bundle contains "google.messenger", resends the request bundle
     * in secondary through the Rpc in primary and returns that unwrapped task instead. Failed
     * tasks and other bundles pass through unchanged.
     */
    override fun unwrapMessage(task: Task<Bundle>): Task<Bundle> {
        var result = task
        val rpc = primary as Rpc
        if (result.isSuccessful()) {
            val bundle = result.getResult()
            if (bundle != null && bundle.containsKey("google.messenger")) {
                result = rpc.send(secondary as Bundle).continueWithTask(RpcExecutors.DIRECT, RpcContinuations.UNWRAP)
            }
        }
        return result
    }

    /**
     * Looks through the parser's attributes for "id" and turns its value into an integer. It then
     * reads the elements that follow into a single ConstraintSet, which is stored in the
     * SparseArray in secondary under that id.
     */
    fun loadConstraintSetFromXml(context: Context, xmlPullParser: XmlResourceParser) {
        val constraintSet = ConstraintSet()
        val attributeCount = xmlPullParser.attributeCount
        var i = 0
        while (i < attributeCount) {
            val attributeName = xmlPullParser.getAttributeName(i)
            val attributeValue = xmlPullParser.getAttributeValue(i)
            if (attributeName == null || attributeValue == null || "id" != attributeName) {
                i++
                continue
            }
            var identifier: Int
            // A value with a slash, such as "@+id/main", is resolved by the part after the slash
            // within the app's package.
            if (attributeValue.contains("/")) {
                val string: String = attributeValue.substring(attributeValue.indexOf('/') + 1)
                identifier = context.resources.getIdentifier(string, "id", context.packageName)
            } else {
                identifier = -1
            }
            // Without a slash, everything after the first character is parsed as a number, so
            // "#12" gives 12. A one-character value only logs an error and keeps -1.
            if (identifier == -1) {
                if (attributeValue.length > 1) {
                    identifier = attributeValue.substring(1).toInt()
                } else {
                    Log.e(
                        "ConstraintLayoutStates",
                        "error in parsing id"
                    )
                }
            }
            try {
                // Walks XmlPullParser events until end of document (1); 0 is the document start, 2
                // a start tag and 3 an end tag.
                var eventType = xmlPullParser.eventType
                var arrayList: Constraint? = null
                loop@ while (eventType != 1) {
                    if (eventType != 0) {
                        if (eventType != 2) {
                            if (eventType == 3) {
                                val name = xmlPullParser.name.lowercase(Locale.ROOT)
                                // End tags are matched case-insensitively. Closing constraintSet
                                // stops the walk. Closing a constraint, override or guideline
                                // files the current Constraint under its view id.
                                val identifier2: Int = when (name) {
                                    "guideline" -> 3
                                    "constraint" -> 1
                                    "constraintoverride" -> 2
                                    "constraintset" -> 0
                                    else -> -1
                                }
                                if (identifier2 == 0) {
                                    break@loop
                                }
                                if (identifier2 == 1 || identifier2 == 2 || identifier2 == 3) {
                                    constraintSet.constraints.put(
                                        arrayList!!.viewId, arrayList
                                    )
                                    // Clearing the current Constraint makes child tags that appear
                                    // before the next Constraint throw below.
                                    arrayList = null
                                }
                            }
                        } else {
                            val name = xmlPullParser.name
                            // Start tags are matched with exact case, and the numbers are local
                            // branch codes only.
                            val hashCode: Int = when (name) {
                                "Layout" -> 6
                                "Motion" -> 7
                                "ConstraintOverride" -> 1
                                "PropertySet" -> 4
                                "Transform" -> 5
                                "Guideline" -> 2
                                "CustomMethod" -> 9
                                "Barrier" -> 3
                                "CustomAttribute" -> 8
                                "Constraint" -> 0
                                else -> -1
                            }
                            when (hashCode) {
                                // The boolean tells createConstraint whether the element is an
                                // override; only ConstraintOverride passes true.
                                0 -> {
                                    arrayList = ConstraintSet.createConstraint(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        false
                                    )
                                }

                                1 -> {
                                    arrayList = ConstraintSet.createConstraint(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        true
                                    )
                                }

                                2 -> {
                                    arrayList = ConstraintSet.createConstraint(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        false
                                    )
                                    // A Guideline is read as a plain constraint and then flagged
                                    // as a guideline.
                                    arrayList!!.layout.isGuideline = true
                                }

                                3 -> {
                                    arrayList = ConstraintSet.createConstraint(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        false
                                    )
                                    // A Barrier is read as a plain constraint with helper type 1
                                    // on its layout.
                                    arrayList!!.layout.helperType = 1
                                }

                                // Child elements need an open Constraint. Without one, the parse
                                // ends with a RuntimeException carrying the XML line number, which
                                // the catch blocks below do not handle.
                                4 -> if (arrayList == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                    )
                                } else {
                                    arrayList.propertySet.fillFromAttributes(context, Xml.asAttributeSet(xmlPullParser))
                                }

                                5 -> if (arrayList == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                    )
                                } else {
                                    arrayList.transform.fillFromAttributes(context, Xml.asAttributeSet(xmlPullParser))
                                }

                                6 -> if (arrayList == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                    )
                                } else {
                                    arrayList.layout.fillFromAttributes(context, Xml.asAttributeSet(xmlPullParser))
                                }

                                7 -> if (arrayList == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                    )
                                } else {
                                    arrayList.motion.fillFromAttributes(context, Xml.asAttributeSet(xmlPullParser))
                                }

                                // Custom attribute and custom method elements both go into the
                                // same customAttributes map of the current Constraint.
                                8, 9 -> if (arrayList == null) {
                                    throw RuntimeException(
                                        "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                    )
                                } else {
                                    CustomAttributes.parse(
                                        context,
                                        xmlPullParser,
                                        arrayList.customAttributes
                                    )
                                }
                            }
                        }
                    } else {
                        xmlPullParser.name
                    }
                    eventType = xmlPullParser.next()
                }
            } catch (e: XmlPullParserException) {
                // After XML or I/O errors are logged, the constraints read so far are still stored
                // below under the id.
                Log.e(
                    "ConstraintSet",
                    "Error parsing XML resource",
                    e
                )
            } catch (e2: IOException) {
                Log.e(
                    "ConstraintSet",
                    "Error parsing XML resource",
                    e2
                )
            }
            (secondary as SparseArray<ConstraintSet>).put(identifier, constraintSet)
            // Only the first id attribute leads to a parse, because the attribute loop ends after
            // one set is stored.
            break
        }
    }

    /**
     * Walks children from fromIndex toward toIndex, excluding toIndex, in either direction: 0 to 3
     * visits 0, 1, 2 and 3 to 0 visits 3, 2, 1. The first child matching preferredFlags is
     * returned at once. Otherwise the result is the last child matching acceptableFlags, or null.
     * Equal indices test nothing, and a flag value of 0 skips that test.
     */
    fun findChildView(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val lineCount = primary as BoundsCallback
        val layoutManager_getOrientationHelperInfinite_verticalHelper: Int =
            lineCount.parentStart()
        val layoutManager_getOrientationHelperInfinite_horizontalHelper: Int = lineCount.parentEnd()
        val step = if (toIndex > fromIndex) 1 else -1
        var view: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val childAt: View? = lineCount.childAt(index)
            val px: Int = lineCount.childStart(childAt)
            val layoutManager_getDecoratedMeasurementHorizontalInfinite_horizontalHelper: Int =
                lineCount.childEnd(
                    childAt
                )
            // The BoundFlags from secondary is overwritten with the parent and child edges before
            // each test, so its state only reflects the child being checked.
            val boundFlags = secondary as BoundFlags
            boundFlags.rvStart = layoutManager_getOrientationHelperInfinite_verticalHelper
            boundFlags.rvEnd = layoutManager_getOrientationHelperInfinite_horizontalHelper
            boundFlags.childStart = px
            boundFlags.childEnd = layoutManager_getDecoratedMeasurementHorizontalInfinite_horizontalHelper
            if (preferredFlags != 0) {
                boundFlags.flags = preferredFlags
                if (boundFlags.boundsMatch()) {
                    return childAt
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.flags = acceptableFlags
                if (boundFlags.boundsMatch()) {
                    view = childAt
                }
            }
            index += step
        }
        return view
    }

    /**
     * Follows parent links from index until -1 and puts each short name at the front of the
     * package or class list, so both read outermost first. Any LOCAL segment marks the name as
     * local. Example: Entry (class) under Map (class) under collections (package) under kotlin
     * (package) gives ([kotlin, collections], [Map, Entry], false).
     */
    fun getQualifiedNameParts(index: Int): Triple<List<String>, List<String>, Boolean> {
        val linkedList = LinkedList<String>()
        val linkedList2 = LinkedList<String>()
        var local = false
        var current = index
        while (current != -1) {
            val record = (secondary as QualifiedNameTable).names[current] as QualifiedName
            val stringValue = (primary as StringTable).strings[record.shortName] as String
            // A record without a kind makes the !! throw; kinds other than the three listed add
            // nothing.
            when (record.kind!!) {
                QualifiedNameKind.CLASS -> linkedList2.addFirst(stringValue)
                QualifiedNameKind.PACKAGE -> linkedList.addFirst(stringValue)
                QualifiedNameKind.LOCAL -> {
                    linkedList2.addFirst(stringValue)
                    local = true
                }

                else -> {}
            }
            current = record.parentQualifiedName
        }
        return Triple(
            linkedList,
            linkedList2,
            local
        )
    }

    override fun getString(index: Int): String {
        return (primary as StringTable).strings[index] as String
    }

    /**
     * Joins package parts with '/' and class parts with '.', as in "kotlin/collections/Map.Entry";
     * with no package parts only the class part is returned.
     */
    override fun getQualifiedClassName(index: Int): String {
        val parts = getQualifiedNameParts(index)
        val packageParts = parts.first
        val className = parts.second.joinToString(".")
        return if (!packageParts.isEmpty()) packageParts.joinToString("/") + "/" + className else className
    }

    override fun isLocalClassName(index: Int): Boolean {
        return getQualifiedNameParts(index).third
    }

    /**
     * Copies each map while holding that map's own lock, then fails the entries from the copies,
     * so the failure calls run with no lock held. With failAll false, only entries whose value is
     * true are failed.
     */
    fun failAllCallbacks(failAll: Boolean, status: Status) {
        var entry: HashMap<Any?, Boolean>
        var entry2: HashMap<Any?, Boolean>
        synchronized(primary as Map<*, *>) {
            entry = HashMap(primary as Map<Any?, Boolean>)
        }
        synchronized(secondary as Map<*, *>) {
            entry2 = HashMap(secondary as Map<Any?, Boolean>)
        }
        for ((key, value) in entry.entries) {
            // Pending results are force-failed with the status unless they already have a result.
            if (failAll || value) {
                (key as BasePendingResult<*>).forceFailureUnlessReady(status)
            }
        }
        for ((key2, value2) in entry2.entries) {
            // Task sources fail with an ApiException that wraps the same status.
            if (failAll || value2) {
                (key2 as TaskCompletionSource<*>).setException(ApiException(status))
            }
        }
    }

    /**
     * Reads the whole persisted file in 16384-byte chunks and parses it as JSON. A missing or
     * unreadable file or malformed JSON gives an empty object, so every field falls back to its
     * default: null strings, zero times and ATTEMPT_MIGRATION status.
     */
    fun readPersistedInstallation(): InstallationEntry {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        var jsonObject: JSONObject
        try {
            jsonObject = FileInputStream(getPersistedInstallationFile()).use { fileInputStream ->
                var parsed: JSONObject
                while (true) {
                    val readBytes = fileInputStream.read(buffer, 0, 16384)
                    // read returns a negative count at end of file, and only then is the collected
                    // text parsed.
                    if (readBytes < 0) {
                        parsed = JSONObject(byteArrayOutputStream.toString())
                        break
                    }
                    byteArrayOutputStream.write(buffer, 0, readBytes)
                }
                parsed
            }
        } catch (e: IOException) {
            jsonObject = JSONObject()
        } catch (e: JSONException) {
            jsonObject = JSONObject()
        }
        val fid: String? = jsonObject.optString("Fid", null)
        val attemptMigration = RegistrationStatus.ATTEMPT_MIGRATION
        // Status is stored as the enum ordinal; an ordinal outside the enum's range throws at
        // values()[...] below.
        val statusOrdinal: Int = jsonObject.optInt("Status", attemptMigration.ordinal)
        val authToken: String? = jsonObject.optString("AuthToken", null)
        val refreshToken: String? = jsonObject.optString("RefreshToken", null)
        val tokenCreationEpochInSecs: Long = jsonObject.optLong("TokenCreationEpochInSecs", 0L)
        val expiresInSecs: Long = jsonObject.optLong("ExpiresInSecs", 0L)
        val fisError: String? = jsonObject.optString("FisError", null)
        InstallationEntry.DEFAULT_FLAGS
        // The builder is first given defaults (zero times, ATTEMPT_MIGRATION) with their set bits
        // marked, then every parsed value overwrites them.
        val builder = InstallationEntryBuilder()
        builder.tokenCreationEpochInSecs = 0L
        // Bit 2 is set together with tokenCreationEpochInSecs and bit 1 together with
        // expiresInSecs, both here and again after the parsed values.
        builder.setBits = (builder.setBits.toInt() or 2).toByte()
        builder.setRegistrationStatus(attemptMigration)
        builder.expiresInSecs = 0L
        builder.setBits = (builder.setBits.toInt() or 1).toByte()
        builder.fid = fid
        builder.setRegistrationStatus(RegistrationStatus.values()[statusOrdinal])
        builder.authToken = authToken
        builder.refreshToken = refreshToken
        builder.tokenCreationEpochInSecs = tokenCreationEpochInSecs
        val bits = (builder.setBits.toInt() or 2).toByte()
        builder.expiresInSecs = expiresInSecs
        builder.setBits = (bits.toInt() or 1).toByte()
        builder.fisError = fisError
        return builder.build()
    }

    /**
     * Builds the File once, using a second null check inside synchronized(this) so concurrent
     * first callers create only one. The file name embeds the app's persistence key, giving each
     * app handle its own file.
     */
    fun getPersistedInstallationFile(): File {
        if (primary == null) {
            synchronized(this) {
                if (primary == null) {
                    val app = secondary as AppHandle
                    // checkNotDeleted runs before the app's files directory is touched.
                    app.checkNotDeleted()
                    val filesDir = app.applicationContext.filesDir
                    val filePath =
                        "PersistedInstallation." + (secondary as AppHandle).persistenceKey() + ".json"
                    primary = File(filesDir, filePath)
                }
            }
        }
        return primary as File
    }

    /**
     * Writes every field as JSON into a temp file in the same files directory, then renames it
     * over the persisted file instead of writing that file in place. JSON and I/O failures are
     * swallowed, including a failed rename, and in that case the old file stays.
     */
    fun writePersistedInstallation(entry: InstallationEntry) {
        try {
            val jSONObject = JSONObject()
            val KEY_FIREBASE_INSTALLATION_ID: String =
                "Fid"
            // org.json leaves out a key whose value is null, and readPersistedInstallation reads a
            // missing key back as null.
            jSONObject.put(KEY_FIREBASE_INSTALLATION_ID, entry.fid)
            val KEY_FIREBASE_INSTALLATION_STATUS: String =
                "Status"
            // The status is written as its ordinal, the form readPersistedInstallation expects.
            jSONObject.put(KEY_FIREBASE_INSTALLATION_STATUS, entry.registrationStatus.ordinal)
            val KEY_AUTH_TOKEN: String =
                "AuthToken"
            jSONObject.put(KEY_AUTH_TOKEN, entry.authToken)
            val KEY_REFRESH_TOKEN: String =
                "RefreshToken"
            jSONObject.put(KEY_REFRESH_TOKEN, entry.refreshToken)
            val KEY_TOKEN_CREATION_TIME: String =
                "TokenCreationEpochInSecs"
            jSONObject.put(KEY_TOKEN_CREATION_TIME, entry.tokenCreationEpochInSecs)
            val KEY_TOKEN_EXPIRATION_TIME: String =
                "ExpiresInSecs"
            jSONObject.put(KEY_TOKEN_EXPIRATION_TIME, entry.expiresInSecs)
            val KEY_FIS_ERROR: String = "FisError"
            jSONObject.put(KEY_FIS_ERROR, entry.fisError)
            val app = secondary as AppHandle
            app.checkNotDeleted()
            val createTempFile: File = File.createTempFile(
                "PersistedInstallation", "tmp",
                app.applicationContext.filesDir
            )
            FileOutputStream(createTempFile).use { fileOutputStream ->
                fileOutputStream.write(jSONObject.toString().toByteArray(StandardCharsets.UTF_8))
            }
            if (!createTempFile.renameTo(getPersistedInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (e2: IOException) {
        }
    }

    /**
     * Releases the lock before closing its channel. An I/O failure in either step is logged and
     * ignored; if release throws, the close is skipped.
     */
    fun releaseLock() {
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Sets the process-wide default locale and the locale on the context's current Configuration
     * object, using the Context held in secondary.
     */
    fun setAppLocale(locale: Locale) {
        Locale.setDefault(locale)
        val context = secondary as Context
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        context.createConfigurationContext(configuration)
    }

    /**
     * Key pair spec for the alias in primary with purpose flags 3, certificate subject CN=<alias>,
     * serial 1, SHA-256 digest and ECB with PKCS1 padding. The certificate is valid from start to
     * end.
     */
    fun createKeyGenParameterSpec(start: Calendar, end: Calendar): KeyGenParameterSpec {
        val keyAlias = primary as String
        return KeyGenParameterSpec.Builder(keyAlias, 3)
            .setCertificateSubject(X500Principal(StringConcat.concat("CN=", keyAlias)))
            .setDigests("SHA-256")
            .setBlockModes("ECB").setEncryptionPaddings("PKCS1Padding")
            .setCertificateSerialNumber(BigInteger.valueOf(1L))
            .setCertificateNotBefore(start.time)
            .setCertificateNotAfter(end.time).build()
    }

    /**
     * Returns no explicit parameters; unwrapKey passes this null to Cipher.init.
     */
    fun createEncryptionSpec(): AlgorithmParameterSpec? {
        return null
    }

    /**
     * The alias is the context's package name plus a fixed suffix, so each package gets its own
     * key entry.
     */
    fun buildKeyAlias(): String {
        return (secondary as Context).packageName + ".FlutterSecureStoragePluginKey"
    }

    /**
     * Creates a visitor for the method whose signature is its name followed by its JVM descriptor,
     * so "get" with "(I)Ljava/lang/Object;" gives "get(I)Ljava/lang/Object;".
     */
    fun visitMethod(name: Name, desc: String): MethodAnnotationVisitor {
        val nameString = name.asString()
        val signature = MemberSignature(nameString + desc)
        return MethodAnnotationVisitor(this, signature)
    }

    /**
     * Writes extension fields in iterator order until it meets one numbered limit or higher, or
     * runs out. The stopping entry stays in secondary, so the next call resumes from it. Example:
     * fields 5, 10 and 20 with limit 15 write 5 and 10 and leave 20 current.
     */
    fun writeUntil(limit: Int, output: CodedOutput) {
        while (true) {
            val entry = secondary as Map.Entry<*, *>?
            if (entry == null || (entry.key as ExtensionDescriptor).number >= limit) {
                return
            }
            val descriptor = (secondary as Map.Entry<*, *>).key as ExtensionDescriptor
            val value = (secondary as Map.Entry<*, *>).value
            FieldSet.DEFAULT_INSTANCE
            val type = descriptor.type
            val repeated = descriptor.isRepeated
            val number = descriptor.number
            // Repeated fields write their own tag before each element.
            if (repeated) {
                for (element in value as List<*>) {
                    if (type == WireFieldType.GROUP) {
                        val message = element as MessageLite
                        // Groups are framed by wire types 3 and 4 on the same field number, with
                        // the message body in between, as the protobuf group encoding requires.
                        output.writeTag(number, 3)
                        message.writeTo(output)
                        output.writeTag(number, 4)
                        continue
                    }
                    output.writeTag(number, type.wireType())
                    FieldSet.writeElementNoTag(output, type, element)
                }
            } else if (type == WireFieldType.GROUP) {
                val message = value as MessageLite
                output.writeTag(number, 3)
                message.writeTo(output)
                output.writeTag(number, 4)
            } else {
                output.writeTag(number, type.wireType())
                FieldSet.writeElementNoTag(output, type, value)
            }
            // Moves to the next entry, or to null once the iterator is exhausted, which ends this
            // call and every later one.
            val iterator = primary as Iterator<*>
            if (iterator.hasNext()) {
                secondary = iterator.next() as Map.Entry<*, *>
                continue
            }
            secondary = null
        }
    }

    /**
     * Handles "showToast" and "cancel" from the channel and keeps the current toast in secondary
     * so that cancel can reach it. Any other method answers notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val method = call.method
        var view: View? = null
        if (method == "showToast") {
            // toString on a missing argument gives "null", so an absent msg is shown as that text.
            val msg = call.argument<Any?>("msg").toString()
            val length = call.argument<Any?>("length").toString()
            val gravity = call.argument<Any?>("gravity").toString()
            val bgColor = call.argument<Number?>("bgcolor")
            val textColor = call.argument<Number?>("textcolor")
            val fontSize = call.argument<Number?>("fontSize")
            val fontAsset = call.argument<String?>("fontAsset")
            // "top" and "center" have their own values; anything else, including a missing
            // gravity, takes 80.
            val toastGravity: Int = if (gravity == "top") {
                48
            } else if (gravity == "center") {
                17
            } else {
                80
            }
            // "long" gives 1; any other length, or none, gives 0.
            val duration = if (length == "long") 1 else 0
            val context = primary as Context
            // With a background color, a custom layout is inflated and tinted. Without one, the
            // stock text toast is restyled instead.
            if (bgColor != null) {
                val inflater = context.getSystemService("layout_inflater") as LayoutInflater
                val layout = inflater.inflate(2131427418, null)
                val text = layout.findViewById<View>(2131231092) as TextView
                text.text = msg
                val drawable = context.getDrawable(2131165302)!!
                // The color number is used as an int color; SRC_IN keeps the drawable's shape and
                // replaces its color.
                drawable.setColorFilter(bgColor.toInt(), PorterDuff.Mode.SRC_IN)
                text.background = drawable
                if (fontSize != null) {
                    text.textSize = fontSize.toFloat()
                }
                if (textColor != null) {
                    text.setTextColor(textColor.toInt())
                }
                val toast = Toast(context)
                secondary = toast
                toast.duration = duration
                if (fontAsset != null) {
                    val assets = context.assets
                    // The font asset name is first mapped to a lookup key, which is then loaded as
                    // a typeface from the app assets.
                    val lookupKey = (Injector.instance().assetLoader as AssetLoader).lookupKeyForAsset(fontAsset)
                    text.typeface = Typeface.createFromAsset(assets, lookupKey)
                }
                val shownToast = secondary as Toast?
                if (shownToast != null) {
                    shownToast.setView(layout)
                }
            } else {
                Log.d("JORDAN", "showToast: $bgColor $textColor $fontSize $fontAsset")
                val toast = Toast.makeText(context, msg, duration)
                secondary = toast
                // Before Android R the stock toast view can be restyled. From R on, font size,
                // text color and font are not applied in this branch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (toast != null) {
                        view = toast.view
                    }
                    val messageView = view!!.findViewById<View>(android.R.id.message)
                    val text = messageView as TextView
                    if (fontSize != null) {
                        text.textSize = fontSize.toFloat()
                    }
                    if (textColor != null) {
                        text.setTextColor(textColor.toInt())
                    }
                    if (fontAsset != null) {
                        val assets = context.assets
                        val lookupKey = (Injector.instance().assetLoader as AssetLoader).lookupKeyForAsset(fontAsset)
                        text.typeface = Typeface.createFromAsset(assets, lookupKey)
                    }
                }
            }
            try {
                // Center uses a y offset of 0; top and every other gravity use 100. Any exception
                // from setGravity is swallowed.
                if (toastGravity != 17) {
                    if (toastGravity != 48) {
                        val toast = secondary as Toast?
                        if (toast != null) {
                            toast.setGravity(toastGravity, 0, 100)
                        }
                    } else {
                        val toast = secondary as Toast?
                        if (toast != null) {
                            toast.setGravity(toastGravity, 0, 100)
                        }
                    }
                } else {
                    val toast = secondary as Toast?
                    if (toast != null) {
                        toast.setGravity(toastGravity, 0, 0)
                    }
                }
            } catch (e: Exception) {
            }
            // Inside an Activity the toast is shown on the UI thread through a dispatch runnable;
            // otherwise show is called directly on the current thread.
            if (context is Activity) {
                context.runOnUiThread(DispatchRunnable(19, this))
            } else {
                val toast = secondary as Toast?
                if (toast != null) {
                    toast.show()
                }
            }
            // From Android R on, a callback wrapping this handler is attached to the toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val toast = secondary as Toast?
                if (toast != null) {
                    toast.addCallback(ToastCallback(this))
                }
            }
            (result as ChannelResult).success(true)
        } else if (method == "cancel") {
            // cancel still reports success when no toast is held.
            val toast = secondary as Toast?
            if (toast != null) {
                toast.cancel()
                secondary = null
            }
            (result as ChannelResult).success(true)
        } else {
            (result as ChannelResult).notImplemented()
        }
    }

    /**
     * Binds each argument by its runtime type at 1-based positions. index is incremented before
     * binding, so args[0] goes to position 1. Booleans bind as 1 or 0, every integral type as a
     * long and Float or Double as a double. Any other type throws an IllegalArgumentException that
     * names the value and position.
     */
    override fun bindTo(program: SupportSQLiteProgram) {
        val args = secondary as Array<Any?>?
        if (args != null) {
            val length = args.size
            var index = 0
            while (index < length) {
                val arg = args[index]
                index++
                when (arg) {
                    null -> program.bindNull(index)
                    is ByteArray -> program.bindBlob(index, arg)
                    is Float -> program.bindDouble(index, arg.toFloat().toDouble())
                    is Double -> program.bindDouble(index, arg.toDouble())
                    is Long -> program.bindLong(arg.toLong(), index)
                    is Int -> program.bindLong(arg.toInt().toLong(), index)
                    is Short -> program.bindLong(arg.toShort().toLong(), index)
                    is Byte -> program.bindLong(arg.toByte().toLong(), index)
                    is String -> program.bindString(index, arg)
                    is Boolean -> program.bindLong(if (arg) 1L else 0L, index)
                    else -> throw IllegalArgumentException(
                        "Cannot bind " + arg + " at index " + index +
                                " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                    )
                }
            }
        }
    }

    /**
     * Finds the Kotlin class for the id through the finder in primary, using the default metadata
     * version, and reads its class data with the resolver in secondary. Returns null when the
     * class is not found.
     */
    override fun findClassData(classId: ClassId): ClassData? {
        val resolver = secondary as DescriptorResolver
        resolver.components().configuration
        val metadataVersion = MetadataVersion.DEFAULT
        val kotlinClass = ClassLookup.findKotlinClass(primary as ClassFinder, classId, metadataVersion) ?: return null
        ClassIds.classIdOf(kotlinClass.klass).equals(classId)
        return resolver.readClassData(kotlinClass)
    }

    override fun possibleIntegerTypes(type: SimpleTypeMarker): Set<*> {
        return ClassicTypeSystem.possibleIntegerTypes(this, type)
    }

    override fun asNewCapturedType(type: SimpleTypeMarker): NewCapturedType {
        return ClassicTypeSystem.asNewCapturedType(this, type)
    }

    override fun typeParameterVariance(typeParameter: TypeParameterDescriptor): TypeVariance {
        return VarianceConverter.toTypeVariance(typeParameter.variance())
    }

    /**
     * A flexible type yields its lower bound. Anything else must already be a simple type,
     * otherwise the !! throws.
     */
    override fun lowerBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
        val flexible = ClassicTypeSystem.asFlexibleType(type)
        if (flexible != null) {
            val lower = ClassicTypeSystem.lowerBound(flexible)
            if (lower != null) {
                return lower
            }
        }
        return ClassicTypeSystem.asSimpleType(type)!!
    }

    /**
     * A flexible type yields its upper bound. Anything else must already be a simple type,
     * otherwise the !! throws.
     */
    override fun upperBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
        val flexible = ClassicTypeSystem.asFlexibleType(type)
        if (flexible != null) {
            val upper = ClassicTypeSystem.upperBound(flexible)
            if (upper != null) {
                return upper
            }
        }
        return ClassicTypeSystem.asSimpleType(type)!!
    }

    override fun asArgumentList(type: SimpleTypeMarker): TypeArgumentListMarker {
        return ClassicTypeSystem.asArgumentList(type)
    }

    override fun argumentsCount(type: KotlinTypeMarker): Int {
        return ClassicTypeSystem.argumentsCount(type)
    }

    override fun isDenotable(constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.isDenotable(constructor)
    }

    /**
     * Removes a definitely-not-null wrapper; any other type is returned as given.
     */
    override fun originalIfDefinitelyNotNullable(type: SimpleTypeMarker): SimpleTypeMarker {
        val definitelyNotNull = ClassicTypeSystem.asDefinitelyNotNullType(type)
        if (definitelyNotNull != null) {
            val original = ClassicTypeSystem.original(definitelyNotNull)
            if (original != null) {
                return original
            }
        }
        return type
    }

    override fun inspectSimpleType(type: SimpleTypeMarker) {
        ClassicTypeSystem.inspectSimpleType(type)
    }

    override fun isStarProjection(projection: TypeProjection): Boolean {
        return ClassicTypeSystem.isStarProjection(projection)
    }

    override fun projectionType(projection: TypeProjection): UnwrappedType {
        return ClassicTypeSystem.projectionType(projection)
    }

    override fun original(type: DefinitelyNotNullType): SimpleType {
        return ClassicTypeSystem.original(type)
    }

    override fun createFlexibleType(lowerBound: SimpleTypeMarker, upperBound: SimpleTypeMarker): UnwrappedType {
        return ClassicTypeSystem.createFlexibleType(this, lowerBound, upperBound)
    }

    override fun isClassTypeConstructor(constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.isClassTypeConstructor(constructor)
    }

    override fun isIntersection(constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.isIntersection(constructor)
    }

    override fun isRawType(type: KotlinTypeMarker): Boolean {
        return type is RawTypeImpl
    }

    override fun isIntegerLiteralTypeConstructor(constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.isIntegerLiteralTypeConstructor(constructor)
    }

    /**
     * Uses the type itself when it is simple, otherwise the lower bound of a flexible type, and
     * returns that type's constructor.
     */
    override fun typeConstructorOfType(type: KotlinTypeMarker): TypeConstructor {
        val simple = ClassicTypeSystem.asSimpleType(type)
        return ClassicTypeSystem.typeConstructor(if (simple == null) lowerBoundIfFlexible(type) else simple)
    }

    override fun isOldCapturedType(type: CapturedTypeMarker): Boolean {
        return type is CapturedType
    }

    /**
     * Only simple types can be definitely-not-null here; flexible types always give false.
     */
    override fun isDefinitelyNotNullType(type: KotlinTypeMarker): Boolean {
        val simple = ClassicTypeSystem.asSimpleType(type)
        return (if (simple != null) ClassicTypeSystem.asDefinitelyNotNullType(simple) else null) != null
    }

    override fun supertypes(constructor: TypeConstructorMarker): Collection<*> {
        return ClassicTypeSystem.supertypes(constructor)
    }

    override fun capturedTypeConstructor(type: CapturedTypeMarker): NewCapturedTypeConstructor {
        return ClassicTypeSystem.capturedTypeConstructor(type)
    }

    override fun asCapturedType(type: SimpleTypeMarker): CapturedTypeMarker? {
        return ClassicTypeSystem.asCapturedType(this, type)
    }

    /**
     * True when the two bounds differ in nullability, as in a flexible String..String?; a
     * non-flexible type compares with itself and gives false.
     */
    override fun hasFlexibleNullability(type: UnwrappedType): Boolean {
        return ClassicTypeSystem.isMarkedNullable(lowerBoundIfFlexible(type)) !=
                ClassicTypeSystem.isMarkedNullable(upperBoundIfFlexible(type))
    }

    /**
     * Accepts either a simple type, whose arguments are counted, or an ArgumentList. Anything else
     * fails with an IllegalStateException from error.
     */
    override fun argumentListSize(list: TypeArgumentListMarker): Int {
        val size: Int
        if (list is SimpleTypeMarker) {
            size = ClassicTypeSystem.argumentsCount(list as KotlinTypeMarker)
        } else {
            if (list !is ArgumentList) {
                error("unknown type argument list type: $list, ${list::class}")
            }
            size = list.size
        }
        return size
    }

    override fun isProjectionNotNull(type: CapturedTypeMarker): Boolean {
        return ClassicTypeSystem.isProjectionNotNull(type)
    }

    override fun inspectFlexibleType(type: KotlinTypeMarker) {
        ClassicTypeSystem.asFlexibleType(type)
    }

    override fun asFlexibleType(type: KotlinTypeMarker): FlexibleType? {
        return ClassicTypeSystem.asFlexibleType(type)
    }

    override fun isMarkedNullable(type: SimpleTypeMarker): Boolean {
        return ClassicTypeSystem.isMarkedNullable(type)
    }

    override fun asSimpleType(type: KotlinTypeMarker): SimpleType? {
        return ClassicTypeSystem.asSimpleType(type)
    }

    /**
     * Same dispatch as argumentListSize: a simple type answers through getArgument and an
     * ArgumentList by its own indexing.
     */
    override fun argumentAt(list: TypeArgumentListMarker, index: Int): TypeProjection {
        val projection: TypeProjection
        if (list is SimpleTypeMarker) {
            projection = ClassicTypeSystem.getArgument(list as KotlinTypeMarker, index)
        } else {
            if (list !is ArgumentList) {
                error("unknown type argument list type: $list, ${list::class}")
            }
            projection = list[index] as TypeProjection
        }
        return projection
    }

    override fun captureStatus(type: CapturedTypeMarker): CaptureStatus {
        return ClassicTypeSystem.captureStatus(type)
    }

    override fun getArgument(type: KotlinTypeMarker, index: Int): TypeProjection {
        return ClassicTypeSystem.getArgument(type, index)
    }

    override fun asDynamicType(type: KotlinTypeMarker): DynamicType? {
        return ClassicTypeSystem.asDynamicType(type)
    }

    /**
     * Two constructors are equal when ClassicTypeSystem says they are the same, when the axioms in
     * secondary say so, or when the map in primary pairs one with the other in either direction.
     * With map {A -> B}, (A, B) and (B, A) are equal but (A, C) is not. Non-TypeConstructor
     * arguments make require throw.
     */
    override fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean {
        require(c1 is TypeConstructor)
        require(c2 is TypeConstructor)
        if (!ClassicTypeSystem.sameConstructor(c1, c2)) {
            if (!(secondary as EqualityAxioms).areEqual(c1, c2)) {
                val map = primary as HashMap<TypeConstructor, TypeConstructor>?
                if (map != null) {
                    val image1 = map[c1]
                    val image2 = map[c2]
                    if (image1 != null && image1 == c2 || image2 != null && image2 == c1) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    override fun makeDefinitelyNotNull(type: KotlinTypeMarker): UnwrappedType {
        return ClassicTypeSystem.makeDefinitelyNotNull(type)
    }

    override fun isCommonFinalClassConstructor(constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.isCommonFinalClassConstructor(constructor)
    }

    override fun typeConstructor(type: SimpleTypeMarker): TypeConstructor {
        return ClassicTypeSystem.typeConstructor(type)
    }

    override fun upperBound(type: FlexibleType): SimpleType {
        return ClassicTypeSystem.upperBound(type)
    }

    override fun lowerBound(type: FlexibleType): SimpleType {
        return ClassicTypeSystem.lowerBound(type)
    }

    override fun prepareType(type: KotlinTypeMarker): KotlinTypeMarker {
        return ClassicTypeSystem.prepareType(this, type)
    }

    override fun hasRecursiveBounds(typeParameter: TypeParameterDescriptor, constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.hasRecursiveBounds(typeParameter, constructor)
    }

    override fun getParameter(constructor: TypeConstructorMarker, index: Int): TypeParameterDescriptor {
        return ClassicTypeSystem.getParameter(constructor, index)
    }

    override fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.isAnyConstructor(constructor)
    }

    override fun withNullability(type: SimpleTypeMarker, nullable: Boolean): SimpleType {
        return ClassicTypeSystem.withNullability(type, nullable)
    }

    override fun isPrimitiveType(type: SimpleTypeMarker): Boolean {
        return ClassicTypeSystem.isPrimitiveType(type)
    }

    /**
     * Empty input throws and a single type is returned as is. Otherwise any error type makes the
     * result an error type. Flexible members produce a flexible type from the intersected lower
     * bounds and the intersected upper bounds; all-simple input is intersected directly. Example:
     * [A, B..B?] gives (A & B)..(A & B?).
     */
    override fun intersectTypes(types: ArrayList<UnwrappedType>): UnwrappedType {
        val size = types.size
        if (size == 0) {
            throw IllegalStateException("Expected some types")
        }
        val intersection: UnwrappedType
        if (size != 1) {
            var hasErrorType = false
            var hasFlexibleType = false
            val lowerBounds = types.map { type ->
                hasErrorType = hasErrorType || TypeUtils.isError(type)
                // Only simple and flexible types are expected here; any other type throws
                // NoWhenBranchMatchedException.
                when (type) {
                    is SimpleType -> type
                    is FlexibleType -> {
                        hasFlexibleType = true
                        type.lowerBound
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
            if (hasErrorType) {
                intersection = ErrorUtils.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString())
            } else {
                val intersector = TypeIntersector.INSTANCE
                if (!hasFlexibleType) {
                    intersection = intersector.intersectTypes(lowerBounds)
                } else {
                    val upperBounds = types.map { TypeUtils.upperIfFlexible(it) }
                    intersection = FlexibleTypeFactory.flexibleType(
                        intersector.intersectTypes(lowerBounds),
                        intersector.intersectTypes(upperBounds)
                    )
                }
            }
        } else {
            intersection = types.single()
        }
        return intersection
    }

    /**
     * Non-simple types are never captured types here.
     */
    override fun isCapturedType(type: SimpleTypeMarker): Boolean {
        val simple = ClassicTypeSystem.asSimpleType(type)
        return (if (simple != null) ClassicTypeSystem.asCapturedType(this, simple) else null) != null
    }

    override fun lowerType(type: CapturedTypeMarker): UnwrappedType {
        return ClassicTypeSystem.lowerType(type)
    }

    override fun identicalArguments(a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean {
        return ClassicTypeSystem.identicalArguments(a, b)
    }

    override fun isNothing(type: SimpleTypeMarker): Boolean {
        return ClassicTypeSystem.isNothingConstructor(ClassicTypeSystem.typeConstructor(type))
    }

    override fun isAny(type: SimpleTypeMarker): Boolean {
        return ClassicTypeSystem.isAnyConstructor(ClassicTypeSystem.typeConstructor(type))
    }

    /**
     * A class type needs a common final class constructor and must not be a stub type.
     */
    override fun isClassType(type: SimpleTypeMarker): Boolean {
        return ClassicTypeSystem.isCommonFinalClassConstructor(typeConstructorOfType(type)) &&
                !ClassicTypeSystem.isStubType(type)
    }

    override fun asDefinitelyNotNullType(type: SimpleTypeMarker): DefinitelyNotNullType? {
        return ClassicTypeSystem.asDefinitelyNotNullType(type)
    }

    override fun projection(constructor: CapturedTypeConstructor): TypeProjection {
        return ClassicTypeSystem.projection(constructor)
    }

    override fun parametersCount(constructor: TypeConstructorMarker): Int {
        return ClassicTypeSystem.parametersCount(constructor)
    }

    /**
     * A negative or too-large index gives null instead of throwing, so callers can probe
     * positions.
     */
    override fun getArgumentOrNull(type: SimpleTypeMarker, index: Int): TypeProjection? {
        if (index >= 0 && index < ClassicTypeSystem.argumentsCount(type)) {
            return ClassicTypeSystem.getArgument(type, index)
        }
        return null
    }

    override fun inspectArguments(type: SimpleTypeMarker) {
        ClassicTypeSystem.inspectArguments(type)
    }

    override fun projectionVariance(projection: TypeProjection): TypeVariance {
        return ClassicTypeSystem.projectionVariance(projection)
    }

    override fun captureFromArguments(type: SimpleTypeMarker, status: CaptureStatus): SimpleType? {
        return ClassicTypeSystem.captureFromArguments(type, status)
    }

    override fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean {
        return ClassicTypeSystem.isNothingConstructor(constructor)
    }

    /**
     * Kind 9 prints the first nine strength values of the solver variable in primary, followed by
     * the variable itself. Kind 22 prints the described object's simple class name and the
     * attributes, as in Box{w=3, h=4}. Other kinds use the default text.
     */
    override fun toString(): String {
        return when (kind) {
            9 -> {
                val variable = primary as SolverVariable?
                var s = "[ "
                if (variable != null) {
                    for (index in 0 until 9) {
                        s = StringBuilders.of(s).append((primary as SolverVariable).strengthVector[index]).append(" ").toString()
                    }
                }
                s + "] " + (primary as SolverVariable?)
            }

            22 -> {
                val builder = StringBuilder(100)
                builder.append(secondary!!.javaClass.simpleName)
                builder.append('{')
                val list = primary as ArrayList<*>
                val size = list.size
                for (index in 0 until size) {
                    builder.append(list[index] as String)
                    if (index < size - 1) {
                        builder.append(", ")
                    }
                }
                builder.append('}').toString()
            }

            else -> super.toString()
        }
    }

    companion object {
        /**
         * Opens or creates the lock file in the files directory and blocks in FileChannel.lock
         * until this process holds the exclusive lock. Returns a kind 6 handle with the channel in
         * primary and the lock in secondary, ready for releaseLock. On a handled failure it
         * releases whatever it obtained and returns null, so callers continue without the lock.
         */
        @JvmStatic
        fun createFileLock(context: Context): MultiTypeHandler? {
            var channel: FileChannel? = null
            var fileLock: FileLock? = null
            try {
                val randomAccessFile = RandomAccessFile(
                    File(context.filesDir, "generatefid.lock"),
                    "rw"
                )
                channel = randomAccessFile.channel
                fileLock = channel.lock()
                return MultiTypeHandler(6, channel, fileLock)
            } catch (e: Throwable) {
                // only I/O failures, errors and overlapping locks are ignored
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) {
                    throw e
                }
                Log.e(
                    "CrossProcessLock",
                    "encountered error while creating and acquiring the lock, ignoring",
                    e
                )
                // Cleanup touches only what was obtained before the failure, and I/O errors during
                // cleanup are ignored.
                if (fileLock != null) {
                    try {
                        fileLock.release()
                    } catch (ignored: IOException) {
                    }
                }
                if (channel != null) {
                    try {
                        channel.close()
                    } catch (ignored: IOException) {
                    }
                }
                return null
            }
        }
    }
}
