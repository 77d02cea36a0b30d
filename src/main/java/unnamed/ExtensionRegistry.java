/*
 * An ExtensionRegistryBase with ExtensionDescriptor for both type parameters and no members of its
 * own.
 */
package unnamed;

public final class ExtensionRegistry
    extends ExtensionRegistryBase<ExtensionDescriptor, ExtensionDescriptor> {}
