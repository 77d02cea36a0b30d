/*
 * Times a named piece of work on the elapsed-realtime clock, which keeps counting through deep
 * sleep and ignores wall-clock changes. The start is taken when the object is built, and every
 * stop() call measures from that same start.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures how long a named piece of work takes, from construction to stop().
 */
public final class PerfTimer {
    public final String name;
    public final long start = SystemClock.elapsedRealtime();

    public PerfTimer(String name) {
        this.name = name;
    }

    /**
     * Logs and returns the milliseconds since construction.
     */
    public long stop() {
        long elapsed = SystemClock.elapsedRealtime() - start;
        Log.d("PerfTimer", name + ": " + elapsed + "ms");
        return elapsed;
    }
}
