/*
 * Supplies one shared rejection handler that throws whatever Failures.unexpected builds from its
 * first argument. Loading the class builds field properties for tags 1 and 2 and keeps neither
 * result.
 */
package app.util;

import errors.Failures;
import fields.FieldProperties;
import handlers.RejectionHandler;

/**
 * A simple implementation of the {@link RejectionHandler}.
 */
public final class LegacyErrorRegistry implements RejectionHandler {
    public static final LegacyErrorRegistry INSTANCE = new LegacyErrorRegistry();

    @Override
    public final void reject(Object reqClass, Object item) {
        // The first argument is thrown as the unexpected value; item is ignored.
        throw Failures.unexpected(reqClass);
    }

    static {
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));

    }

}
