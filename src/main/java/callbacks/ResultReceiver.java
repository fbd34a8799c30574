package callbacks;

/** Receives a boolean result. */
public interface ResultReceiver {
    /**
     * Called with the outcome; the receiver decides what true and false mean.
     */
    void accept(boolean result);
}
