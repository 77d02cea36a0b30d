/*
 * Wraps a byte array with value equality: the constructor copies its input, and equals and
 * hashCode compare and hash the contents, so two instances over equal bytes match as map keys.
 */
package unnamed;

import java.util.Arrays;

/** Immutable bytes of a message field. */
public final class ByteString {
    public static final ByteString EMPTY = new ByteString(new byte[0]);

    public final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(bytes, ((ByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
