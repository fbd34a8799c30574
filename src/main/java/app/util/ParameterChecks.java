package app.util;

/**
 * Helper methods to perform standard parameter checks and throw
 * {@code NullPointerException}.
 */
public abstract class ParameterChecks {

    /**
     * Check if parameter is not null.
     */
    public static void requireNonNull(String paramName, Object param) {
        // The parameter name becomes the exception message, identifying which argument was null.
        if (param == null) {
            throw new NullPointerException(paramName);
        }
    }
}
