/*
 * Bundles many unrelated deferred computations behind one Producer: each instance holds an integer
 * kind and an input object, and compute() switches on kind, casts input to the type that branch
 * expects and returns one value derived from it. Kinds 0 to 28 each have their own branch, and any
 * other kind falls to the default, which wraps input in a LeafView. The branches cover a
 * preferences-file check, annotation argument mapping, member-scope and override assembly over
 * deserialized declarations, render-option copying, database helper setup, a window-extensions
 * probe, a BigInteger built from three longs, and a classpath scan that parses jar central
 * directories. Every throwable raised in a branch, checked or not, leaves compute() unchanged
 * through sneakyThrow, so callers see the original exception type.
 */
package app.functions;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import annotations.ArgumentNames;
import annotations.RetentionAnnotation;
import annotations.TargetAnnotation;
import annotations.TargetMapper;

import archive.EndOfCentralDirectory;

import builders.BoundKey;

import builtins.BuiltinNames;

import callbacks.DatabaseCallback;

import checker.CapturedConstructor;

import collections.EmptyList;
import collections.EmptyMap;
import collections.Iterables;
import collections.Lists;
import collections.Maps;
import collections.MutableLists;
import collections.Sets;
import collections.Sizes;

import compaction.SmartLists;

import components.Components;

import constants.ConstantValue;
import constants.EnumValue;
import constants.UnsupportedValue;

import context.ClassDeserializer;
import context.DeserializationComponents;

import contexts.DeserializationContext;

import core.ClassDescriptor;
import core.FileSupplier;
import core.FunctionMember;
import core.LazyListOwner;
import core.NamedFunction;

import descriptors.CallableMember;
import descriptors.Declaration;
import descriptors.FunctionDescriptor;
import descriptors.PropertyMember;
import descriptors.TypeParameter;

import deserialization.DeserializedAnnotated;
import deserialization.DeserializedClass;
import deserialization.DeserializedMembers;
import deserialization.DeserializedScope;

import errors.ErrorKind;
import errors.ErrorUtils;

import fileio.BufferedSource;
import fileio.FileHandle;
import fileio.FileSystem;
import fileio.Path;
import fileio.ZipFileSystem;

import filters.EntryFilter;

import fragments.ProtoFragment;

import functions.Producer;

import helpers.Closing;
import helpers.NameLookup;
import helpers.Scopes;

import holders.Deferred;
import holders.Inner;
import holders.InnerView;
import holders.Leaf;
import holders.LeafView;
import holders.Outer;
import holders.OuterView;
import holders.Results;

import io.flutter.plugins.googlemaps.y0_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import keys.LongTriple;

import loader.BinaryClass;
import loader.ExtensionsLoader;

import names.ClassId;
import names.Name;

import naming.NameResolver;

import overrides.OverrideResolver;

import packages.PackageFragment;
import packages.PackageScope;

import proto.ClassProto;
import proto.FunctionProto;
import proto.PropertyProto;

import reflect.ClassInfo;

import reflection.ArrayArgument;
import reflection.EnumArgument;

import render.OptionProperty;
import render.OptionsConfigurer;
import render.OptionsRenderer;
import render.RenderOptions;

import runtime.Checks;
import runtime.ClassReference;
import runtime.LambdaBase;
import runtime.Reflections;

import scope.MemberNamesTask;

import scopes.GivenFunctionsScope;
import scopes.LazyScope;
import scopes.MemberScope;
import scopes.OverrideCollector;
import scopes.SubstitutingScope;

import sqlite.DatabaseRef;
import sqlite.HelperConfig;
import sqlite.OpenHelper;

import support.Buffers;
import support.ListCompaction;
import support.Storage;

import targets.RetentionKind;

import text.StringTests;
import text.Strings;

import tuples.Pair;

import types.AbstractConstructor;
import types.KotlinType;
import types.StarProjection;
import types.Supertypes;
import types.TypeProjection;
import types.TypeUtils;

import zip.ResourceFileSystem;
import zip.ZipEntry;
import zip.ZipReader;

/** @noinspection ALL*/
public final class Dispatcher extends LambdaBase implements Producer {
    /**
     * Selects the branch compute() runs; values 0 to 28 have their own case and anything else
     * reaches the default LeafView branch.
     */
    public final int kind;
    /**
     * Argument of the chosen branch; each case casts it to its own expected type, so kind and
     * input must be paired correctly at construction or compute() throws ClassCastException.
     */
    public final Object input;

    public Dispatcher(int kind, Object input) {
        super(0);
        this.kind = kind;
        this.input = input;
    }

