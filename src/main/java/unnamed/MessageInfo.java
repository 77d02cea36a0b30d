/*
 * Describes a message type to the runtime: its default instance, a string that encodes its fields,
 * and the objects that string refers to. The three values are stored exactly as given. The
 * overridden methods return fixed answers, apart from getState.
 */
package unnamed;

/**
 * What the runtime knows of a message type: its default instance, and its fields written as a
 * string and the objects that the string names.
 */
public final class MessageInfo implements Resource {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }

    /** The syntax: proto2 (0). */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Segment getState() {
        // defaultInstance must be a Segment, or this cast throws ClassCastException.
        return (Segment) defaultInstance;
    }

    /** Whether the message uses the message-set wire format. */
    @Override
    public boolean isActive() {
        // Always false, so the message is never treated as a message set.
        return false;
    }
}
