/*
 * Immutable value pairing a non-null nullability qualifier with a warning-only flag; equals and
 * hashCode use both fields. copy builds a new instance, taking each field either from its
 * arguments or from the source according to a bitmask.
 */
package nullability;

import kotlin.jvm.internal.Intrinsics;

public final class NullabilityQualifierWithMigrationStatus {
    public final NullabilityQualifier qualifier;
    public final boolean isForWarningOnly;

    public NullabilityQualifierWithMigrationStatus(NullabilityQualifier qualifier, boolean isForWarningOnly) {
        // A null qualifier is rejected here, so hashCode never meets a null qualifier.
        Intrinsics.checkNotNullParameter(qualifier, "qualifier");
        this.qualifier = qualifier;
        this.isForWarningOnly = isForWarningOnly;
    }

    // Bit 1 of defaultsMask keeps source's qualifier, bit 2 keeps source's isForWarningOnly.
    public static NullabilityQualifierWithMigrationStatus copy(NullabilityQualifierWithMigrationStatus source, NullabilityQualifier qualifier, boolean isForWarningOnly, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            qualifier = source.qualifier;
        }
        boolean forWarningOnly = (defaultsMask & 2) != 0 ? source.isForWarningOnly : isForWarningOnly;
        // A null source throws here even when defaultsMask is 0 and no source field was read.
        source.getClass();
        Intrinsics.checkNotNullParameter(qualifier, "qualifier");
        return new NullabilityQualifierWithMigrationStatus(qualifier, forWarningOnly);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NullabilityQualifierWithMigrationStatus)) {
            return false;
        }
        NullabilityQualifierWithMigrationStatus other = (NullabilityQualifierWithMigrationStatus) obj;
        // The qualifier is an enum, so comparing by identity matches equality.
        return this.qualifier == other.qualifier && this.isForWarningOnly == other.isForWarningOnly;
    }

    @Override
    public final int hashCode() {
        // Qualifier hash times 31, plus 1 when warning-only, so equal values hash equally.
        int hashCode = this.qualifier.hashCode() * 31;
        return hashCode + (this.isForWarningOnly ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "NullabilityQualifierWithMigrationStatus(qualifier=" + this.qualifier + ", isForWarningOnly=" + this.isForWarningOnly + ")";
    }
}
