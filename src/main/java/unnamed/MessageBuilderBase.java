/*
 * An empty abstract base that ties a builder type to its ExtendableMessage type and implements
 * MessageOwner.
 */
package unnamed;

public abstract class MessageBuilderBase<
            MessageType extends ExtendableMessage<MessageType, BuilderType>,
            BuilderType extends MessageBuilderBase<MessageType, BuilderType>>
    implements MessageOwner {}
