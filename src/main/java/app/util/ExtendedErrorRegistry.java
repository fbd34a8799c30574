/*
 * Supplies one shared rejection handler that throws whatever Failures.unexpected builds from the
 * rejected value and never uses the target. Loading the class creates INSTANCE and then runs the
 * static block.
 */
package app.util;

import errors.Failures;
import fields.FieldProperties;
import handlers.RejectionHandler;

final public class ExtendedErrorRegistry implements RejectionHandler {
    public static final ExtendedErrorRegistry INSTANCE = new ExtendedErrorRegistry();

    @Override
    public final void reject(Object value, Object target) {


        throw Failures.unexpected(value);
    }

    static {
        // Builds field properties for tags 1 to 5 with the default encoding and discards each
        // result, so the block only runs the builder calls.
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(3, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(4, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(5, TagEncoding.DEFAULT)));


    }
}
