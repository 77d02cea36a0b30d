/*
 * Passes null to InstanceFactory, so no default instance exists from the start.
 */
package unnamed;

/** The new-instance schema of the lite runtime: it holds no instance until one is asked for. */
public final class LiteInstanceFactory extends InstanceFactory<Object> {

    public LiteInstanceFactory() {
        super(null);
    }
}
