/*
 * Immutable bundle of a nullability qualifier, a mutability and two not-null flags, used as the
 * qualifier values handed to the setup builders.
 */
package nullability;

public final class JavaTypeQualifiers {
    /**
     * Holds no nullability and no mutability, with both flags false.
     */
    public static final JavaTypeQualifiers DEFAULT = new JavaTypeQualifiers(null, false);
    public final NullabilityQualifier nullability;
    public final Mutability mutability;
    public final boolean definitelyNotNull;
    public final boolean notNullTypeParameter;

    public JavaTypeQualifiers(NullabilityQualifier nullability, Mutability mutability, boolean definitelyNotNull, boolean notNullTypeParameter) {
        this.nullability = nullability;
        this.mutability = mutability;
        this.definitelyNotNull = definitelyNotNull;
        this.notNullTypeParameter = notNullTypeParameter;
    }

    /**
     * Leaves mutability null and notNullTypeParameter false.
     */
    public JavaTypeQualifiers(NullabilityQualifier nullability, boolean definitelyNotNull) {
        this(nullability, null, definitelyNotNull, false);
    }
}
