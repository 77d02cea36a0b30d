/*
 * Reverses zigzag encoding, mapping 0, 1, 2, 3 back to 0, -1, 1, -2.
 */
package unnamed;

public final class ZigZag
{
    public static int decode(final int i) {
        return -(i & 0x1) ^ i >>> 1;
    }
    
    public static long decode(final long i) {
        return -(i & 0x1L) ^ i >>> 1;
    }
}
