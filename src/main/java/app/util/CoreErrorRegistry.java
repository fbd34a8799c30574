/*
 * Supplies one shared rejection handler that throws whatever Failures.unexpected builds from the
 * rejected value and ignores the target. Loading the class builds field properties for tags 1 and
 * 2 with the default encoding and keeps neither result.
 */
package app.util;

import errors.Failures;
import fields.FieldProperties;
import handlers.RejectionHandler;

final public class CoreErrorRegistry implements RejectionHandler {
    public static final CoreErrorRegistry INSTANCE = new CoreErrorRegistry();

    @Override
    public final void reject(Object value, Object target) {
        throw Failures.unexpected(value);
    }

    static {
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));
    }
}
