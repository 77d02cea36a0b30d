/*
 * Declares two abstract operations on a map entry: sizeOf returns an int, and writeField writes
 * the entry to a ProtoWriterBase.
 */
package unnamed;

import java.util.Map;

public abstract class MapEntryCodec<T extends MessageSetLike<T>> {
    public  abstract  int sizeOf(Map.Entry<?, ?> entry);

    public abstract void writeField(ProtoWriterBase output, Map.Entry<?, ?> entry);

}
