/*
 * Initializer whose onInitialize does nothing and always reports false.
 */
package app.measurement;

public final class NoOpFlagProvider extends BaseInitializer {
    @Override public final boolean onInitialize() {
        return false;
    }

    public NoOpFlagProvider(MeasurementRuntime runtime) {
        super(runtime);
    }
}
