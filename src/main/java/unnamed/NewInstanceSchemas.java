/*
 * Tries to create the full InstanceFactory by reflection, leaving fullSchema null if the class is
 * missing or fails to construct, then builds the lite factory unconditionally.
 */
package unnamed;

public final class NewInstanceSchemas {

    public static final InstanceFactory fullSchema;
    public static final InstanceFactory liteSchema;

    static {
        InstanceFactory full = null;
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
            full = (InstanceFactory) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // don't do anything
        }
        fullSchema = full;
        liteSchema = new LiteInstanceFactory();
    }
}
