/*
 * Two mutability states a JavaTypeQualifiers value can carry.
 */
package nullability;

public enum Mutability {
    READ_ONLY,
    MUTABLE
}
