/*
 * Supplies one shared rejection handler whose reject method throws the failure that
 * Failures.unexpected builds from the rejected value, leaving the target unused. Loading the class
 * creates INSTANCE before the static block runs its seven builder calls.
 */
package app.util;

import errors.Failures;
import fields.FieldProperties;
import handlers.RejectionHandler;

final public class FullErrorRegistry implements RejectionHandler {
    /**
     * Single shared instance; the class has no instance fields, so callers can reuse it.
     */
    public static final FullErrorRegistry INSTANCE = new FullErrorRegistry();

    @Override
    public final void reject(Object value, Object target) {
        // Never returns normally; the target argument plays no part in the thrown failure.
        throw Failures.unexpected(value);
    }

    static {
        // Builds the field properties for tags 1 to 7; the results are not kept.
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(3, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(4, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(5, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(6, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(7, TagEncoding.DEFAULT)));

    }
}
