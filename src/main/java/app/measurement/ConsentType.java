package app.measurement;

/** The consent types that ConsentCategory groups. */
public enum ConsentType {
    /**
     * Adding or reordering constants shifts their ordinal() and values() positions.
     */
    AD_STORAGE,
    ANALYTICS_STORAGE,
    AD_USER_DATA
}
