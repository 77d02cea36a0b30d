package unnamed;

import android.os.SystemClock;

/**
 * Records the uptime whenever a source is set or added.
 *
 * @param <T> the type of the data.
 */
public final class ClockedMediatorSource<T> extends MediatorBase<T> {

    // Bit 0 of the mask leaves the source unset.
    public ClockedMediatorSource(DataState source, int defaultsMask) {
        DataState actualSource = (defaultsMask & 1) != 0 ? null : source;
        setSource(actualSource);
    }

    public ClockedMediatorSource(DataState<? extends T> source) {
        setSource(source);
    }

    public void addSource(DataState<? extends T> source) {
        // Uptime stops in deep sleep and restarts at boot, so compare sourceChangedAt only with
        // other uptimeMillis values.
        sourceChangedAt = SystemClock.uptimeMillis();
        super.addSource(source);
    }

    @Override
    public void setSource(DataState<? extends T> source) {
        // Stamped before delegating, so the time is already set when super reacts to the new
        // source.
        sourceChangedAt = SystemClock.uptimeMillis();
        super.setSource(source);
    }

    public ClockedMediatorSource() {
        this(null);
    }
}
