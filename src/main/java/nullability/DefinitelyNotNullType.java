/*
 * Wraps a SimpleType to mark it as definitely not null, forwarding to the delegate and rebuilding
 * the wrapper whenever attributes or the delegate change. Asking for a nullable form drops the
 * wrapper and returns the delegate made nullable. applyReplacement turns a substituted type into
 * its non-null form, wrapping only the parts that were marked nullable.
 */
package nullability;

import runtime.Preconditions;

import types.BaseType;
import types.DelegatingType;
import types.FlexibleType;
import types.SimpleType;
import types.SubstitutableType;
import types.TypeAttributes;
import types.TypeChecks;
import types.TypeEnhancements;
import types.TypeFactory;
import types.UnwrappedType;

public final class DefinitelyNotNullType extends DelegatingType implements SubstitutableType {
    public final SimpleType delegate;

    public DefinitelyNotNullType(SimpleType delegate) {
        Preconditions.checkNotNull("delegate", delegate);
        this.delegate = delegate;
    }

    @Override // types.DelegatingType
    public final boolean isTypeParameter() {
        return true;
    }

    @Override // types.UnwrappedType
    public final UnwrappedType replaceAttributes(TypeAttributes newAttributes) {
        Preconditions.checkNotNull("newAttributes", newAttributes);
        return new DefinitelyNotNullType(this.delegate.withAttributes(newAttributes));
    }

    @Override // types.SimpleType
    public final SimpleType withNullability(boolean nullable) {
        // A non-null request returns this unchanged, since the wrapper already excludes null.
        return nullable ? this.delegate.withNullability(true) : this;
    }

    @Override // types.SimpleType
    public final SimpleType withAttributes(TypeAttributes newAttributes) {
        Preconditions.checkNotNull("newAttributes", newAttributes);
        return new DefinitelyNotNullType(this.delegate.withAttributes(newAttributes));
    }

    @Override // types.DelegatingType
    public final SimpleType getDelegate() {
        return this.delegate;
    }

    @Override // types.DelegatingType
    public final DelegatingType replaceDelegate(SimpleType newDelegate) {
        return new DefinitelyNotNullType(newDelegate);
    }

    @Override // types.SubstitutableType
    public final UnwrappedType applyReplacement(BaseType replacement) {
        Preconditions.checkNotNull("replacement", replacement);
        UnwrappedType unwrapped = replacement.unwrap();
        // A replacement that is neither nullable nor possibly nullable needs no change and is
        // returned as unwrapped.
        if (!TypeChecks.isNullable(unwrapped) && !TypeChecks.mayBeNullable(unwrapped)) {
            return unwrapped;
        }
        if (unwrapped instanceof SimpleType) {
            SimpleType simpleType = (SimpleType) unwrapped;
            SimpleType notNullType = simpleType.withNullability(false);
            // Wraps only when the type was marked nullable; a type that may merely be nullable
            // becomes non-null through withNullability(false) alone.
            return TypeChecks.isNullable(simpleType) ? new DefinitelyNotNullType(notNullType) : notNullType;
        }
        if (!(unwrapped instanceof FlexibleType)) {
            // Only simple and flexible unwrapped types are handled; any other kind throws
            // IllegalStateException.
            throw new IllegalStateException(("Incorrect type: " + unwrapped).toString());
        }
        // Each bound of a flexible type is made non-null on its own, and the original's
        // enhancement is reattached to the rebuilt flexible type.
        FlexibleType flexibleType = (FlexibleType) unwrapped;
        SimpleType lowerBound = flexibleType.lowerBound;
        SimpleType newLowerBound = lowerBound.withNullability(false);
        if (TypeChecks.isNullable(lowerBound)) {
            newLowerBound = new DefinitelyNotNullType(newLowerBound);
        }
        SimpleType upperBound = flexibleType.upperBound;
        SimpleType newUpperBound = upperBound.withNullability(false);
        if (TypeChecks.isNullable(upperBound)) {
            newUpperBound = new DefinitelyNotNullType(newUpperBound);
        }
        return TypeEnhancements.withEnhancement(TypeFactory.flexibleType(newLowerBound, newUpperBound), TypeEnhancements.enhancementOf(unwrapped));
    }

    @Override // types.DelegatingType, types.UnwrappedType
    public final boolean isMarkedNullable() {
        // Reports not nullable whatever the delegate reports.
        return false;
    }
}
