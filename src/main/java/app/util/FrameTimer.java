package app.util;

import android.os.SystemClock;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Locale;

/**
 * Collects the minimum and maximum of recorded durations in microseconds.
 *
 * <p>The counters are reset every 500 records, or when at least a second has passed since the
 * previous record.
 **/
public class FrameTimer implements Closeable {
  // the stats are reported every 50 records.
  private static final int kiterPerMicroLogFrequency = 50;
  // the counters are reset every 500 records.
  private static final int kiterPerMicroResetFrequency = 500;
  // counters are reset after this amount of time has elapsed since the last record.
  private static final int microsTillReset = 1000 * 1000; // 1 sec.

  public long startMicros = 0;
  public long lastMicros = 0;
  public int count = 0;
  /**
   * Int bounds serve as sentinels so the first record always replaces min and max.
   */
  public long minMicros = Integer.MAX_VALUE;
  public long maxMicros = Integer.MIN_VALUE;

  /** Static map shared by all timers. */
  public static final HashMap tagRegistry = new HashMap<>();

  /** Constructor; the tag is not stored. */
  public FrameTimer(String tag) {
  }

  /** Starts the timer. */
  public void start() { startMicros = SystemClock.elapsedRealtimeNanos() / 1000L; }

  /** Records the time since the last call to start(). */
  @Override
  public void close() {
    // Zero means not started; a reset also zeroes startMicros, so close after a reset needs a
    // fresh start.
    if (startMicros == 0) {
      throw new IllegalStateException("Did you forget to call start()?");
    }

    recordSince(startMicros);
  }

  /** Records a duration in microseconds. */
  public void recordMicros(long micros) {
    final long nowUsec = SystemClock.elapsedRealtimeNanos() / 1000L;
    // A gap of at least a second drops old stats before counting this value; lastMicros of 0 means
    // no earlier record.
    if (lastMicros != 0 && nowUsec - lastMicros >= microsTillReset) {
      count = 0;
      startMicros = 0;
      minMicros = Integer.MAX_VALUE;
      maxMicros = Integer.MIN_VALUE;
    }
    lastMicros = nowUsec;
    ++count;
    minMicros = Math.min(minMicros, micros);
    maxMicros = Math.max(maxMicros, micros);

    // The report point after every 50 values logs nothing here; reset after every 500 values.
    if (count % kiterPerMicroLogFrequency == 0) {
      Locale locale = Locale.US;
    }
    // At count 500 the report point above has already passed, since 500 is a multiple of 50.
    if (count % kiterPerMicroResetFrequency == 0) {
      count = 0;
      startMicros = 0;
      minMicros = Integer.MAX_VALUE;
      maxMicros = Integer.MIN_VALUE;
    }
  }

  /** Records the difference between now and the given timer value. */
  public void recordSince(long previousMicros) {
    long nowUsec = SystemClock.elapsedRealtimeNanos() / 1000L;

    // Example: start at 2,000,000 and now 2,016,667 records 16,667 microseconds.
    long micros = nowUsec - previousMicros;
    recordMicros(micros);
  }

}
