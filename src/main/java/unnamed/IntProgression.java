/*
 * first and step are kept as given, while last is computed by Kotlin's getProgressionLastElement:
 * start 1, end 10, step 4 gives 1, 5, 9, so last is 9.
 */
package unnamed;

import kotlin.internal.ProgressionUtilKt;

/** Ints from first to last by step; last is the last value reached from first. */
public abstract class IntProgression {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        this.first = start;
        this.last = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.step = step;
    }

    public abstract boolean isEmpty();
}
