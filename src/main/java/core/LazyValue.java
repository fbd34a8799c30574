package core;

/** A value made by its factory when first needed. */
public final class LazyValue {
    public LazyValue(Object factory) {
    }
}
