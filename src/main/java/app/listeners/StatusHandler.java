package app.listeners;

/** Receives a status code. */
public interface StatusHandler {
    /**
     * The status is a plain int; this interface fixes no range of values.
     */
    void handle(int status);
}
