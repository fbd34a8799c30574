/*
 * Looks up a string for a key, taking a fallback default.
 */
package app.measurement;

public interface Resolver {
    public String resolve(String key, String defaultValue);
}
