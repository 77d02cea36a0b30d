/*
 * Builds a lite MapEntryCodec unconditionally and tries to create the full one by reflection; if
 * that class is absent or fails to construct, fullSchema stays null and callers must check it.
 */
package unnamed;

public final class ExtensionSchemas {

    public static final MapEntryCodec<?> liteSchema;
    public static final MapEntryCodec<?> fullSchema;

    static {
        liteSchema = new LiteMapEntryCodec();
        MapEntryCodec<?> codec = null;
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.ExtensionSchemaFull");
            codec = (MapEntryCodec<?>) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // don't do anything
        }
        fullSchema = codec;
    }
}
