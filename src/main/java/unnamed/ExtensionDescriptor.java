package unnamed;

/** Describes a message extension. */
public final class ExtensionDescriptor {
}
