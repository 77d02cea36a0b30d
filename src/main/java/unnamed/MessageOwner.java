package unnamed;

/** The builder of a message. */
public interface MessageOwner {
}
