package unnamed;

/** The request that a ResultCallback answers. */
public final class CallRequest {
}
