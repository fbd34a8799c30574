package app.contract;

/** Marker type for handlers. */
public interface Handler {}
