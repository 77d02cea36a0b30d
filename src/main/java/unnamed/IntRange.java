/*
 * Closed integer range with step 1; its emptiness, equality, hashing and text all derive from its
 * first and last bounds.
 */
package unnamed;

public final class IntRange extends IntProgression {
    /**
     * Any range with first greater than last is empty, and 1..0 is the shared empty instance.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    @Override // java.lang.Object
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof IntRange) {
            // All empty ranges count as equal, so 5..2 equals 1..0 although their bounds differ.
            if (isEmpty() && ((IntRange) other).isEmpty()) {
                return true;
            }
            IntRange intRange = (IntRange) other;
            if (this.first == intRange.first && this.last == intRange.last) {
                result = true;
            }
        }
        return result;
    }

    @Override // java.lang.Object
    public int hashCode() {
        if (isEmpty()) {
            // All empty ranges share hash -1 to stay consistent with equals; a non-empty range
            // such as 2..3 hashes to 2*31+3 = 65.
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override // unnamed.IntProgression
    public boolean isEmpty() {
        return this.first > this.last;
    }

    @Override // java.lang.Object
    public String toString() {
        return this.first + ".." + this.last;
    }

    public IntRange(int start, int end) {
        super(start, end, 1);
    }
}
