/*
 * Writes the protocol buffer wire format. The ZigZag helpers map signed numbers to unsigned ones,
 * and Encoder turns varints, fixed-width little-endian values, tags and length-prefixed bytes into
 * bytes on an OutputStream. The field writers compose the lower calls: first a tag, which is the
 * field number shifted left three bits with the wire type in the low bits, then the payload.
 * Stream errors come out as unchecked IllegalStateException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/** Where a message's bytes go; writer is the ProtoWriter that writes its fields here. */
public abstract class ProtoOutput {
    public ProtoWriter writer;

    public static int encodeZigZag32(int n) {
        // Moves the sign into bit 0 so that small magnitudes stay small: 0→0, -1→1, 1→2, -2→3. For
        // a negative n, n >> 31 is all ones and flips the shifted bits.
        return (n << 1) ^ (n >> 31);
    }

    public static long encodeZigZag64(long n) {
        return (n << 1) ^ (n >> 63);
    }

    /** Encodes the wire format into a stream. */
    public static class Encoder extends ProtoOutput {
        public final OutputStream out;

        public Encoder(OutputStream out) {
            this.out = out;
        }

        public void writeByte(byte value) {
            try {
                out.write(value);
            } catch (IOException e) {
                // The IOException is wrapped as an unchecked exception, so none of the write
                // methods needs a throws clause.
                throw new IllegalStateException(e);
            }
        }

        public void writeVarint32(int value) {
            // Masking to an unsigned long keeps sign extension out, so -1 is written as 0xFFFFFFFF
            // in five bytes.
            writeVarint64(value & 0xFFFFFFFFL);
        }

        public void writeVarint64(long value) {
            // Writes seven bits per byte, low group first, with the high bit set while more bytes
            // follow: 300 gives 0xAC and then 0x02. The unsigned shift makes even a negative long
            // end, after ten bytes.
            while ((value & ~0x7FL) != 0) {
                writeByte((byte) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            writeByte((byte) value);
        }

        public void writeLittleEndian32(int value) {
            // Writes the least significant byte first; the byte cast keeps only the low eight bits
            // of each shift.
            for (int i = 0; i < 32; i += 8) {
                writeByte((byte) (value >> i));
            }
        }

        public void writeLittleEndian64(long value) {
            for (int i = 0; i < 64; i += 8) {
                writeByte((byte) (value >> i));
            }
        }

        public void writeTag(int fieldNumber, int wireType) {
            // Field 1 with wire type 2 gives the tag byte 0x0A.
            writeVarint32(fieldNumber << 3 | wireType);
        }

        public void writeUInt32(int fieldNumber, int value) {
            writeTag(fieldNumber, 0);
            writeVarint32(value);
        }

        public void writeBytes(ByteString bytes) {
            // Writes the byte count first and then the raw bytes; this is the length-delimited
            // form that wire type 2 marks in the overload below.
            writeVarint32(bytes.size());
            for (byte b : bytes.bytes) {
                writeByte(b);
            }
        }

        public void writeBytes(int fieldNumber, ByteString bytes) {
            writeTag(fieldNumber, 2);
            writeBytes(bytes);
        }

        /** A message with its length in front. */
        public void writeMessage(Segment message) {
            writeVarint32(message.getDepth());
            message.attach(this);
        }
    }
}
