/*
 * Encoder singleton that builds descriptors for field numbers 1 to 3 when loaded and rejects every
 * value passed to encode.
 */
package app.plugin;

import app.descriptors.FieldDescriptors;
import app.encoding.ValueEncoder;
import app.errors.Errors;

public final class ThrowingHandlerOne implements ValueEncoder {
    public static final ThrowingHandlerOne INSTANCE = new ThrowingHandlerOne();

    static {
        // Runs once, at class initialisation; each call describes one field number using the
        // default integer encoding.
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(3, IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Always throws Errors.unsupported for the value; context is not read.
        throw Errors.unsupported(value);
    }
}
