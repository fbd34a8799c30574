/*
 * Supplies one shared rejection handler that throws whatever Failures.unexpected builds from the
 * rejected value and ignores the target. Loading the class creates INSTANCE and then runs the
 * static block.
 */
package app.util;

import errors.Failures;
import fields.FieldProperties;
import handlers.RejectionHandler;

final public class SecondaryErrorRegistry implements RejectionHandler {
    public static final SecondaryErrorRegistry INSTANCE = new SecondaryErrorRegistry();

    @Override
    public final void reject(Object value, Object target) {


        throw Failures.unexpected(value);
    }

    static {
        // Builds field properties for tags 1 to 3 with the default encoding and discards each
        // result.
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(3, TagEncoding.DEFAULT)));

    }
}
