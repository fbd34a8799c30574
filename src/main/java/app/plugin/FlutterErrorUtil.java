/*
 * Turns any throwable into a three-item list, taking structured fields from a FlutterError and
 * text descriptions from anything else.
 */
package app.plugin;

import android.util.Log;

import io.flutter.plugins.sharedpreferences.Messages;

import java.util.ArrayList;

public abstract class FlutterErrorUtil {
    public static ArrayList toErrorList(Throwable throwable) {
        // A capacity of 3 matches the three items each branch adds.
        ArrayList errorList = new ArrayList(3);
        // For FlutterError the items are its code, message and details.
        if (throwable instanceof Messages.FlutterError) {
            Messages.FlutterError error = (Messages.FlutterError) throwable;
            errorList.add(error.code);
            errorList.add(error.getMessage());
            errorList.add(error.details);
        } else {
            // For other throwables the items are the toString text, the simple class name, then
            // the cause and stack trace joined in one string.
            errorList.add(throwable.toString());
            errorList.add(throwable.getClass().getSimpleName());
            errorList.add("Cause: " + throwable.getCause() + ", Stacktrace: " + Log.getStackTraceString(throwable));
        }
        return errorList;
    }
}
