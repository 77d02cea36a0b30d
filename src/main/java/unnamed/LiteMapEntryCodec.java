/*
 * Each entry measures zero bytes and writeField writes nothing, so sizes and output agree in
 * leaving entries out.
 */
package unnamed;

import java.util.Map;

/** The map-entry codec of the lite runtime, which writes no extension entries. */
public final class LiteMapEntryCodec<T extends MessageSetLike<T>> extends MapEntryCodec<T> {

    @Override
    public int sizeOf(Map.Entry<?, ?> entry) {
        return 0;
    }

    @Override
    public void writeField(ProtoWriterBase output, Map.Entry<?, ?> entry) {
    }
}
