/*
 * Merges sending and receiving into one channel type.
 */
package unnamed;

public interface Channel<E> extends SendChannel<E>, ReceiveChannel<E> {
    public static final Companion COMPANION = Companion.INSTANCE;

    public static final class Companion {
        public static final Companion INSTANCE = new Companion();
        /**
         * Computed once when Companion loads; getIntProperty receives the property name, 64, and
         * the bounds 1 and Integer.MAX_VALUE - 1.
         */
        public static final int DEFAULT_BUFFER_SIZE = ScriptureUtils.getIntProperty("kotlinx.coroutines.channels.defaultBuffer", 64, 1, Integer.MAX_VALUE - 1);
    }
}
