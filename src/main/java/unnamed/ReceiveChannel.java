package unnamed;

/** The receiving side of a channel: iterated with suspending calls. */
public interface ReceiveChannel<E> extends IteratorProvider<E> {
}
