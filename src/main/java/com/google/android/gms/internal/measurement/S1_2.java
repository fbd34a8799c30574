package com.google.android.gms.internal.measurement;

import java.util.concurrent.atomic.AtomicInteger;

/** Holds the shared counter that StartupTask kind 1 increments. */
public final class S1_2 {
    /**
     * Static and atomic, so callers on any thread share one count.
     */
    public static final AtomicInteger i = new AtomicInteger();
}
