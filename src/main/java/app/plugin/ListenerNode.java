package app.plugin;

/** A node of the listener list of a PendingResult. */
public final class ListenerNode {}
