package events;

/**
 * Listener interface for receiving event notifications.
 */
public interface EventListener {

    /**
     * Called with each delivered event.
     *
     * @param event the event instance
     */
    void onEvent(Event event);
}
