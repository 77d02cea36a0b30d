package unnamed;

/** A registry of message extensions: the extension of each key. */
public class ExtensionRegistryBase<K, V> {
}
