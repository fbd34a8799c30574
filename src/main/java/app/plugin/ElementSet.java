package app.plugin;

import java.util.AbstractSet;

/** A set that SetUtils.removeAll works on. */
public abstract class ElementSet<E> extends AbstractSet<E> {}
