package app.util;

/**
 * Options used for logging APIs in MLKit.
 *
 */
public final class LoggingOptions {

  /**
   * @param obj object to compare with
   * @return true if obj is a LoggingOptions, else false
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj instanceof LoggingOptions) {
      // Instances carry no fields, so any two are equal; the constant hashCode agrees with that.
      return true;
    } else {
      return false;
    }
  }

  /**
   * @return hashcode
   */
  @Override
  public final int hashCode() {
    return 1269983555;
  }

  @Override
  public final String toString() {
    // Fixed text; it reflects no instance state.
    return "MLKitLoggingOptions{libraryName=vision-common, enableFirelog=true, firelogEventType=1}";
  }
}
