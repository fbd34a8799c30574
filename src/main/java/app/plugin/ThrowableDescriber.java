/*
 * Describes a throwable as a fixed three-string list: the simple class name, the toString text,
 * then the cause and stack trace joined in one string.
 */
package app.plugin;

import android.util.Log;

import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class ThrowableDescriber {

    public static final List describeThrowable(
            Throwable throwable
    ) {
        // This order differs from FlutterErrorUtil, which puts toString before the class name.
        return CollectionsKt.listOf(new String[] {
                throwable.getClass().getSimpleName(),
                throwable.toString(),
                "Cause: " + throwable.getCause()
                        + ", Stacktrace: " + Log.getStackTraceString(throwable)
        });
    }
}
