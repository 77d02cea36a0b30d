package unnamed;

public interface Segment extends MessageOrBuilder, dy {
    void attach(ProtoOutput protoOutput);

    int getDepth();

    MessageOwner getHead();

    ByteString getOwner();

    MessageOwner getTail();
}
