/*
 * Reports text as precomputed only when it already is a PrecomputedText instance; kind goes to
 * TextCheck.
 */
package app.core2;

import android.text.PrecomputedText;

import app.text.TextCheck;

public final class PrecomputedTextCheck extends TextCheck {
    @Override
    public boolean isPrecomputed(CharSequence text) {
        return text instanceof PrecomputedText;
    }

    public PrecomputedTextCheck(int kind) {
        super(kind);
    }
}
