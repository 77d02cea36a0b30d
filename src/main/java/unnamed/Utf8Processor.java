/*
 * Declares the UTF-8 operations an implementation gives: decoding a byte range into a String,
 * checking bytes against a carried-over state, and encoding text into a byte array.
 */
package unnamed;

/** Decodes, checks and encodes UTF-8. */
public abstract class Utf8Processor {
    /**
     * Decodes length bytes from offset and throws InvalidDataException when they are not valid
     * UTF-8.
     */
    public abstract String decode(byte[] buffer, int offset, int length) throws InvalidDataException;

    /** Checks bytes from index to limit after state: 0 complete, -1 malformed, else incomplete. */
    public abstract int validateUtf8(int state, byte[] bytes, int index, int limit);

    /** Encodes text into out from offset, at most len bytes; gives the index after the last. */
    public abstract int encodeUtf8(CharSequence in, byte[] out, int offset, int len);
}
