/*
 * Hands out one shared ExtensionRegistry with no extensions. It is created when the class loads,
 * and every caller of getEmptyRegistry gets that same instance.
 */
package unnamed;

/** Where the registry of message extensions is had. */
public final class ProtoRegistry {
    public static final ExtensionRegistry EMPTY = new ExtensionRegistry();

    /** The registry with no extensions. */
    public static ExtensionRegistry getEmptyRegistry() {
        return EMPTY;
    }
}
