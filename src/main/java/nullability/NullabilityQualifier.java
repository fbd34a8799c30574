/*
 * Three nullability states held by the qualifier value classes.
 */
package nullability;

public enum NullabilityQualifier {
    FORCE_FLEXIBILITY,
    NULLABLE,
    NOT_NULL
}
