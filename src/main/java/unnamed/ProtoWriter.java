/*
 * Encodes protocol-buffer fields into a ProtoOutput. Each write method first emits a varint tag
 * built by getTag and then the value in the wire format of its type. The constructor registers
 * this writer on output.writer. writeMessage and writeGroup hand that writer to a SchemaOf, so the
 * inner fields are written back through it. Every method casts output to ProtoOutput.Encoder, so
 * the output passed in must be one.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class ProtoWriter implements ProtoWriterBase {

    /**
     * Wire types occupy the low three bits of each tag.
     */
    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_FIXED64 = 1;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_START_GROUP = 3;
    private static final int WIRETYPE_END_GROUP = 4;
    private static final int WIRETYPE_FIXED32 = 5;

    public final ProtoOutput output;

    public ProtoWriter(ProtoOutput output) {
        // A null output fails here, before output.writer is assigned.
        Preconditions.checkNotNull(output, "output");
        this.output = output;
        output.writer = this;
    }

    private static int getTag(int fieldNumber, int wireType) {
        // The field number goes above the three wire-type bits: field 5 with wire type 2 gives 5
        // << 3 | 2 = 42.
        return fieldNumber << 3 | wireType;
    }

    // - - - - - - - - - - -
    // Writing
    // - - - - - - - - - - -

    public final void writeBool(int fieldNumber, boolean value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_VARINT));
        // A bool is a varint of a single byte, 1 or 0.
        encoder.writeByte(value ? (byte) 1 : 0);
    }

    public final void writeBytes(int fieldNumber, ByteString bytes) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED));
        encoder.writeBytes(bytes);
    }

    public final void writeDouble(int fieldNumber, double value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_FIXED64));
        // Raw bits keep NaN bit patterns as they are; the 8 bytes are written little-endian.
        encoder.writeLittleEndian64(Double.doubleToRawLongBits(value));
    }

    public final void writeFixed32(int fieldNumber, int value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_FIXED32));
        encoder.writeLittleEndian32(value);
    }

    public final void writeFixed64(int fieldNumber, long value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_FIXED64));
        encoder.writeLittleEndian64(value);
    }

    public final void writeFloat(int fieldNumber, float value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_FIXED32));
        encoder.writeLittleEndian32(Float.floatToRawIntBits(value));
    }

    public final void writeInt64(int fieldNumber, long value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_VARINT));
        // writeInt64 and writeUInt64 produce identical bytes, the long's 64 bits as a varint.
        encoder.writeVarint64(value);
    }

    public final void writeMessage(int fieldNumber, Object value, SchemaOf schema) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED));
        MessageBase message = (MessageBase) value;
        GeneratedMessage generated = (GeneratedMessage) message;
        // The serialized size is cached on the message; -1 means it has not been computed yet.
        int size = generated.cachedSerializedSize;
        if (size == -1) {
            size = schema.getSerializedSize(message);
            generated.cachedSerializedSize = size;
        }
        // The length prefix must come before the body, so the size is needed before writeTo runs;
        // a cached size that no longer matches the message would misframe the bytes that follow.
        encoder.writeVarint32(size);
        schema.writeTo((Segment) value, output.writer);
    }

    public final void writeSFixed32(int fieldNumber, int value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_FIXED32));
        // writeFixed32 and writeSFixed32 write identical bytes; only the declared field type
        // differs.
        encoder.writeLittleEndian32(value);
    }

    public final void writeSFixed64(int fieldNumber, long value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_FIXED64));
        encoder.writeLittleEndian64(value);
    }

    public final void writeSInt32(int fieldNumber, int value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_VARINT));
        // ZigZag maps signed values to unsigned ones so that small magnitudes stay short: 0 to 0,
        // -1 to 1, 1 to 2, -2 to 3.
        encoder.writeVarint32(ProtoOutput.encodeZigZag32(value));
    }

    public final void writeSInt64(int fieldNumber, long value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_VARINT));
        encoder.writeVarint64(ProtoOutput.encodeZigZag64(value));
    }

    public final void writeUInt32(int fieldNumber, int value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_VARINT));
        // The int goes to writeVarint32 unchanged, without zigzag.
        encoder.writeVarint32(value);
    }

    public final void writeUInt64(int fieldNumber, long value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_VARINT));
        encoder.writeVarint64(value);
    }

    // A message set item is a group in field 1 holding the type id in field 2 and the payload in field 3.
    public final void writeMessageSetItem(int fieldNumber, Object value) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        // A ByteString payload is written as raw bytes in field 3; any other value is cast to
        // Segment and encoded as a nested message after its own field-3 tag.
        if (value instanceof ByteString) {
            encoder.writeTag(1, WIRETYPE_START_GROUP);
            // Here fieldNumber is not the tag's field but the type id stored in field 2.
            encoder.writeUInt32(2, fieldNumber);
            encoder.writeBytes(3, (ByteString) value);
            encoder.writeTag(1, WIRETYPE_END_GROUP);
        } else {
            encoder.writeTag(1, WIRETYPE_START_GROUP);
            encoder.writeUInt32(2, fieldNumber);
            encoder.writeTag(3, WIRETYPE_LENGTH_DELIMITED);
            encoder.writeMessage((Segment) value);
            encoder.writeTag(1, WIRETYPE_END_GROUP);
        }
    }

    public final void writeGroup(
            int fieldNumber, Object value, SchemaOf schema) {
        ProtoOutput.Encoder encoder = (ProtoOutput.Encoder) output;
        // A group has no length prefix: start and end tags with the same field number bracket
        // whatever fields the schema writes.
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_START_GROUP));
        schema.writeTo((Segment) value, output.writer);
        encoder.writeVarint32(getTag(fieldNumber, WIRETYPE_END_GROUP));
    }
}
