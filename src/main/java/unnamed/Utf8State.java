/*
 * Packs the bytes of a char that is cut off at the end of a buffer into one int, so a later UTF-8
 * check can carry on from it. The int is -1 when the bytes can't make a char.
 */
package unnamed;

/**
 * The state of a UTF-8 check that stopped inside a char: -1 when what is there can't start or
 * continue one, else the lead byte and the continuation bytes so far, a byte each, from the lowest.
 */
public final class Utf8State {

    /** The state of bytes[index - 1] (the lead byte) and the bytes from index to limit. */
    public static int incompleteStateFor(byte[] bytes, int index, int limit) {
        // Precondition: index is at least 1. The byte before index is the lead byte.
        byte lead = bytes[index - 1];
        // Bytes compare as signed values. (byte) 0xF4 is -12, so 0xF5 to 0xFF (-11 to -1) give -1,
        // and so does any ASCII byte (0 to 127), which can't start an incomplete char.
        if (lead > (byte) 0xF4) {
            return -1;
        }
        // The lead is sign-extended into the int. With limit == index the state is just that
        // value, so 0xE2 gives -30.
        int state = lead;
        for (int i = index; i < limit; i++) {
            // Continuation bytes 0x80 to 0xBF are -128 to -65 as signed bytes, so any byte above
            // (byte) 0xBF = -65 is not a continuation byte.
            if (bytes[i] > (byte) 0xBF) {
                return -1;
            }
            // The k-th continuation byte is shifted 8*k bits and joined by XOR. The shifted bytes
            // are sign-extended too, so only code that undoes the same XOR can read the state
            // back.
            state ^= bytes[i] << (8 * (i - index + 1));
        }
        return state;
    }
}
