package app.measurement;

/** A component bound to the measurement runtime it was made for. */
public abstract class ComponentBase {
    /**
     * Typed Object, so readers must cast it back to MeasurementRuntime.
     */
    public final Object runtime;

    protected ComponentBase(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }
}
