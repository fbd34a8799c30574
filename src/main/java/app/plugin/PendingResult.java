package app.plugin;

/** A result that is not yet set; QueueAccessor works on its fields. */
public abstract class PendingResult {}
