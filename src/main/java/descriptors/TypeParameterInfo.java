package descriptors;

/** A type parameter. */
public final class TypeParameterInfo {}
