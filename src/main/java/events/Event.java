/*
 * Immutable wrapper carrying one EventPayload, with a toString that embeds the payload's own text.
 */
package events;

import payloads.EventPayload;

public final class Event {
    public final EventPayload payload;

    public Event(EventPayload payload) {
        this.payload = payload;
    }

    @Override
    public final String toString() {
        return "Event{type: " + String.valueOf(EventPayload.class) + ", payload: " + this.payload + "}";
    }
}
