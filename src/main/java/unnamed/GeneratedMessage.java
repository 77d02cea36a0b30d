/*
 * Holds state shared by every message type: a static default-instance map and a per-message size
 * cache; the nested parser and builder each keep one default instance.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of a generated message: its default instance kept per class, its size once worked out,
 * and dispatch(method, ...) answering the runtime's calls by number.
 */
public abstract class GeneratedMessage<M extends GeneratedMessage<M, B>, B extends GeneratedMessage.GeneratedMessageBuilder<M, B>>
        extends MessageBase {
    /**
     * A ConcurrentHashMap, so threads may register at the same time; it rejects null keys and
     * values.
     */
    public static final Map<Object, Object> defaultInstances = new ConcurrentHashMap<>();

    /**
     * Sizes are never negative, so -1 marks a size not yet worked out.
     */
    public int cachedSerializedSize = -1;

    public abstract Object dispatch(int method, Object arg0, Object arg1);

    /** Parses messages starting from a default instance. */
    public static class DefaultParser<T> implements Parser<T> {
        public final T defaultInstance;

        public DefaultParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    /** Builds a message starting from its default instance. */
    public abstract static class GeneratedMessageBuilder<M, B> implements MessageOwner {
        public final M defaultInstance;

        public GeneratedMessageBuilder(M defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }
}
