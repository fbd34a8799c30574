package app.plugin;

/** A node of the waiter queue of a PendingResult. */
public final class WaiterNode {}
