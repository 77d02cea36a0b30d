/*
 * An immutable triple of a status code, the request kind what, and a typed result, all fixed when
 * it is constructed.
 */
package unnamed;

/** A request to a service and its answer: the status, what was asked, and the result. */
public class Request<T> {
    public final int status;
    public final int what;
    public final T result;

    public Request(int status, int what, T result) {
        this.status = status;
        this.what = what;
        this.result = result;
    }
}
