/*
 * Encoder singleton that builds descriptors for field numbers 1 and 2 when loaded and rejects
 * every value passed to encode.
 */
package app.plugin;

import app.descriptors.FieldDescriptors;
import app.encoding.ValueEncoder;
import app.errors.Errors;

public final class ThrowingHandlerFour implements ValueEncoder {
  public static final ThrowingHandlerFour INSTANCE = new ThrowingHandlerFour();

  static {
    FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(1, IntEncoding.DEFAULT)));
    FieldDescriptors.build(FieldDescriptors.withProperty(ProtoField.class, new ProtoFieldValue(2, IntEncoding.DEFAULT)));
  }

  @Override
  public final void encode(Object value, Object context) {
    // Always throws the error returned by Errors.unsupported for the value; context is not read.
    throw Errors.unsupported(value);
  }
}
