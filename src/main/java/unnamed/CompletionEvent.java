package unnamed;

/** A completed task, as a CompletionListener is told of it. */
public final class CompletionEvent {
}
