/*
 * Finds the class loader of the installed WebView implementation, loads a support-library
 * reflection class through it, and returns the provider factory it creates as an
 * InvocationHandler.
 */
package app.plugin;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class WebViewProviderLoader {
    public static InvocationHandler loadProviderFactory()
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        ClassLoader clazzLoader;
        // From API 28 the platform exposes the loader directly; older versions call the hidden
        // static getFactory and take the loader of the returned object's class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clazzLoader = WebView.getWebViewClassLoader();
        } else {
            try {
                Method getFactoryMethod = WebView.class.getDeclaredMethod("getFactory", new Class[0]);
                getFactoryMethod.setAccessible(true);
                clazzLoader = getFactoryMethod.invoke(null, new Object[0]).getClass().getClassLoader();
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                // Reflection failures on the older path are rethrown unchecked, unlike the later
                // steps, which propagate their checked exceptions.
                throw new RuntimeException(e);
            }
        }
        // Passing false loads the class without initialising it; it is initialised when the static
        // method is invoked.
        Class<?> reflectUtilClazz = Class.forName(
            "org.chromium.support_lib_glue.SupportLibReflectionUtil", false, clazzLoader
        );
        Method method = reflectUtilClazz.getDeclaredMethod("createWebViewProviderFactory");
        return (InvocationHandler) method.invoke(null, new Object[0]);
    }
}
