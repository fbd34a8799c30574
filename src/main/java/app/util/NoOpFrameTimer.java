package app.util;

/** A frame timer that does nothing. */
public final class NoOpFrameTimer extends FrameTimer {
  /** A frame timer that does nothing. */
  public static final NoOpFrameTimer INSTANCE = new NoOpFrameTimer("unusedTag");

  /**
   * This tag should not get used since this timer is a no-op (and will not log anything), but the
   * super constructor requires a tag.
   */
  public NoOpFrameTimer(String unusedTag) {
    // FrameTimer does not store the tag, so the value passed here has no effect.
    super(unusedTag);
  }

  @Override
  public final void start() {}

  /**
   * Empty, so unlike FrameTimer.close this never throws when start was not called.
   */
  @Override
  public final void close() {}

  @Override
  public final void recordMicros(long unusedMicros) {}

  @Override
  public final void recordSince(long unusedStartUsec) {}
}
