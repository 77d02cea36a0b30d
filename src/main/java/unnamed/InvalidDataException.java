/*
 * invalidUtf8 returns a new exception with one fixed message on each call; callers throw it
 * themselves.
 */
package unnamed;

/** Bytes of a message that are not valid: here, text that is not UTF-8. */
public class InvalidDataException extends ProtoParseException {

    public InvalidDataException(String message) {
        super(message);
    }

    public static InvalidDataException invalidUtf8() {
        return new InvalidDataException("Protocol message had invalid UTF-8.");
    }
}
