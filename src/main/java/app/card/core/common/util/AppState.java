package app.card.core.common.util;

/** State of the whole process. */
public class AppState {

    /** Set once the messaging SDK was set up by the top page. */
    public static boolean messagingInitialized = false;
}
