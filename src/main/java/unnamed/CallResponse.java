package unnamed;

/** The response that a ResultCallback delivers. */
public final class CallResponse {
}
