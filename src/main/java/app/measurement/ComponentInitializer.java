/*
 * Gives a ComponentBase one-shot initialization counted on the runtime: construction bumps
 * initCount, and initialize() sets the flag and bumps initializedCount only when onInitialize()
 * returns false; checkInitialized() throws until then.
 */
package app.measurement;

public abstract class ComponentInitializer extends ComponentBase {
    public boolean initialized;

    public ComponentInitializer(MeasurementRuntime runtime) {
        super(runtime);
        ((MeasurementRuntime) this.runtime).initCount++;
    }

    public abstract boolean onInitialize();

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        if (!onInitialize()) {
            ((MeasurementRuntime) this.runtime).initializedCount.incrementAndGet();
            this.initialized = true;
        }
    }
}
