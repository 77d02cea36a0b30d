package unnamed;

/** The base of every message. */
public abstract class MessageBase {
}
