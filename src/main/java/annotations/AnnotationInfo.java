package annotations;

/** The annotations of a type. */
public final class AnnotationInfo {}
