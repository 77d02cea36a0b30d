package unnamed;

/** The default helper flags. */
public final class HelperFactory implements HelperImpl {
}
