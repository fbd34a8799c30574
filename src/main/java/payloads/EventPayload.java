package payloads;

/** The payload an Event carries. */
public final class EventPayload {}
