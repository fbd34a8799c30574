package app.text;

/** Decides whether a text is already precomputed. */
public abstract class TextCheck {
    protected TextCheck(int kind) {
    }

    /**
     * Takes any CharSequence, not only String; implementations decide per text.
     */
    public abstract boolean isPrecomputed(CharSequence text);
}
