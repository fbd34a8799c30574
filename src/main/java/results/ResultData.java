package results;

/** The result passed to ResultCallback.onResult. */
public final class ResultData {}