    // each kind computes one value derived from input
    @Override
    public final Object compute() {
        // Everything inside is wrapped so that any Throwable, including checked ones such as
        // IOException, URISyntaxException or ReflectiveOperationException, is rethrown unchanged
        // by sneakyThrow instead of being wrapped.
        try {
            // Shared fallback for the annotation branches 2 and 3 when nothing could be mapped, so
            // callers receive an empty map rather than null.
            Map emptyMap = EmptyMap.INSTANCE;
            Object arg = input;
            switch (kind) {
                case 0:
                {
                    // The extension is whatever follows the last dot of the bare file name:
                    // "settings.preferences_pb" gives "preferences_pb" and passes, "settings.pb"
                    // gives "pb" and throws, and a name with no dot at all cannot match.
                    File file = (File) ((FileSupplier) arg).get();
                    String name = file.getName();
                    Checks.expressionNotNull("getName(...)", name);
                    String extension = Strings.substringAfterLast('.', name, "");
                    String requiredExtension = "preferences_pb";
                    // The check runs before any path conversion, so a wrong file fails fast with
                    // an IllegalStateException naming the file.
                    if (!extension.equals(requiredExtension)) {
                        throw new IllegalStateException(("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb").toString());
                    }
                    String separator = Path.SEPARATOR;
                    // The absolute form is converted, so a relative file is resolved against the
                    // working directory current when compute() runs.
                    File absoluteFile = file.getAbsoluteFile();
                    Checks.expressionNotNull("file.absoluteFile", absoluteFile);
                    return y0_2.c(absoluteFile);
                }
                case 1:
                {
                    // Forces the owner's lazy list through getValue and returns it as is.
                    LazyListOwner owner = (LazyListOwner) arg;
                    return (List) owner.lazyList.getValue();
                }
                case 2:
                {
                    Object mapper = TargetMapper.INSTANCE;
                    // Only an enum-valued argument can be mapped; any other argument kind, or a
                    // null one, ends with the empty map.
                    AnnotationArgument argument = ((RetentionAnnotation) arg).argument;
                    EnumArgument enumArgument;
                    if (argument instanceof EnumArgument) {
                        enumArgument = (EnumArgument) argument;
                    } else {
                        enumArgument = null;
                    }
                    RetentionKind retention;
                    EnumValue value;
                    // Looks up the enum entry's name in RETENTIONS; a name with no mapping also
                    // leaves value null. When one is found, the value is an EnumValue naming the
                    // built-in retention class and the mapped retention's own name.
                    if (enumArgument != null && (retention = (RetentionKind) ((Map) TargetMapper.RETENTIONS).get(Name.identifier(enumArgument.entry.name()).asString())) != null) {
                        ClassId classId = ClassId.topLevel(BuiltinNames.RETENTION);
                        Name entryName = Name.identifier(retention.name());
                        value = new EnumValue(classId, entryName);
                    } else {
                        value = null;
                    }
                    Map arguments;
                    // A mapped value becomes the single RETENTION entry of the result map;
                    // otherwise the shared empty map is returned.
                    if (value != null) {
                        Name key = ArgumentNames.RETENTION;
                        arguments = Maps.mapOf(new Pair(key, value));
                    } else {
                        arguments = null;
                    }
                    return arguments != null ? arguments : emptyMap;
                }
                case 3:
                {
                    // An array argument has all its elements mapped, and a single enum argument is
                    // wrapped in a one-element list, so both go through mapTargetArguments the
                    // same way; any other argument gives no targets.
                    AnnotationArgument argument = ((TargetAnnotation) arg).argument;
                    ConstantValue targets;
                    if (argument instanceof ArrayArgument) {
                        Object mapper = TargetMapper.INSTANCE;
                        targets = TargetMapper.mapTargetArguments(((ArrayArgument) argument).elements());
                    } else if (argument instanceof EnumArgument) {
                        Object mapper = TargetMapper.INSTANCE;
                        targets = TargetMapper.mapTargetArguments(Lists.listOf(argument));
                    } else {
                        targets = null;
                    }
                    Map arguments;
                    // A null targets value, from either path, gives the empty map; otherwise the
                    // map has the single TARGET entry.
                    if (targets != null) {
                        Name key = ArgumentNames.TARGET;
                        arguments = Maps.mapOf(new Pair(key, targets));
                    } else {
                        arguments = null;
                    }
                    return arguments != null ? arguments : emptyMap;
                }
                case 4:
                {
                    PackageScope packageScope = (PackageScope) arg;
                    // Reads the fragment's stored map of binary classes and walks its values,
                    // asking the components' scope factory for one member scope per class; classes
                    // for which no scope is made are left out.
                    Iterable binaryClasses = ((Map) Storage.getValue(packageScope.packageFragment.binaryClasses, PackageFragment.PROPERTIES[0])).values();
                    ArrayList memberScopes = new ArrayList<>();
                    for (BinaryClass binaryClass : (Iterable<BinaryClass>) binaryClasses) {
                        Components components = (Components) packageScope.context.components;
                        PackageFragment fragment = packageScope.packageFragment;
                        DeserializedScope memberScope = components.scopeFactory.createScope(fragment, binaryClass);
                        if (memberScope != null) {
                            memberScopes.add(memberScope);
                        }
                    }
                    // The compacted list is copied into an array; with no binary classes, or none
                    // giving a scope, the result is an empty array.
                    return (MemberScope[]) ListCompaction.compact(memberScopes).toArray(new MemberScope[0]);
                }
                case 5:
                    // Passes the input list through untouched.
                    return (List) arg;
                case 6:
                {
                    // Works on a copy, so configuring never changes the renderer's own options
                    // object.
                    OptionsConfigurer configurer = OptionsConfigurer.DEFAULT;
                    OptionsRenderer renderer = (OptionsRenderer) arg;
                    renderer.getClass();
                    RenderOptions current = renderer.options;
                    RenderOptions copy = new RenderOptions();

                    // Reflection covers every field declared by RenderOptions; static fields are
                    // skipped because they are not per-instance option state.
                    Field[] fields = RenderOptions.class.getDeclaredFields();
                    Checks.expressionNotNull("this::class.java.declaredFields", fields);

                    // every option property is copied onto the fresh options object
                    for (Field field : fields) {
                        if ((field.getModifiers() & Modifier.STATIC) == 0) {
                            // setAccessible lets get and set work on non-public fields, which
                            // would otherwise throw IllegalAccessException.
                            field.setAccessible(true);
                            Object fieldVal = field.get(current);
                            OptionProperty typedFieldVal;
                            if (fieldVal instanceof OptionProperty) {
                                typedFieldVal = (OptionProperty) fieldVal;
                            } else {
                                typedFieldVal = null;
                            }

                            // Only OptionProperty fields are copied; any other instance field
                            // keeps the value the RenderOptions constructor gave the copy.
                            if (typedFieldVal != null) {
                                String fieldName = field.getName();
                                Checks.expressionNotNull("field.name", fieldName);
                                StringTests.startsWith(fieldName, "is");
                                ClassInfo kClass = Reflections.factory.kotlinClass(RenderOptions.class);
                                field.getName();
                                String name = field.getName();
                                Checks.expressionNotNull("field.name", name);
                                if (name.length() > 0) {
                                    char first = Character.toUpperCase(name.charAt(0));
                                    String rest = name.substring(1);
                                    Checks.expressionNotNull("this as java.lang.String).substring(startIndex)", rest);
                                    new StringBuilder().append(first).append(rest);
                                }
                                ((ClassReference) kClass).javaClass();
                                // A new OptionProperty is built from the old value and the copy,
                                // so the copy does not share property objects with the original
                                // options.
                                Object value = typedFieldVal.value;
                                field.set(copy, new OptionProperty(value, copy));
                            }
                        }
                    }
                    // The default configurer runs on the copy before locked is set, so its changes
                    // are made while the copy is still open; the locked copy is then handed to a
                    // fresh renderer.
                    configurer.configure(copy);
                    copy.locked = true;

                    return new OptionsRenderer(copy);
                }
                case 7:
                {
                    // Returns the projected type directly; the null check only guards the value
                    // the projection reports.
                    KotlinType type = ((TypeProjection) arg).type();
                    Checks.expressionNotNull("this@createCapturedIfNeeded.type", type);
                    return type;
                }
                case 8:
                {
                    ((UnsupportedValue) arg).getClass();
                    // always fails with a NullPointerException
                    throw null;
                }
                case 9:
                {
                    androidx.lifecycle.Z_2 owner = (androidx.lifecycle.Z_2) arg;
                    return androidx.lifecycle.T_2.f(owner);
                }
                case 10:
                {
                    androidx.room.t_2 db = (androidx.room.t_2) arg;
                    return androidx.room.t_2._access$createNewStatement(db);
                }
                case 11:
                {
                    // Builds the platform open helper from the configuration: a fresh DatabaseRef
                    // whose database starts as null is passed in alongside the context, database
                    // name and callback.
                    HelperConfig config = (HelperConfig) arg;
                    String name = config.name;
                    DatabaseRef ref = new DatabaseRef();
                    ref.database = null;
                    String databaseName = config.name;
                    DatabaseCallback callback = config.callback;
                    Context context = config.context;
                    SQLiteOpenHelper helper = new OpenHelper(context, databaseName, ref, callback);
                    // Write-ahead logging follows the config flag and is set before the helper is
                    // returned, before any database is opened through it by a caller.
                    helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
                    return helper;
                }
                case 12:
                {
                    // Builds the full function list of a class: its declared functions plus
                    // overrides generated from the callables that its direct supertypes
                    // contribute.
                    GivenFunctionsScope h = (GivenFunctionsScope) arg;
                    List declared = h.declaredFunctions();
                    // Collects whatever the OverrideCollector reports; the 3 is only an initial
                    // capacity.
                    ArrayList result = new ArrayList<>(3);
                    ClassDescriptor clazz = h.containingClass;
                    Iterable supertypes = clazz.typeConstructor().supertypes();
                    Checks.expressionNotNull("containingClass.typeConstructor.supertypes", supertypes);
                    ArrayList members = new ArrayList<>();
                    for (KotlinType supertype : (Iterable<KotlinType>) supertypes) {
                        // Member descriptors from each direct supertype's member scope are pooled
                        // into one list, after which only CallableMember instances are kept.
                        MutableLists.addAll(members, Scopes.contributedDescriptors(supertype.memberScope(), null, 3));
                    }
                    ArrayList callables = new ArrayList<>();
                    for (Object member : members) {
                        if (member instanceof CallableMember) {
                            callables.add(member);
                        }
                    }
                    // A LinkedHashMap keeps first-seen order, so names are resolved in the order
                    // they first appear among supertype members.
                    LinkedHashMap byName = new LinkedHashMap<>();
                    for (Object callable : callables) {
                        Name name = ((CallableMember) callable).getName();
                        Object group = byName.get(name);
                        if (group == null) {
                            group = new ArrayList<>();
                            byName.put(name, group);
                        }
                        ((List) group).add(callable);
                    }
                    for (Map.Entry entry : (Set<Map.Entry>) byName.entrySet()) {
                        Name name = (Name) entry.getKey();
                        Iterable group = (List) entry.getValue();
                        // Within one name, callables that are FunctionDescriptor and those that
                        // are not are split by that flag and resolved as separate groups.
                        LinkedHashMap byKind = new LinkedHashMap<>();
                        for (Object callable : group) {
                            Boolean isFunction = (CallableMember) callable instanceof FunctionDescriptor;
                            Object bucket = byKind.get(isFunction);
                            if (bucket == null) {
                                bucket = new ArrayList<>();
                                byKind.put(isFunction, bucket);
                            }
                            ((List) bucket).add(callable);
                        }
                        for (Map.Entry kindEntry : (Set<Map.Entry>) byKind.entrySet()) {
                            boolean isFunction = (Boolean) kindEntry.getKey();
                            List fromSupertypes = (List) kindEntry.getValue();
                            OverrideResolver resolver = OverrideResolver.DEFAULT;
                            Collection fromCurrent;
                            // Only function groups are matched against this class's declared
                            // functions of the same name; for other callables the current-class
                            // side is empty, so the resolver sees only inherited members.
                            if (isFunction) {
                                ArrayList sameName = new ArrayList<>();
                                fromCurrent = sameName;
                                Iterator iterator = declared.iterator();
                                while (iterator.hasNext()) {
                                    Object function = iterator.next();
                                    if (Checks.areEqual(((NamedFunction) (FunctionDescriptor) function).getName(), name)) {
                                        sameName.add(function);
                                    }
                                }
                            } else {
                                fromCurrent = EmptyList.INSTANCE;
                            }
                            // The resolver gets the name, the inherited group, the matching
                            // declared members and the containing class; the collector built over
                            // result and h receives its output.
                            resolver.generateOverrides(name, fromSupertypes, fromCurrent, clazz, new OverrideCollector(result, h));
                        }
                    }

                    // Declared functions come first, followed by the compacted generated ones.
                    return Iterables.plus(declared, SmartLists.compact(result));
                }
                case 13:
                {
                    Producer producer = (Producer) arg;
                    // Runs the wrapped producer; a LazyScope result is unwrapped to its worker
                    // scope, any other scope is returned as is.
                    MemberScope obj = (MemberScope) producer.compute();
                    return obj instanceof LazyScope ? ((LazyScope) obj).workerScope() : obj;
                }
                case 14:
                {
                    SubstitutingScope substituting = (SubstitutingScope) arg;
                    // Fetches all descriptors of the delegate scope and returns them passed
                    // through substituteAll.
                    return substituting.substituteAll(Scopes.contributedDescriptors(substituting.delegate, null, 3));
                }
                case 15:
                {
                    ProtoFragment fragment = (ProtoFragment) arg;
                    // The keys of the class finder's proto map are the IDs of the classes this
                    // fragment holds protos for.
                    Iterable classIds = ((LinkedHashMap) fragment.classFinder.protosById).keySet();
                    ArrayList topLevel = new ArrayList<>();

                    for (Object element : classIds) {
                        ClassId it = (ClassId) element;

                        // Keeps only top-level classes, whose relative name has a root parent, and
                        // drops IDs listed in ClassDeserializer.SKIPPED.
                        if (it.relativeClassName.parent().isRoot() && !ClassDeserializer.SKIPPED.contains(it)) {
                            topLevel.add(element);
                        }
                    }

                    // The computed size only presizes the result list.
                    int size = Sizes.sizeOrDefault(topLevel, 10);
                    ArrayList shortNames = new ArrayList<>(size);

                    for (ClassId classId : (ArrayList<ClassId>) topLevel) {
                        // Short names come out in the key order of the proto map.
                        shortNames.add(classId.shortClassName());
                    }

                    return shortNames;
                }
                case 16:
                {
                    ExtensionsLoader provider = (ExtensionsLoader) arg;
                    // Loads both extension classes through the provider's loader and inspects
                    // getWindowExtensions; a missing class or method throws ClassNotFoundException
                    // or NoSuchMethodException, which leaves compute() through sneakyThrow instead
                    // of yielding false.
                    Class windowExtensionsProviderClass = provider.loader.loadClass("androidx.window.extensions.WindowExtensionsProvider");
                    Checks.expressionNotNull("loader.loadClass(WindowE\u2026XTENSIONS_PROVIDER_CLASS)", windowExtensionsProviderClass);
                    Method getWindowExtensionsMethod = windowExtensionsProviderClass.getDeclaredMethod("getWindowExtensions");
                    Class windowExtensionsClass = provider.loader.loadClass("androidx.window.extensions.WindowExtensions");
                    Checks.expressionNotNull("loader.loadClass(WindowE\u2026.WINDOW_EXTENSIONS_CLASS)", windowExtensionsClass);
                    Checks.expressionNotNull("getWindowExtensionsMethod", getWindowExtensionsMethod);
                    // True only when the method is public and returns exactly the WindowExtensions
                    // class loaded by the same loader; a subclass or other return type gives
                    // false.
                    return getWindowExtensionsMethod.getReturnType().equals(windowExtensionsClass) && java.lang.reflect.Modifier.isPublic(getWindowExtensionsMethod.getModifiers());
                }
                case 17:
                {
                    LongTriple uuid = (LongTriple) arg;
                    // Packs three longs: first shifted left 32, OR second, shifted left 32 again,
                    // OR third. With first=1, second=2, third=3 this is 2^64 + 2·2^32 + 3 =
                    // 18446744082299486211. The parts stay separate only while second and third
                    // fit in 32 unsigned bits.
                    return BigInteger.valueOf(uuid.first).shiftLeft(32).or(BigInteger.valueOf(uuid.second)).shiftLeft(32)
                            .or(BigInteger.valueOf(uuid.third));
                }
                case 18:
                {
                    // Gathers the names a class can have members under: function and property
                    // names contributed by each supertype, then the names of the functions and
                    // properties in the class proto.
                    MemberNamesTask task = (MemberNamesTask) arg;
                    task.getClass();

                    HashSet names = new HashSet<>();
                    DeserializedClass classDescriptor = (DeserializedClass) task.classDescriptor;
                    Iterator it = classDescriptor.typeConstructor.supertypes().iterator();

                    while (it.hasNext()) {
                        for (Declaration declaration : (Collection<Declaration>) Scopes.contributedDescriptors(((KotlinType) it.next()).memberScope(), null, 3)) {
                            // Declarations that are neither FunctionMember nor PropertyMember add
                            // no name.
                            if (!(declaration instanceof FunctionMember) && !(declaration instanceof PropertyMember)) {
                                continue;
                            }
                            names.add(declaration.getName());
                        }
                    }

                    ClassProto classProto = classDescriptor.classProto;
                    Iterable functions = classProto.functionList;
                    Checks.expressionNotNull("classProto.functionList", functions);
                    Iterator functionIterator = functions.iterator();
                    DeserializationContext context;
                    // context is assigned before the hasNext test, so it is set even when the
                    // function list is empty; the property loop below relies on it.
                    while (true) {
                        boolean hasNext = functionIterator.hasNext();
                        context = classDescriptor.context;
                        if (!hasNext) {
                            break;
                        }
                        FunctionProto function = (FunctionProto) functionIterator.next();
                        // Proto names are resolved through the class context's name resolver
                        // before being added; duplicates collapse in the HashSet.
                        names.add(NameLookup.getName((NameResolver) context.nameResolver, function.name));
                    }

                    Iterable properties = classProto.propertyList;
                    Checks.expressionNotNull("classProto.propertyList", properties);

                    for (PropertyProto property : (Iterable<PropertyProto>) properties) {
                        names.add(NameLookup.getName((NameResolver) context.nameResolver, property.name));
                    }

                    return Sets.union(names, names);
                }
                case 19:
                {
                    DeserializedMembers members = (DeserializedMembers) arg;

                    // Returns null when nonDeclaredNames is null; otherwise the union of declared
                    // names, the names indexed by byName, and the non-declared names.
                    Set collection = members.nonDeclaredNames();
                    return collection == null ? null : Sets.union(Sets.union(members.declaredNames(), members.index.byName.keySet()), collection);
                }
                case 20:
                {
                    DeserializedAnnotated annotated = (DeserializedAnnotated) arg;
                    DeserializationContext context = annotated.context;

                    // Loads the annotations of the stored proto with the context's annotation
                    // loader and name resolver and returns them as a list.
                    return Iterables.toList(((DeserializationComponents) context.components).annotationLoader.loadAnnotations(annotated.proto, (NameResolver) context.nameResolver));
                }
                case 21:
                {
                    // classpath roots: plain directories and jars that carry a manifest
                    ResourceFileSystem dVar = (ResourceFileSystem) arg;
                    ClassLoader classLoader = dVar.classLoader;
                    // getResources("") yields the classpath roots that are directories; only file:
                    // URLs become roots, each paired with the system file system.
                    Enumeration<URL> classpathRoots = classLoader.getResources("");
                    Checks.expressionNotNull("getResources(...)", classpathRoots);
                    Iterable rootUrls = Collections.list(classpathRoots);
                    Checks.expressionNotNull("list(...)", rootUrls);
                    ArrayList fileRoots = new ArrayList<>();
                    Iterator iterator = rootUrls.iterator();
                    FileSystem systemFileSystem;
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        // systemFileSystem is read before the hasNext test so it is assigned even
                        // when there are no directory roots; the jar pass below uses it.
                        systemFileSystem = dVar.systemFileSystem;
                        if (!hasNext) {
                            break;
                        }
                        URL url = (URL) iterator.next();
                        Checks.notNull(url);
                        Pair root;
                        if (!Checks.areEqual(url.getProtocol(), "file")) {
                            root = null;
                        } else {
                            String separator = Path.SEPARATOR;
                            // toURI can throw URISyntaxException; like other checked exceptions
                            // here it escapes compute() unwrapped.
                            URI uri = url.toURI();
                            Path path = y0_2.c(new File(uri));
                            root = new Pair(systemFileSystem, path);
                        }
                        if (root != null) {
                            fileRoots.add(root);
                        }
                    }

                    // Each classpath jar carrying a manifest appears here as a jar:file: URL; its
                    // jar is opened and its central directory read into a ZipFileSystem rooted at
                    // ResourceFileSystem.ROOT.
                    Enumeration<URL> manifests = classLoader.getResources("META-INF/MANIFEST.MF");
                    Checks.expressionNotNull("getResources(...)", manifests);
                    Iterable manifestUrls = Collections.list(manifests);
                    Checks.expressionNotNull("list(...)", manifestUrls);
                    ArrayList jarRoots = new ArrayList<>();
                    for (URL manifestRoot : (Iterable<URL>) manifestUrls) {
                        Checks.notNull(manifestRoot);
                        String location = manifestRoot.toString();
                        Checks.expressionNotNull("toString(...)", location);
                        Pair root;
                        jar: {
                            // For "jar:file:/a/b.jar!/META-INF/MANIFEST.MF" the "!" position is
                            // found and substring(4, index) drops the "jar:" prefix, giving
                            // "file:/a/b.jar". URLs without the prefix or without "!" give no
                            // root.
                            if (StringTests.startsWith(location, "jar:file:")) {
                                int separatorIndex = Strings.indexOf(6, location, "!");
                                if (separatorIndex != -1) {
                                    String separator = Path.SEPARATOR;
                                    String jarLocation = location.substring(4, separatorIndex);
                                    Checks.expressionNotNull("substring(...)", jarLocation);
                                    URI uri = URI.create(jarLocation);
                                    Path jarPath = y0_2.c(new File(uri));
                                    FileHandle handle = systemFileSystem.openReadOnly(jarPath);
                                    Throwable handleError;
                                    handleFailed: {
                                        BufferedSource source;
                                        Throwable sourceError;
                                        sourceFailed: {
                                            long position;
                                            int diskNumber;
                                            int directoryDisk;
                                            long entryCount;
                                            short totalEntries;
                                            found: {
                                                try {
                                                    // The end-of-central-directory record is at least 22
                                                    // bytes, so scanning starts 22 bytes before the end;
                                                    // a shorter file cannot be a zip.
                                                    position = handle.size() - 22;
                                                    if (position < 0L) {
                                                        String message = "not a zip: size=" + handle.size();
                                                        throw new IOException(message);
                                                    }
                                                    // The scan moves back one byte at a time to at most
                                                    // 65536 bytes below the first candidate, the room a
                                                    // 16-bit comment length allows. A 1000-byte file
                                                    // starts at 978 with limit max(978-65536, 0) = 0.
                                                    long scanLimit = Math.max(position - 65536L, 0L);
                                                    do {
                                                        source = Buffers.buffer(handle.source(position));
                                                        try {
                                                            // On a signature match the four 16-bit fields that
                                                            // follow are read unsigned: this disk, the
                                                            // directory's disk, entries on this disk and the
                                                            // total entry count. Each miss closes its source
                                                            // before stepping back.
                                                            if (source.readIntLe() == 101010256) {
                                                                diskNumber = source.readShortLe() & 0xffff;
                                                                directoryDisk = source.readShortLe() & 0xffff;
                                                                entryCount = source.readShortLe() & 0xffff;
                                                                totalEntries = source.readShortLe();
                                                                break found;
                                                            }
                                                        } catch (Throwable thrown) {
                                                            sourceError = thrown;
                                                            break sourceFailed;
                                                        }
                                                        source.close();
                                                        position += -1L;
                                                    } while (position >= scanLimit);
                                                    throw new IOException("not a zip: end of central directory signature not found");
                                                } catch (Throwable thrown) {
                                                    handleError = thrown;
                                                    break handleFailed;
                                                }
                                            }
                                            eocdFailed: {
                                                // Only single-disk archives pass: both disk numbers
                                                // must be 0 and the per-disk entry count must equal
                                                // the total, compared unsigned; otherwise
                                                // "unsupported zip: spanned" is thrown.
                                                if (entryCount == (totalEntries & 0xffff) && diskNumber == 0 && directoryDisk == 0) {
                                                    int commentLength;
                                                    EndOfCentralDirectory record;
                                                    try {
                                                        // Skips the 4-byte central directory size, reads the
                                                        // 32-bit directory offset unsigned and the comment
                                                        // length, then reads and discards the comment
                                                        // itself.
                                                        source.skip(4L);
                                                        long directoryOffset = source.readIntLe() & 0xffffffffL;
                                                        commentLength = source.readShortLe() & 0xffff;
                                                        record = new EndOfCentralDirectory(commentLength, entryCount, directoryOffset);
                                                        source.readUtf8(commentLength);
                                                    } catch (Throwable thrown) {
                                                        sourceError = thrown;
                                                        break eocdFailed;
                                                    }
                                                    noZip64: {
                                                        BufferedSource locator;
                                                        try {
                                                            source.close();
                                                            // A zip64 locator, if present, occupies the 20 bytes
                                                            // just before the record; a record at position 20 or
                                                            // less has no room for one, so the 32-bit values
                                                            // stand.
                                                            long locatorPosition = position - 20;
                                                            if (locatorPosition <= 0L) {
                                                                break noZip64;
                                                            }
                                                            locator = Buffers.buffer(handle.source(locatorPosition));
                                                        } catch (Throwable thrown) {
                                                            handleError = thrown;
                                                            break handleFailed;
                                                        }
                                                        zip64Done: {
                                                            Throwable locatorError;
                                                            zip64Failed: {
                                                                BufferedSource zip64Source;
                                                                try {
                                                                    // Without the locator signature the archive is not
                                                                    // zip64 and the record read above is kept.
                                                                    if (locator.readIntLe() != 117853008) {
                                                                        break zip64Done;
                                                                    }
                                                                    int disk = locator.readIntLe();
                                                                    long zip64Position = locator.readLongLe();
                                                                    // The locator must name disk 0 and a total of one
                                                                    // disk; anything else is a spanned archive and is
                                                                    // rejected.
                                                                    if (locator.readIntLe() != 1 || disk != 0) {
                                                                        throw new IOException("unsupported zip: spanned");
                                                                    }
                                                                    zip64Source = Buffers.buffer(handle.source(zip64Position));
                                                                } catch (Throwable thrown) {
                                                                    locatorError = thrown;
                                                                    break zip64Failed;
                                                                }
                                                                try {
                                                                    int signature = zip64Source.readIntLe();
                                                                    if (signature != 101075792) {
                                                                        String message = "bad zip: expected "
                                                                                + ZipReader.hex(101075792) + " but was "
                                                                                + ZipReader.hex(signature);
                                                                        throw new IOException(message);
                                                                    }
                                                                    // Skips the 12 bytes of record size and versions,
                                                                    // checks disk numbers and that the two 64-bit entry
                                                                    // counts agree, skips the 8-byte directory size,
                                                                    // then reads the 64-bit offset, which replaces the
                                                                    // record's values.
                                                                    zip64Source.skip(12L);
                                                                    int diskNumber64 = zip64Source.readIntLe();
                                                                    int directoryDisk64 = zip64Source.readIntLe();
                                                                    long entryCount64 = zip64Source.readLongLe();
                                                                    if (entryCount64 != zip64Source.readLongLe() || diskNumber64 != 0 || directoryDisk64 != 0) {
                                                                        throw new IOException("unsupported zip: spanned");
                                                                    }
                                                                    zip64Source.skip(8L);
                                                                    long directoryOffset64 = zip64Source.readLongLe();
                                                                    record = new EndOfCentralDirectory(commentLength, entryCount64, directoryOffset64);
                                                                } catch (Throwable thrown) {
                                                                    // On failure the zip64 source is closed through
                                                                    // closeFinally with the original error before the
                                                                    // failure moves outward to close the locator and
                                                                    // then the handle.
                                                                    try {
                                                                        throw thrown;
                                                                    } catch (Throwable rethrown) {
                                                                        try {
                                                                            Closing.closeFinally(zip64Source, thrown);
                                                                            throw rethrown;
                                                                        } catch (Throwable closeError) {
                                                                            locatorError = closeError;
                                                                            break zip64Failed;
                                                                        }
                                                                    }
                                                                }
                                                                try {
                                                                    Closing.closeFinally(zip64Source, null);
                                                                    break zip64Done;
                                                                } catch (Throwable thrown) {
                                                                    locatorError = thrown;
                                                                }
                                                            }
                                                            // Failures from the zip64 block close the locator
                                                            // and then propagate to the handle cleanup.
                                                            try {
                                                                throw locatorError;
                                                            } catch (Throwable rethrown) {
                                                                try {
                                                                    Closing.closeFinally(locator, locatorError);
                                                                    throw rethrown;
                                                                } catch (Throwable closeError) {
                                                                    handleError = closeError;
                                                                    break handleFailed;
                                                                }
                                                            }
                                                        }
                                                        try {
                                                            Closing.closeFinally(locator, null);
                                                        } catch (Throwable thrown) {
                                                            handleError = thrown;
                                                            break handleFailed;
                                                        }
                                                    }
                                                    long directoryOffset;
                                                    ArrayList entries;
                                                    BufferedSource directory;
                                                    try {
                                                        // The central directory is read from the resolved
                                                        // offset; every entry's local header must lie before
                                                        // that offset, or the zip is rejected as bad.
                                                        directoryOffset = record.directoryOffset;
                                                        entries = new ArrayList<>();
                                                        directory = Buffers.buffer(handle.source(directoryOffset));
                                                    } catch (Throwable thrown) {
                                                        handleError = thrown;
                                                        break handleFailed;
                                                    }
                                                    try {
                                                        long entryTotal = record.entryCount;
                                                        // Reads exactly entryCount entries in order; entries
                                                        // EntryFilter rejects are still consumed, which
                                                        // keeps the read position aligned with the next
                                                        // entry.
                                                        for (long i = 0L; i < entryTotal; i += 1L) {
                                                            ZipEntry entry = ZipReader.readEntry(directory);
                                                            if (entry.offset >= directoryOffset) {
                                                                throw new IOException("bad zip: local file header offset >= central directory offset");
                                                            }
                                                            Path rootPath = ResourceFileSystem.ROOT;
                                                            if (EntryFilter.accepts(entry.canonicalPath)) {
                                                                entries.add(entry);
                                                            }
                                                        }
                                                    } catch (Throwable thrown) {
                                                        try {
                                                            throw thrown;
                                                        } catch (Throwable rethrown) {
                                                            try {
                                                                Closing.closeFinally(directory, thrown);
                                                                throw rethrown;
                                                            } catch (Throwable closeError) {
                                                                handleError = closeError;
                                                                break handleFailed;
                                                            }
                                                        }
                                                    }
                                                    ZipFileSystem zipFileSystem;
                                                    try {
                                                        Closing.closeFinally(directory, null);
                                                        // The accepted entries are indexed and wrapped in a
                                                        // ZipFileSystem over the jar path, backed by the
                                                        // system file system.
                                                        LinkedHashMap index = ZipReader.buildIndex(entries);
                                                        zipFileSystem = new ZipFileSystem(jarPath, systemFileSystem, index);
                                                    } catch (Throwable thrown) {
                                                        handleError = thrown;
                                                        break handleFailed;
                                                    }
                                                    // On success the handle is closed here, because the
                                                    // finally path below is only reached on failure.
                                                    Closing.closeFinally(handle, null);
                                                    Path zipRootPath = ResourceFileSystem.ROOT;
                                                    root = new Pair(zipFileSystem, zipRootPath);
                                                    break jar;
                                                }
                                                // Reached when the disk-number or entry-count check
                                                // failed.
                                                try {
                                                    throw new IOException("unsupported zip: spanned");
                                                } catch (Throwable thrown) {
                                                    sourceError = thrown;
                                                }
                                            }
                                        }
                                        // Closes the record's source and then moves the failure to
                                        // the handle level.
                                        try {
                                            source.close();
                                            throw sourceError;
                                        } catch (Throwable thrown) {
                                            handleError = thrown;
                                        }
                                    }
                                    // Any failure closes the handle through closeFinally with the
                                    // error and then propagates out of compute(), so one
                                    // unreadable jar makes the whole scan throw.
                                    try {
                                        throw handleError;
                                    } finally {
                                        Closing.closeFinally(handle, handleError);
                                    }
                                }
                            }
                            // Reached only for manifest URLs that are not jar:file: or contain no
                            // "!"; those add no root.
                            root = null;
                        }
                        if (root != null) {
                            jarRoots.add(root);
                        }
                    }

                    // Directory roots come first, then jar roots, each a pair of a file system and
                    // the path to start from.
                    return Iterables.plus(fileRoots, jarRoots);
                }
                case 22:
                {
                    AbstractConstructor constructor = (AbstractConstructor) arg;

                    // Wraps freshly computed supertypes of the constructor.
                    Collection ownTypes = constructor.computeSupertypes();

                    return new Supertypes(ownTypes);
                }
                case 23:
                    // A star projection maps to the bound of its type parameter.
                    return TypeUtils.boundOf((TypeParameter) ((StarProjection) arg).typeParameter);
                case 24:
                    // The error type carries the key's string form so the failed erasure can be
                    // identified.
                    return ErrorUtils.createErrorType(ErrorKind.CANNOT_COMPUTE_ERASED_BOUND, ((BoundKey) arg).toString());
                case 25:
                {
                    CapturedConstructor constructor = (CapturedConstructor) arg;
                    Producer ubSupplier = constructor.supertypesSupplier;
                    // Without a supplier the result is null, not an empty list.
                    if (ubSupplier == null) {
                        return null;
                    }
                    return (List) ubSupplier.compute();
                }
                case 26:
                    // Reads the deferred value on each compute() and wraps it in a Results.
                    return Results.of(((Deferred) arg).get());
                case 27:
                    // Kinds 27 and 28 and the default each wrap input in a view of its own type;
                    // the default also catches every kind outside 0 to 28.
                    return new OuterView((Outer) arg);
                case 28:
                    return new InnerView((Inner) arg);
                default:
                    return new LeafView((Leaf) arg);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Casting to the erased type parameter lets a checked Throwable be thrown without being
     * declared; T is inferred as RuntimeException at the call site, so nothing is wrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
