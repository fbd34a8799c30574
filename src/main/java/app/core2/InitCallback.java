/*
 * Receives an emoji load's outcome; ignoring failure is the default.
 */
package app.core2;

public abstract class InitCallback {
  public void onFailed() {}
  public abstract void onInitialized();
}
