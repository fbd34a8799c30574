package messaging;

/** Sends messages to the Flutter side. */
public interface BinaryMessenger {}
