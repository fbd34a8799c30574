package app.adapter;

/** Base of adapters; takes the adapted object and flags. */
public abstract class AdapterBase {
    /**
     * Both arguments are accepted here and not kept by this base.
     */
    protected AdapterBase(Object target, int flags) {
    }
}
