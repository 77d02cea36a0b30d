package unnamed;

/** A message that can carry extensions. */
public abstract class ExtendableMessage<M, B> extends MessageBase {
}
