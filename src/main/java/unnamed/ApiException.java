/*
 * Carries an int code alongside the usual message and cause, so callers can branch on the code;
 * each constructor sets it once in the final field.
 */
package unnamed;

/**
 * A failed call to the sync remote. Codes: 1 no access token, 2 invalid access token, 3 server
 * error, 0 any other error.
 */
public class ApiException extends Exception {

    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public ApiException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
