package app.measurement;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the components made for it and those of them that finished initializing. */
public final class MeasurementRuntime {
    /**
     * A plain field, not atomic like initializedCount below.
     */
    public int initCount;
    public final AtomicInteger initializedCount = new AtomicInteger();
}
