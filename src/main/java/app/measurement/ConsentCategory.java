package app.measurement;

/**
 * Groups consent types into categories.
 */
public enum ConsentCategory {

    /** Ad storage and analytics storage consent. */
    STORAGE(ConsentType.AD_STORAGE, ConsentType.ANALYTICS_STORAGE),

    /** Ad user data consent. */
    DMA(ConsentType.AD_USER_DATA);

    private final ConsentType[] types;

    private ConsentCategory(ConsentType... types) {
        this.types = types;
    }

    /**
     * Returns the internal array itself, not a copy; getConsentTypes does the same.
     */
    public final ConsentType[] getTypes() {
        return this.types;
    }

    public final ConsentType[] getConsentTypes() {
        return this.types;
    }
}
