/*
 * Checks or sets Java reflection accessibility on the Java members behind a callable reference.
 * Both methods test the reference against the same five kinds in the same order: mutable property,
 * property, property getter, property setter, then function. They resolve its field, getter,
 * setter, method, default caller member or constructor through ReflectionLookup and ImplLookup,
 * and skip any member that resolves to null. isAccessible answers true only when every resolved
 * member reports accessible, while makeAccessible sets each resolved member accessible. Any other
 * kind of reference makes both methods throw UnsupportedOperationException.
 */
package app.util;

import calls.Caller;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

import reflectimpl.CallableImpl;
import reflectimpl.ImplLookup;
import reflection.CallableRef;
import reflection.FunctionRef;
import reflection.MutablePropertyRef;
import reflection.PropertyGetterRef;
import reflection.PropertyRef;
import reflection.PropertySetterRef;
import runtime.Preconditions;

public abstract class CallableAccessors {

  /**
   * Returns true only when each Java member the reference resolves to is accessible; members that
   * resolve to null are skipped, so a reference with nothing resolved counts as accessible.
   */
  public static final boolean isAccessible(CallableRef callable) {
    Preconditions.checkNotNullParameter("<this>", callable);
    // Tested before PropertyRef because a mutable property also passes the PropertyRef cast below,
    // so that branch would match it first and never check the setter.
    if (callable instanceof MutablePropertyRef) {
      PropertyRef propertyGetter = (PropertyRef) callable;
      Field field = ReflectionLookup.getJavaField(propertyGetter);
      if (field != null && !field.isAccessible()) {
        return false;
      } else {
        Method getter = ReflectionLookup.getJavaMethod(((PropertyRef) callable).getter());
        if (getter != null && !getter.isAccessible()) {
          return false;
        } else {
          Method setter = ReflectionLookup.getJavaMethod(((MutablePropertyRef) callable).setter());
          return setter == null || setter.isAccessible();
        }
      }
    } else if (callable instanceof PropertyRef) {
      PropertyRef propertyGetter = (PropertyRef) callable;
      Field field = ReflectionLookup.getJavaField(propertyGetter);
      if (field != null && !field.isAccessible()) {
        return false;
      } else {
        Method getter = ReflectionLookup.getJavaMethod(propertyGetter.getter());
        return getter == null || getter.isAccessible();
      }
    } else if (callable instanceof PropertyGetterRef) {
      Field field = ReflectionLookup.getJavaField(((PropertyGetterRef) callable).property());
      if (field != null && !field.isAccessible()) {
        return false;
      } else {
        Method method = ReflectionLookup.getJavaMethod((FunctionRef) callable);
        return method == null || method.isAccessible();
      }
    } else if (callable instanceof PropertySetterRef) {
      Field field = ReflectionLookup.getJavaField(((PropertySetterRef) callable).property());
      if (field != null && !field.isAccessible()) {
        return false;
      } else {
        Method method = ReflectionLookup.getJavaMethod((FunctionRef) callable);
        return method == null || method.isAccessible();
      }
    } else if (callable instanceof FunctionRef) {
      Method method = ReflectionLookup.getJavaMethod((FunctionRef) callable);
      if (method != null && !method.isAccessible()) {
        return false;
      } else {
        CallableImpl impl = ImplLookup.callableImpl(callable);
        Caller defaultCaller = impl != null ? impl.defaultCaller() : null;
        Member member = defaultCaller != null ? defaultCaller.member() : null;
        // A default member that is not an AccessibleObject cannot be checked and is treated as
        // accessible.
        AccessibleObject defaultMember = member instanceof AccessibleObject ? (AccessibleObject) member : null;
        if (defaultMember != null && !defaultMember.isAccessible()) {
          return false;
        } else {
          Constructor constructor = ReflectionLookup.getJavaConstructor((FunctionRef) callable);
          return constructor == null || constructor.isAccessible();
        }
      }
    } else {
      // Any other kind of reference is rejected; the message names the reference and its runtime
      // class.
      throw new UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.getClass() + ')');
    }
  }

  /**
   * Sets each Java member the reference resolves to accessible. It uses the same branch order and
   * lookups as isAccessible, so the members it sets are the ones isAccessible checks.
   */
  public static final void makeAccessible(CallableRef callable) {
    // Unlike isAccessible, this method has no null check first: a null reference matches no branch
    // and reaches the throw, where callable.getClass() throws NullPointerException.
    if (callable instanceof MutablePropertyRef) {
      PropertyRef propertyGetter = (PropertyRef) callable;
      Field field = ReflectionLookup.getJavaField(propertyGetter);
      // Each member is set on its own; a null one is skipped without stopping the rest.
      if (field != null) {
        field.setAccessible(true);
      }

      Method getter = ReflectionLookup.getJavaMethod(((PropertyRef) callable).getter());
      if (getter != null) {
        getter.setAccessible(true);
      }

      Method setter = ReflectionLookup.getJavaMethod(((MutablePropertyRef) callable).setter());
      if (setter != null) {
        setter.setAccessible(true);
      }

    } else if (callable instanceof PropertyRef) {
      PropertyRef propertyGetter = (PropertyRef) callable;
      Field field = ReflectionLookup.getJavaField(propertyGetter);
      if (field != null) {
        field.setAccessible(true);
      }

      Method getter = ReflectionLookup.getJavaMethod(propertyGetter.getter());
      if (getter != null) {
        getter.setAccessible(true);
      }

    } else if (callable instanceof PropertyGetterRef) {
      Field field = ReflectionLookup.getJavaField(((PropertyGetterRef) callable).property());
      if (field != null) {
        field.setAccessible(true);
      }

      Method method = ReflectionLookup.getJavaMethod((FunctionRef) callable);
      if (method != null) {
        method.setAccessible(true);
      }

    } else if (callable instanceof PropertySetterRef) {
      Field field = ReflectionLookup.getJavaField(((PropertySetterRef) callable).property());
      if (field != null) {
        field.setAccessible(true);
      }

      Method method = ReflectionLookup.getJavaMethod((FunctionRef) callable);
      if (method != null) {
        method.setAccessible(true);
      }

    } else if (callable instanceof FunctionRef) {
      Method method = ReflectionLookup.getJavaMethod((FunctionRef) callable);
      if (method != null) {
        method.setAccessible(true);
      }

      CallableImpl impl = ImplLookup.callableImpl(callable);
      Caller defaultCaller = impl != null ? impl.defaultCaller() : null;
      Member member = defaultCaller != null ? defaultCaller.member() : null;
      // Only an AccessibleObject member can be set, as in isAccessible.
      AccessibleObject defaultMember = member instanceof AccessibleObject ? (AccessibleObject) member : null;
      if (defaultMember != null) {
        defaultMember.setAccessible(true);
      }

      Constructor constructor = ReflectionLookup.getJavaConstructor((FunctionRef) callable);
      if (constructor != null) {
        constructor.setAccessible(true);
      }

    } else {
      throw new UnsupportedOperationException("Unknown callable: " + callable + " (" + callable.getClass() + ')');
    }
  }
}
