/*
 * Builds preview use-case options on one mutable option set owned by each builder. On the mode-1
 * paths it fills that set with preview defaults: a target class that must be PreviewConfig, a
 * preview kind entry, a generated target name when none exists, and a default for one further
 * option when it is unset. getOptions exposes the set itself. b and createBuilder pass it through
 * Z_2.e and wrap the result.
 */
package app.core;

import app.camera.Configurable;
import app.camera.PreviewConfig;

import app.target.Options;

import androidx.camera.core.impl.A0_2;
import androidx.camera.core.impl.H_2;
import androidx.camera.core.impl.Q_2;
import androidx.camera.core.impl.V_2;
import androidx.camera.core.impl.W_2;
import androidx.camera.core.impl.Z_2;
import androidx.camera.core.impl.a0_2;
import androidx.camera.core.impl.c_2;
import androidx.camera.core.impl.x0_2;
import androidx.camera.core.impl.y0_2;

import java.util.UUID;

public final class PreviewBuilder implements Configurable, x0_2 {

    /**
     * Stays 0 for builders made by create or with argument 0; getOptions returns config only for
     * modes other than 0.
     */
    public int                      mode;
    public final W_2                config;

    public PreviewBuilder(int mode) {
        this.mode = mode;
        W_2 mutableOptions = W_2.i();
        this.config = mutableOptions;
        // Mode 1 behaves like the options constructor on a fresh option set
        if(mode == 1) {
            this.mode = 1;
            this.applyPreviewDefaults();
        }
    }

    public PreviewBuilder(W_2 mutableOptions) {
        this.mode = 1;
        this.config = mutableOptions;
        this.applyPreviewDefaults();
    }

    /**
     * The stored target class must be absent or PreviewConfig; any other class throws
     * IllegalArgumentException before any option is written.
     */
    private void applyPreviewDefaults() {
        W_2 mutableOptions = this.config;
        c_2 targetClassOption = Options.TARGET_CLASS;
        Object storedClass = null;
        // A read that throws IllegalArgumentException is treated the same as no stored value.
        try {
            storedClass = mutableOptions.c(targetClassOption);
        }
        catch(IllegalArgumentException ignored) {
        }

        Class targetClass = (Class)storedClass;
        if(targetClass != null) {
            if(!targetClass.equals(PreviewConfig.class)) {
                throw new IllegalArgumentException("Invalid target class configuration for " + this + ": " + targetClass);
            }
        }

        this.config.n(y0_2.I, A0_2.PREVIEW);
        W_2 options = this.config;
        options.n(Options.TARGET_CLASS, PreviewConfig.class);
        c_2 targetNameOption = Options.TARGET_NAME;
        Object targetName = null;
        try {
            targetName = options.c(targetNameOption);
        }
        catch(IllegalArgumentException ignored) {
        }

        // A name is generated only when none exists: the canonical class name, a dash, then a
        // random UUID. An existing name is kept.
        if(targetName == null) {
            String s = PreviewConfig.class.getCanonicalName() + '-' + UUID.randomUUID();
            this.config.n(Options.TARGET_NAME, s);
        }

        // -1 marks the value as unset; whether the option is absent or holds -1, 2 is stored.
        int value = -1;
        c_2 outputOption = Q_2.t;
        try {
            value = ((Integer)mutableOptions.c(outputOption));
        }
        catch(IllegalArgumentException ignored) {
        }

        if(value == -1) {
            mutableOptions.n(Q_2.t, 2);
        }
    }

    /**
     * Creates a mode-0 builder and passes it, with the source, inside a kind-0 DispatchListener to
     * source.f.
     */
    public static PreviewBuilder create(H_2 source) {
        PreviewBuilder previewBuilder = new PreviewBuilder(0);
        source.f(new DispatchListener(0, previewBuilder, source));
        return previewBuilder;
    }

    @Override
    public final V_2 getOptions() {
        switch (this.mode) {
            case 0: {
                throw null;
            }
            default: {
                return this.config;
            }
        }
    }

    @Override
    public y0_2 b() {
        return new a0_2(Z_2.e(this.config));
    }

    public UseCaseBuilder createBuilder() {
        return new UseCaseBuilder(0, Z_2.e(this.config));
    }
}

;
