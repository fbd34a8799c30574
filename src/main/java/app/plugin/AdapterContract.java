package app.plugin;

/** Marker type for adapters. */
public interface AdapterContract {}
