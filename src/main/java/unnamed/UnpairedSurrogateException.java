/*
 * Thrown for text with a lone surrogate; the message gives its index and the text length.
 */
package unnamed;

/** Text with a surrogate char that has no partner, which UTF-8 can't encode. */
public class UnpairedSurrogateException extends IllegalArgumentException {

    public UnpairedSurrogateException(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
