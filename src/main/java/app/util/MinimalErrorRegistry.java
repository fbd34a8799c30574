package app.util;

import errors.Failures;
import fields.FieldProperties;
import handlers.RejectionHandler;

/**
 * A minimal implementation of the {@link RejectionHandler}.
 */
public final class MinimalErrorRegistry implements RejectionHandler {
    /**
     * Shared stateless instance for callers.
     */
    public static final MinimalErrorRegistry INSTANCE = new MinimalErrorRegistry();

    @Override
    public final void reject(Object value, Object err) {
        // Always throws with value; err is ignored, and reject never returns normally.
        throw Failures.unexpected(value);
    }

    // Builds the field properties for tags 1 to 3; the results are not kept.
    static {
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(1, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(2, TagEncoding.DEFAULT)));
        FieldProperties.build(FieldProperties.withProperty(FieldTag.class, new FieldTagImpl(3, TagEncoding.DEFAULT)));
    }

}
