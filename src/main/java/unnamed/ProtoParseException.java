/*
 * Thrown when bytes do not parse as the expected message; because it is an IOException, it goes
 * through the same handlers as read failures.
 */
package unnamed;

import java.io.IOException;

/** Bytes that do not parse as the message they should be. */
public class ProtoParseException extends IOException {

    public ProtoParseException(String message) {
        super(message);
    }
}
