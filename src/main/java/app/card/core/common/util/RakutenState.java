package app.card.core.common.util;

/** State of the whole process. */
public class RakutenState {

    /** Set once the home page has initialised the point-partner SDK. */
    public static boolean initialized = false;
}
