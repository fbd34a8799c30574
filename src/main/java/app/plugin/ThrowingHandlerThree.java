/*
 * Encoder singleton that builds descriptors for field numbers 1 to 7 when loaded and rejects every
 * value passed to encode.
 */
package app.plugin;

import app.descriptors.FieldDescriptors;
import app.encoding.ValueEncoder;
import app.errors.Errors;

public final class ThrowingHandlerThree implements ValueEncoder {
    public static final ThrowingHandlerThree INSTANCE = new ThrowingHandlerThree();

    static {
        // Runs once, at class initialisation, building seven descriptors in order, one per field
        // number, each using the default integer encoding; a new field needs its own line with the
        // next number.
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(3, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(4, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(5, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(6, IntEncoding.DEFAULT)));
        FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(7, IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        // Always throws the error from Errors.unsupported for the value, so this encoder cannot
        // produce output; context is never read.
        throw Errors.unsupported(value);
    }
}
