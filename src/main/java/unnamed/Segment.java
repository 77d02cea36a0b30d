package unnamed;

public interface Segment extends MessageOrBuilder {
    void attach(ProtoOutput protoOutput);

    int getDepth();

    MessageOwner getHead();

    ByteString getOwner();

    MessageOwner getTail();

    /** The default instance of this message's type. */
    Segment getDefaultInstanceForType();
}
