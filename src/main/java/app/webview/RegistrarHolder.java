package app.webview;

import registrar.PigeonRegistrar;

public final class RegistrarHolder {
    public final PigeonRegistrar pigeonRegistrar;


    /**
     * The kind argument is accepted but never read or stored.
     */
    public RegistrarHolder(PigeonRegistrar pigeonRegistrar, int kind) {
        // Every kind stores the registrar the same way.
        this.pigeonRegistrar = pigeonRegistrar;
    }
}
