/*
 * Maps reflection references to Java reflection objects: a type to its java.lang.reflect.Type, a
 * property to its backing Field, and a function to the Method or Constructor its caller wraps. The
 * member lookups go through the implementation found by ImplLookup and return null, rather than
 * throwing, when any link in that chain is missing; CallableAccessors skips members on those
 * nulls.
 */
package app.util;

import calls.Caller;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import lazy.Lazy;
import reflectimpl.CachedValue;
import reflectimpl.CallableImpl;
import reflectimpl.ImplLookup;
import reflectimpl.PropertyImpl;
import reflectimpl.TypeImpl;
import reflection.FunctionRef;
import reflection.JavaTypes;
import reflection.PropertyRef;
import runtime.BaseType;
import runtime.Preconditions;

public abstract class ReflectionLookup {

  public static final Type getJavaType(BaseType type) {
    Preconditions.checkNotNullParameter("<this>", type);
    // Every type passed in must be a TypeImpl; anything else throws ClassCastException.
    TypeImpl typeImpl = (TypeImpl) type;
    Type cachedType = null;
    CachedValue cache = typeImpl.javaTypeCache;
    Type javaType = cache != null ? (Type) cache.get() : null;
    if (javaType == null) {
      // The cache field is read again, so a cache set after the first read is still used before
      // falling back to computing the type.
      CachedValue cacheAgain = ((TypeImpl) type).javaTypeCache;
      if (cacheAgain != null) {
        cachedType = (Type) cacheAgain.get();
      }
      // Fall back to computing the type when nothing is cached.
      javaType = cachedType != null ? cachedType : JavaTypes.compute(type, false);
    }
    return javaType;
  }

  public static final Field getJavaField(PropertyRef propertyGetter) {
    Preconditions.checkNotNullParameter("<this>", propertyGetter);
    PropertyImpl impl = ImplLookup.propertyImpl(propertyGetter);
    // Null when no property implementation is found; otherwise the value of its compose Lazy, cast
    // to Field.
    return impl != null ? (Field) ((Lazy) impl.compose).getValue() : null;
  }

  public static final Method getJavaMethod(FunctionRef callable) {
    Preconditions.checkNotNullParameter("<this>", callable);
    CallableImpl impl = ImplLookup.callableImpl(callable);
    Caller caller = impl != null ? impl.caller() : null;
    Member member = caller != null ? caller.member() : null;
    // A caller whose member is a Constructor or any other non-Method yields null here;
    // getJavaConstructor covers the constructor case.
    return member instanceof Method ? (Method) member : null;
  }

  public static final Constructor getJavaConstructor(FunctionRef callable) {
    Preconditions.checkNotNullParameter("<this>", callable);
    CallableImpl impl = ImplLookup.callableImpl(callable);
    Caller caller = impl != null ? impl.caller() : null;
    Member member = caller != null ? caller.member() : null;
    return member instanceof Constructor ? (Constructor) member : null;
  }
}
