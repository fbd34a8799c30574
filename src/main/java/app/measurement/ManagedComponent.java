package app.measurement;

/** A component bound to the measurement runtime it was made for. */
public abstract class ManagedComponent {
    public final Object runtime;

    /**
     * The runtime is stored as Object; use needs a cast to MeasurementRuntime.
     */
    protected ManagedComponent(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }
}
