/*
 * Encoder singleton that builds descriptors for field numbers 1 to 3 when loaded and rejects every
 * value it is asked to encode.
 */
package app.plugin;

import app.descriptors.FieldDescriptors;
import app.encoding.ValueEncoder;
import app.errors.Errors;

public final class ThrowingHandlerFive implements ValueEncoder {
  public static final ThrowingHandlerFive INSTANCE = new ThrowingHandlerFive();

  static {
    // Runs once, at class initialisation; each build call describes one field number with the
    // default integer encoding.
    FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
    FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
    FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(3, IntEncoding.DEFAULT)));
  }

  @Override
  public final void encode(Object value, Object context) {
    // Always throws the error from Errors.unsupported for the value; context is never read.
    throw Errors.unsupported(value);
  }
}
