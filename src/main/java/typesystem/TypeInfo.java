package typesystem;

/** A type. */
public final class TypeInfo {}
