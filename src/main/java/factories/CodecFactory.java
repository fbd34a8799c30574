package factories;

/** Makes the codec of the given kind. */
public final class CodecFactory {
    public CodecFactory(int kind) {
    }
}
