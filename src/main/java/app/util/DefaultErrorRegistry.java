/*
 * Supplies one shared rejection handler whose reject method never returns normally, throwing the
 * failure that Failures.unexpected builds from the rejected value. Loading the class creates
 * INSTANCE and then runs the static block.
 */
package app.util;

import errors.Failures;
import fields.FieldProperties;
import handlers.RejectionHandler;

/**
 * A default implementation of the {@link RejectionHandler}.
 */
public final class DefaultErrorRegistry implements RejectionHandler {
    /**
     * Single shared instance; the class has no instance fields, so one instance serves every
     * caller.
     */
    public static final DefaultErrorRegistry INSTANCE = new DefaultErrorRegistry();

    @Override
    public final void reject(Object value, Object item) {
        // The item argument is ignored; only the value reaches the thrown failure.
        throw Failures.unexpected(value);
    }

    // Builds the field properties for tags 1 to 5; the results are not kept.
    static {
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(3, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(4, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(5, TagEncoding.DEFAULT)));
    }

}
