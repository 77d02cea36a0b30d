/*
 * Pairs the two operations that encoding needs from a message type: its serialized size, and
 * writing it through a ProtoWriter.
 */
package unnamed;

/** Knows how a message type is sized and written. */
public interface SchemaOf {
    int getSerializedSize(Object message);

    void writeTo(Segment message, ProtoWriter writer);
}
